/*
 * Runs each SSApi request against a GameServer that every test starts on the port of the
 * ssapi.baseUrl system property, loaded with the events in stubs/server/events.tsv. Every SSApi
 * method answers through a listener: Res keeps the listener's arguments as a list and counts down
 * a latch, call waits up to ten seconds for that latch, and now requires that the listener already
 * ran before the method returned. setUp clears the session of the shared SSApi singleton so a key
 * or linked user stored by one test does not carry into the next. Results are compared as lists of
 * listener arguments, with JSON bodies read through ids and field.
 */
package kr.co.sysavan.sspatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import gameserver.GameServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each SSApi job end to end against the game-server stand-in, through the real HttpRequestTask. */
@RunWith(RobolectricTestRunner.class)
public class SSApiTest {

    /** What one listener call delivered. */
    static class Res {
        /**
         * A one-shot latch: only the first listener call releases the waiting test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the thread that calls the listener and read by the test thread once the latch
         * opens.
         */
        volatile List<Object> values;

        void set(Object... v) {
            // Arrays.asList keeps null arguments as null elements, which is why the expectations
            // with a null use Arrays.asList; List.of rejects nulls.
            values = Arrays.asList(v);
            done.countDown();
        }
    }

    private GameServer server;
    private final SSApi api = SSApi.getInstance();

    @Before
    public void setUp() throws Exception {
        // Only the port of the configured base URL is taken, so the server binds where SSApi
        // already sends its requests.
        int port = URI.create(System.getProperty("ssapi.baseUrl")).getPort();
        server = new GameServer(port, Paths.get("stubs/server/events.tsv"));
        server.start();
        api.clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one call and waits for its listener (called on the executor thread). */
    private static List<Object> call(Consumer<Res> c) throws InterruptedException {
        Res r = new Res();
        c.accept(r);
        // A listener that never runs fails the test after ten seconds instead of hanging it.
        assertTrue("listener not called", r.done.await(10, TimeUnit.SECONDS));
        return r.values;
    }

    /** Runs one call whose listener must have been called before the call returned. */
    private static List<Object> now(Consumer<Res> c) {
        Res r = new Res();
        c.accept(r);
        // A count of zero means the listener ran before the call returned, as happens for answers
        // from the stored session and for failures without a network.
        assertEquals("listener not called synchronously", 0, r.done.getCount());
        return r.values;
    }

    private static List<Integer> ids(Object events) {
        // Expects an array of objects; a non-object entry makes optJSONObject return null and the
        // loop throw a NullPointerException.
        JSONArray a = (JSONArray) events;
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            ids.add(a.optJSONObject(i).optInt("id"));
        }
        return ids;
    }

    private static String field(Object json, String name) throws Exception {
        // The value arrives as a JSON object in a string; getString throws if the field is absent.
        return new JSONObject((String) json).getString(name);
    }

    @Test
    public void registersDeviceThenServesTheCacheAndLinksFacebookAndKakaoUsers() throws Exception {
        // A fresh registration answers (true, true) and stores the private key, player name and
        // realm under the SSAPI_ preference keys.
        assertEquals(List.of(true, true), call(r -> api.registerDevice("cartown", r::set)));
        String key = api.getPreference("SSAPI_PRIVATE_KEY", null);
        assertTrue(key != null && !key.isEmpty());
        assertEquals(key, api.getPrivateKey());
        assertEquals("player1", api.getPlayerName());
        assertEquals("cartown", api.getPreference("SSAPI_REALM", null));

        // With the key stored, the repeat answers at once from the session with false as its
        // second value, without a request.
        assertEquals(List.of(true, false), now(r -> api.registerDevice("cartown", r::set)));

        assertEquals(List.of(true, true), call(r -> api.registerFacebook("cartown", "fb1", "tok", "fbapp", r::set)));
        assertEquals("fb1", api.getPreference("SSAPI_FACEBOOK_USERID", null));
        assertEquals(List.of(true, true), call(r -> api.registerKakao("cartown", "k1", "tok", "kapp", "1.0", r::set)));
        assertEquals("k1", api.getPreference("SSAPI_KAKAO_USERID", null));

        api.clearSession();
        // After clearSession, linking a user id the server already holds answers (true, false),
        // and the same holds for registerKakao.
        assertEquals(List.of(true, false), call(r -> api.registerFacebook("cartown", "fb1", "tok", "fbapp", r::set)));
        api.clearSession();
        assertEquals(List.of(true, false), call(r -> api.registerKakao("cartown", "k1", "tok", "kapp", "1.0", r::set)));
    }

