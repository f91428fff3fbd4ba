/*
 * Keeps the Application and the activity from the game's setup in static fields, each replaced by
 * its own setter; both start null.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

/**
 * The game's utility bridge; it keeps the Application and the activity.
 */
public class SSGameUtils {
    static Application application = null;
    static Activity activity = null;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}
