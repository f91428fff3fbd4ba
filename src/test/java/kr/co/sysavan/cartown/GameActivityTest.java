/*
 * Drives GameActivity through messages sent with HostClientProxy.sendMessageToHost and checks
 * their visible effects: toasts, clipboard contents and lines logged under the MiStatInterface
 * tag, plus how pause and resume treat views placed in the content placeholder. The activity is
 * built to resumed when each test instance is created, and send idles the main looper afterwards
 * so work a message posts to the main thread has run before anything is asserted. tearDown
 * destroys the activity unless the test already did.
 */
package kr.co.sysavan.cartown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.List;
import java.util.stream.Collectors;

import kr.co.sysavan.anicommon.HostClientProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Built in a field initialiser, so the fresh instance JUnit creates for every test gives each
     * test its own resumed activity.
     */
    private final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
    private final ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);

    @After
    public void tearDown() {
        // Skips teardown when a test has already destroyed the activity itself.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void send(String name, String value) {
        HostClientProxy.sendMessageToHost(name, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns every message logged under the tag, including those from activity setup, so tests
     * compare only the slice after a size they recorded first.
     */
    private static List<String> stats() {
        return ShadowLog.getLogsForTag("MiStatInterface").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void toastShowsItsText() {
        send("Toast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initStatsRecordsPageStartThenPauseAndResumeRecordEndAndStart() {
        int before = stats().size();
        send("initstats", "");
        controller.pause();
        controller.resume();
        // The slice starts at the size before initstats: that message logs the first page start,
        // and only after it do pause and resume log recordPageEnd and another recordPageStart.
        assertEquals(List.of("recordPageStart GameActivity", "recordPageEnd", "recordPageStart GameActivity"),
                stats().subList(before, stats().size()));
    }

    @Test
    public void copyDeviceIdPutsValueOnClipboardAndToastsFromTheSecondCopy() {
        send("copydeviceid", "id-1");
        assertEquals("id-1", clip());
        // The first copy shows no toast, so the toast never comes from the copy call itself, only
        // from a clipboard listener.
        assertEquals(0, ShadowToast.shownToastCount());
        // A targetSdk-25 text Toast has a view; Robolectric's has none, and getView() would NPE.
        controller.get().copyToast.setView(new View(controller.get()));
        // The listener added by the first copy hears the second one and shows the "copied" toast.
        send("copydeviceid", "id-2");
        assertEquals("id-2", clip());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        send("copydeviceid", "id-3");  // still one listener, so one more toast
        assertEquals(2, ShadowToast.shownToastCount());
        controller.pause().stop().destroy();  // which removes it
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "x"));
        // Once destroy has removed the listener, a clip set from elsewhere adds no toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownMessageDoesNothing() {
        int before = stats().size();
        // An unknown name must leave toasts, clipboard and the stats log untouched.
        send("bogus", "x");
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(before, stats().size());
    }

    @Test
    public void pauseAndResumeReachTheMovieAndCameraInThePlaceholder() {
        // The placeholder is the content's first child; pause and resume look among its children
        // for the movie and camera views.
        ViewGroup placeHolder = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView movie = new VideoView(controller.get());
        SurfaceView camera = new SurfaceView(controller.get());
        placeHolder.addView(movie);
        placeHolder.addView(camera);
        movie.start();
        controller.pause();
        // Pause stops playback but keeps the movie visible, hides the camera surface, and leaves
        // visible the child the placeholder held before these two were added.
        assertFalse(movie.isPlaying());
        assertEquals(View.VISIBLE, movie.getVisibility());
        assertEquals(View.INVISIBLE, camera.getVisibility());
        assertEquals(View.VISIBLE, placeHolder.getChildAt(0).getVisibility());
        controller.resume();
        // Resume restarts the movie and shows the camera again.
        assertTrue(movie.isPlaying());
        assertEquals(View.VISIBLE, camera.getVisibility());
    }
}