    @Test
    public void setsReadsAndClearsPlayerMetaIncludingLinkedUsers() throws Exception {
        assertEquals(List.of(true, true), call(r -> api.registerKakao("cartown", "k1", "tok", "kapp", "1.0", r::set)));
        // The add operation accumulates on the server, 5 then 7 giving 12, and each answer echoes
        // the tag sent with it; a null and a blank fourth argument are both accepted.
        assertEquals(List.of(true, "5", "t1"), call(r -> api.setPlayerMeta("score", "5", "t1", null, "add", r::set)));
        assertEquals(List.of(true, "12", "t2"), call(r -> api.setPlayerMeta("score", "7", "t2", " ", "add", r::set)));
        // setPlayerMetaValue answers with success alone.
        assertEquals(List.of(true), call(r -> api.setPlayerMetaValue("level", "3", r::set)));

        List<Object> got = call(r -> api.getPlayerMeta("score", r::set));
        assertEquals(true, got.get(0));
        assertEquals("12", field(got.get(1), "score"));

        got = call(r -> api.getKakaoMeta("k1", "kapp", "level", "kt", r::set));
        // getKakaoMeta returns the tag third and also puts it inside the JSON as _tag, and the
        // level written through setPlayerMetaValue is read back under the linked user.
        assertEquals(List.of(true, "kt"), List.of(got.get(0), got.get(2)));
        assertEquals("3", field(got.get(1), "level"));
        assertEquals("kt", field(got.get(1), "_tag"));

        assertEquals(List.of(true, "ct"), call(r -> api.clearPlayerMeta("score", "ct", r::set)));
        // Once cleared, the key reads as a failure (false, null) rather than an empty value.
        assertEquals(Arrays.asList(false, null), call(r -> api.getPlayerMeta("score", r::set)));

        api.clearSession();
        // After clearSession the facebook user is linked fresh, and a value set afterwards is
        // readable through getFacebookMeta with its tag returned third.
        assertEquals(List.of(true, true), call(r -> api.registerFacebook("cartown", "fb1", "tok", "fbapp", r::set)));
        assertEquals(List.of(true), call(r -> api.setPlayerMetaValue("car", "taxi", r::set)));
        got = call(r -> api.getFacebookMeta("fb1", "fbapp", "car", "ft", r::set));
        assertEquals(List.of(true, "ft"), List.of(got.get(0), got.get(2)));
        assertEquals("taxi", field(got.get(1), "car"));
    }

    @Test
    public void listsOpenEventsOfTheRealmAndDropsThoseAlreadyApplied() throws Exception {
        assertEquals(List.of(true, true), call(r -> api.registerDevice("cartown", r::set)));
        List<Object> got = call(r -> api.getEvents(false, r::set));
        assertEquals(true, got.get(0));
        // For the registered realm the server lists events 1 and 2 as open.
        assertEquals(List.of(1, 2), ids(got.get(1)));

        assertEquals(List.of(true, 1), call(r -> api.applyForEvent(1, r::set)));
        assertEquals(List.of(true, 1), call(r -> api.applyForEvent(2, r::set)));
        // The second value is the event's applied count; event 2 takes a repeat and reaches 2.
        assertEquals(List.of(true, 2), call(r -> api.applyForEvent(2, r::set)));

        got = call(r -> api.getEvents(false, r::set));
        assertEquals(true, got.get(0));
        // Event 1 is gone after one application while event 2, which allows repeats, stays listed.
        assertEquals(List.of(2), ids(got.get(1)));

        // An unknown event id fails with a count of 0.
        assertEquals(List.of(false, 0), call(r -> api.applyForEvent(99, r::set)));
    }

    @Test
    public void sendsATimezoneWestOfUtcWithOneSign() throws Exception {
        int port = server.port();
        // The GameServer is stopped and a bare HttpServer takes its port to record raw query
        // strings, answering 200 with no body.
        server.stop();  // a plain server on its port shows the raw query
        List<String> queries = new CopyOnWriteArrayList<>();
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        raw.createContext("/", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        raw.start();
        TimeZone zone = TimeZone.getDefault();
        // GMT-05:00 is -5 × 3600 = -18000 seconds; a query carrying a second sign, such as
        // =--18000 or =+-18000, would not contain the expected text.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            call(r -> api.getEvents(false, r::set));
            call(r -> api.applyForEvent(1, r::set));
        } finally {
            // The default time zone is process-wide, so it is restored in finally even when a call
            // times out.
            TimeZone.setDefault(zone);
            raw.stop(0);
        }
        assertEquals(2, queries.size());
        for (String query : queries) {
            assertTrue(query, query.contains("&tz_offset=-18000"));
        }
    }

    @Test
    public void countsWithAPasswordAndRefusesAddsWithoutIt() throws Exception {
        // With a password the add of 3 succeeds and answers the counter name and its JSON state.
        List<Object> got = call(r -> api.incrementCounter("fuel", 3, "Fuel", "pw", r::set));
        assertEquals(List.of(true, "fuel"), got.subList(0, 2));
        assertEquals("3", field(got.get(2), "count"));

        // Without a password the add is refused as (false, name, null), and the read below shows
        // the count still at 3.
        assertEquals(Arrays.asList(false, "fuel", null), call(r -> api.incrementCounter("fuel", 2, null, null, r::set)));

        got = call(r -> api.getCounter("fuel", r::set));
        assertEquals(List.of(true, "fuel"), got.subList(0, 2));
        assertEquals("3", field(got.get(2), "count"));
    }

