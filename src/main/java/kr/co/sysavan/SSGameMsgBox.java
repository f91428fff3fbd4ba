/*
 * Keeps the activity and the queue from the game's setup in static fields, one per process; each
 * setter simply overwrites the last value.
 */
package kr.co.sysavan;

import android.app.Activity;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to message boxes; it keeps the activity and the queue.
 */
public class SSGameMsgBox {
    static Activity activity = null;
    static CommonGLQueueMessage queueMessage = null;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }
}
