/*
 * Feeds push payloads to PushNotifier.handleMessage as the Bundle that jsonToBundle builds from a
 * JSON string, then inspects what the NotificationManager shadow holds: text and style extras, the
 * intent saved in each notification's PendingIntent, vibration, big pictures and the wake lock.
 * Other tests cover the filters that drop a push, the tap target each action selects, the
 * big-picture cache file, and the delivery counter on a GameServer. await polls a condition every
 * 50 ms for up to ten seconds, idling the main looper between checks so results posted back from
 * background work are applied.
 */
package kr.co.sysavan.sspush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import gameserver.GameServer;
import kr.co.sysavan.cartown.GameActivity;
import kr.co.sysavan.cartown_android_xiaomi.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;

/** A push payload, as the push service's receiver hands it over, against the started app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String json) {
        PushNotifier.handleMessage(app, PushNotifier.jsonToBundle(json));
    }

    private Notification note(int id) {
        return shadowOf(nm).getNotification(id);
    }

    private Bitmap picture(int id) {
        // Returns null instead of throwing when no notification has that id.
        return note(id) == null ? null : (Bitmap) note(id).extras.getParcelable(Notification.EXTRA_PICTURE);
    }

    private static boolean is3x5(Bitmap b) {  // the served PNG, not a placeholder bitmap
        return b != null && b.getWidth() == 3 && b.getHeight() == 5;
    }

    private Intent tapTarget(int id) {
        // The Intent stored in the notification's content PendingIntent, that is, what a tap would
        // start.
        return shadowOf(note(id).contentIntent).getSavedIntent();
    }

    private static void assertEmptyIntent(Intent intent) {
        // filterEquals against a bare Intent requires no action, data, type, component, package or
        // categories.
        assertTrue(intent.filterEquals(new Intent()));
        assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
    }

    private static void await(Supplier<Boolean> done) throws InterruptedException {
        // Checks done first, then fails if ten seconds have passed, idles the looper and sleeps 50
        // ms before checking again.
        for (long end = System.currentTimeMillis() + 10_000; !done.get(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void handleMessagePostsTheDescribedNotificationOpeningTheGame() {
        // The infos value is a JSON object escaped inside a string, which reaches the tap intent
        // as the text {"k":1}.
        push("{\"msg_id\":\"101\",\"title\":\"T\",\"text\":\"short\",\"ticker\":\"tick\",\"big_title\":\"BT\","
                + "\"big_text\":\"long text\",\"style\":\"bigtxt\",\"action\":\"def\",\"infos\":\"{\\\"k\\\":1}\"}");

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = note(101);
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("short", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("long text", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("tick", n.tickerText.toString());
        Intent tap = tapTarget(101);
        assertEquals(new ComponentName(app, GameActivity.class), tap.getComponent());
        // For the bigtxt style the tap intent carries big_title and big_text, not title and text,
        // as push_title and push_msg.
        assertEquals("BT", tap.getStringExtra("push_title"));
        assertEquals("long text", tap.getStringExtra("push_msg"));
        assertEquals("{\"k\":1}", tap.getStringExtra("push_infos"));

        push("{\"msg_id\":\"102\",\"title\":\"T2\",\"text\":\"plain\"}");  // expanded, it keeps both
        // Posting 102 must neither cancel 101's PendingIntent nor change its extras.
        assertFalse(shadowOf(note(101).contentIntent).isCanceled());  // the later push leaves 101's tap as it was
        assertEquals("BT", tapTarget(101).getStringExtra("push_title"));
        assertEquals("T2", note(102).extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("plain", note(102).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        push("{\"msg_id\":\"103\",\"title\":\"T3\",\"style\":\"plain\"}");  // an unknown style shows plainly
        assertEquals("T3", note(103).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        shadowOf(app).grantPermissions(android.Manifest.permission.VIBRATE);  // granted at install on a device
        // The pattern "0, 200,100,200" parses to {0, 200, 100, 200} despite the space, and a
        // custom pattern leaves DEFAULT_VIBRATE out of the defaults.
        push("{\"msg_id\":\"104\",\"vibrate\":\"custom\",\"vibrate_pattern\":\"0, 200,100,200\"}");
        assertArrayEquals(new long[] {0, 200, 100, 200}, note(104).vibrate);
        assertEquals(0, note(104).defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void filtersDropWhatTheyShould() {
        // The device's own country code lets the country filters be checked both ways whatever
        // locale the JVM runs in.
        String cc = Locale.getDefault().getCountry();
        PushPrefs.putBooleanIfChanged(app, "push_disabled", true);
        // A push dropped while disabled is not recorded as seen, so the same msg_id posts once
        // push_disabled is false again.
        push("{\"msg_id\":\"1\"}");
        assertNull(note(1));
        PushPrefs.putBooleanIfChanged(app, "push_disabled", false);
        push("{\"msg_id\":\"1\"}");  // a disabled push leaves its msg_id unseen
        assertNotNull(note(1));

        nm.cancelAll();
        // Even after the notification is cancelled, a repeated msg_id is dropped, so seen ids are
        // tracked apart from what is showing.
        push("{\"msg_id\":\"1\"}");
        assertNull(note(1));

        push("{\"msg_id\":\"2\",\"target_version\":\"1.1\"}");
        push("{\"msg_id\":\"3\",\"expire_date\":\"20000101\"}");
        push("{\"msg_id\":\"4\",\"include_countries\":\"zz\"}");
        push("{\"msg_id\":\"5\",\"exclude_countries\":\"zz, " + cc + "\"}");
        push("{\"msg_id\":\"6\",\"push_id\":\"P1\",\"check_duplicate\":\"true\"}");
        push("{\"msg_id\":\"7\",\"push_id\":\" p1 \",\"check_duplicate\":\"true\"}");
        // Dropped here: a target_version other than 1.0, an expiry date in the past, an include
        // list without the device's country, an exclude list with it, and push_id " p1 " as a
        // duplicate of P1 after trimming and ignoring case, leaving only 6.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertNotNull(note(6));

        // Values the filters let through.
        push("{\"msg_id\":\"8\",\"target_version\":\"1.0\",\"expire_date\":\"29991231\","
                + "\"include_countries\":\" zz, " + cc.toLowerCase(Locale.US) + "\"}");
        push("{\"msg_id\":\"9\",\"exclude_countries\":\"zz\"}");
        assertNotNull(note(8));
        assertNotNull(note(9));
    }

    @Test
    public void eachActionSetsItsTapTarget() {
        // The link is trimmed before it becomes the VIEW intent's data.
        push("{\"msg_id\":\"21\",\"action\":\"web\",\"link\":\" http://127.0.0.1/news \"}");
        assertEquals(Intent.ACTION_VIEW, tapTarget(21).getAction());
        assertEquals(Uri.parse("http://127.0.0.1/news"), tapTarget(21).getData());

        push("{\"msg_id\":\"22\",\"action\":\"none\"}");
        assertEmptyIntent(tapTarget(22));

        String other = "kr.co.sysavan.other";
        ComponentName main = new ComponentName(other, other + ".Main");
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        spm.installPackage(info);
        spm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, launcher);
        // run_app trims the package name and targets that package's launcher activity.
        push("{\"msg_id\":\"23\",\"action\":\"run_app\",\"link\":\" " + other + " \"}");
        assertEquals(main, tapTarget(23).getComponent());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=" + other));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.xiaomi.market";
        ri.activityInfo.name = "com.xiaomi.market.Details";
        // A resolver registered for exactly this details URI gives the market action a handler,
        // and its tap intent must match the URI by filterEquals.
        spm.addResolveInfoForIntent(store, ri);
        push("{\"msg_id\":\"24\",\"action\":\"market\",\"link\":\"" + other + "\"}");
        assertTrue(store.filterEquals(tapTarget(24)));

        push("{\"msg_id\":\"25\",\"action\":\"run_app\",\"link\":\"kr.co.sysavan.missing\"}");
        // A package that is not installed, or has no store handler, leaves the tap intent empty
        // for either action.
        assertEmptyIntent(tapTarget(25));
        push("{\"msg_id\":\"26\",\"action\":\"market\",\"link\":\"kr.co.sysavan.missing\"}");
        assertEmptyIntent(tapTarget(26));
    }

    @Test
    public void bigPicturesFromTheDefaultResourceAndFromADownloadThenTheCache() throws Exception {
        PushPrefs.putIntIfChanged(app, "default_big_picture_res_id", R.drawable.ic_launcher);
        push("{\"msg_id\":\"31\",\"style\":\"bigpic\",\"big_picture\":\"def\"}");
        // big_picture "def" uses the drawable id stored under default_big_picture_res_id, compared
        // pixel for pixel with sameAs.
        assertTrue(picture(31).sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_launcher)));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3×5 PNG is served so the downloaded bitmap can be told apart from the default resource
        // by its size.
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            String payload = ",\"style\":\"bigpic\",\"big_picture\":\"" + url + "\"}";
            push("{\"msg_id\":\"32\"" + payload);
            // Waits until notification 32 carries the downloaded 3×5 picture; the cache file for
            // that URL must then exist.
            await(() -> is3x5(picture(32)));
            assertTrue(PushNotifier.getCacheFile(app, url).exists());

            push("{\"msg_id\":\"33\"" + payload);
            Notification cached = note(33);
            // The cache file gives notification 33 the 3×5 picture at once, before any new
            // download.
            assertTrue(is3x5(picture(33)));
            // The download runs again and replaces the cached notification.
            await(() -> note(33) != cached);
            // Two requests reached the server, one per push, so a cached picture does not stop the
            // download.
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wakeScreenHoldsTheLockFiveSecondsAndDeliveryReachesTheServer() throws Exception {
        int port = URI.create(System.getProperty("ssapi.baseUrl")).getPort();
        GameServer server = new GameServer(port, Paths.get("stubs/server/events.tsv"));
        server.start();
        try {
            // wake_screen takes a wake lock, and delivery_id 77 is reported to the server counter
            // push_delivered_77.
            push("{\"msg_id\":\"41\",\"wake_screen\":true,\"delivery_id\":77}");
            assertNotNull(note(41));
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertTrue(lock.isHeld());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Still held after 4900 ms and released within the next 100 ms, so the lock lasts
            // exactly 5000 ms of main-looper time.
            assertFalse(lock.isHeld());

            String[] body = {""};
            // The delivery is reported in the background, so the counter endpoint is polled until
            // it answers 200.
            await(() -> {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(
                            "http://127.0.0.1:" + port + "/counter/push_delivered_77").openConnection();
                    if (c.getResponseCode() != 200) return false;
                    body[0] = new Scanner(c.getInputStream()).useDelimiter("\\A").next();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            // Spaces are stripped before searching for "count":1, so the server's JSON spacing
            // does not matter.
            assertTrue(body[0], body[0].replace(" ", "").contains("\"count\":1"));
        } finally {
            server.stop();
        }
    }
}