    @Test
    public void reportsAKakaoPaymentThatTheServerRecords() throws Exception {
        assertEquals(List.of(true), call(r -> api.requestKakaoPayment("k1", "kapp", "kakao", "android", "1100", "KRW", "KR", r::set)));
        // payments() returns what the server recorded, so the check covers each parameter name and
        // value sent by requestKakaoPayment.
        List<Map<String, String>> payments = server.payments();
        assertEquals(1, payments.size());
        assertEquals(Map.of("user_id", "k1", "client_id", "kapp", "platform", "kakao", "os", "android",
                "price", "1100", "currency", "KRW", "country_iso", "KR"), payments.get(0));
    }

    @Test
    public void failsEveryCallAtOnceWithoutANetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network every method fails before sending anything, calling its listener
        // synchronously; names and tags passed in are still echoed in the failure results.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertEquals(List.of(false, false), now(r -> api.registerDevice("cartown", r::set)));
        assertEquals(List.of(false, false), now(r -> api.registerFacebook("cartown", "fb1", "tok", "fbapp", r::set)));
        assertEquals(List.of(false, false), now(r -> api.registerKakao("cartown", "k1", "tok", "kapp", "1.0", r::set)));
        assertEquals(Arrays.asList(false, null, "t"), now(r -> api.setPlayerMeta("score", "1", "t", null, "add", r::set)));
        assertEquals(List.of(false), now(r -> api.setPlayerMetaValue("level", "3", r::set)));
        assertEquals(Arrays.asList(false, null), now(r -> api.getPlayerMeta("score", r::set)));
        assertEquals(Arrays.asList(false, null, "t"), now(r -> api.getKakaoMeta("k1", "kapp", "level", "t", r::set)));
        assertEquals(Arrays.asList(false, null, "t"), now(r -> api.getFacebookMeta("fb1", "fbapp", "car", "t", r::set)));
        assertEquals(List.of(false, "t"), now(r -> api.clearPlayerMeta("score", "t", r::set)));
        assertEquals(Arrays.asList(false, null), now(r -> api.getEvents(false, r::set)));
        assertEquals(List.of(false, 0), now(r -> api.applyForEvent(1, r::set)));
        assertEquals(Arrays.asList(false, "fuel", null), now(r -> api.incrementCounter("fuel", 1, null, "pw", r::set)));
        assertEquals(Arrays.asList(false, "fuel", null), now(r -> api.getCounter("fuel", r::set)));
        assertEquals(List.of(false), now(r -> api.requestKakaoPayment("k1", "kapp", "kakao", "android", "1100", "KRW", "KR", r::set)));
        // The payment request never reached the server.
        assertEquals(0, server.payments().size());
    }

    @Test
    public void callbacksFilterEventsAndReportFailedClearsAndBadBodies() {
        // The body goes straight to the callback without HTTP: event 1 is dropped as single-use
        // and already applied, 2 stays because it allows repeats, 3 stays with an applied count of
        // 0, and the entries 5, "x" and null are skipped.
        List<Object> got = now(r -> new EventListCallback(api, r::set).onResponse(true,
                "[{\"id\":1,\"allow_multiple\":false,\"applied_count\":1},"
                + "{\"id\":2,\"allow_multiple\":true,\"applied_count\":3},"
                + "{\"id\":3,\"applied_count\":0},5,\"x\",null]"));
        assertEquals(true, got.get(0));
        assertEquals(List.of(2, 3), ids(got.get(1)));
        // An object body instead of an array fails as (false, null).
        assertEquals(Arrays.asList(false, null),
                now(r -> new EventListCallback(api, r::set).onResponse(true, "{\"id\":1}")));

        // A failed clear still echoes its tag.
        assertEquals(List.of(false, "ct"), now(r -> new ClearMetaCallback(api, r::set, "ct").onResponse(false, null)));

        // A body that is not JSON fails registration and leaves no private key stored; the payment
        // and set-value callbacks fail on it too.
        assertEquals(List.of(false, false), now(r -> new DeviceRegisterCallback(api, r::set).onResponse(true, "<html>")));
        assertEquals(null, api.getPreference("SSAPI_PRIVATE_KEY", null));
        assertEquals(List.of(false), now(r -> new KakaoPaymentCallback(api, r::set).onResponse(true, "<html>")));
        assertEquals(List.of(false), now(r -> new SetMetaValueCallback(api, r::set).onResponse(true, "<html>")));
    }
}
