/*
 * Starts the app as its manifest declares it, prints what came up and asserts the Application
 * class, the sensor-landscape orientation, the keep-screen-on window flag and the exact engine
 * environment JSON.
 */
package kr.co.sysavan.cartown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on its host: MainApplication from the manifest, then GameActivity launched to
 * resumed. The README's start command runs this and prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsGameActivityInLandscapeWithTheEngineEnv() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // FLAG_KEEP_SCREEN_ON is a window attribute, so it is read from the window's layout params
        // rather than from any view.
        boolean keepScreenOn = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;

        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName() + " resumed");
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
        System.out.println("keep screen on: " + keepScreenOn);
        // Casts the content's first child to ViewGroup and reads its first child, so this line
        // throws if the activity's root view is not a container or holds no child.
        System.out.println("content: " + content.getChildAt(0).getClass().getName()
                + " > " + ((ViewGroup) content.getChildAt(0)).getChildAt(0).getClass().getName());
        System.out.println("env: " + activity.getEngineEnvJson());

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(keepScreenOn);
        // The JSON is compared as one exact string, so key order and spacing from getEngineEnvJson
        // matter as well as the values.
        assertEquals("{\"cmsid\":\"vendor.example_cartown_android_xiaomi\","
                + "\"marketid\":\"example.vendor.cartown_android_xiaomi.mi\",\"publishstore\":\"xiaomi\"}",
                activity.getEngineEnvJson());
        // Runs the activity through pause, stop and destroy so its shutdown path executes inside
        // the test.
        controller.pause().stop().destroy();
    }
}
