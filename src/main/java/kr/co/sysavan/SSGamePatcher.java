/*
 * Holds the activity and the queue in static fields that each setter overwrites. The Application
 * is not held here: it is passed on at once to the object that SSApi.getInstance returns.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.sspatcher.SSApi;

/**
 * The game's bridge to the game-server client. The Application goes on to SSApi.
 */
public class SSGamePatcher {
    static Activity activity = null;
    static CommonGLQueueMessage queueMessage = null;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setApplication(Application application) {
        SSApi.getInstance().setApplication(application);
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }
}
