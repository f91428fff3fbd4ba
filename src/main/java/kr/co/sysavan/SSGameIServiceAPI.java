/*
 * Keeps the activity and the queue from the game's setup in static fields; each setter overwrites
 * the previous value, and null is stored as it is.
 */
package kr.co.sysavan;

import android.app.Activity;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to services; it keeps the activity and the queue.
 */
public class SSGameIServiceAPI {
    static Activity activity = null;
    static CommonGLQueueMessage queueMessage = null;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }
}
