/*
 * Collects the activity, the view that playback is laid out under, and the queue into static
 * fields. The game's setup calls set each one independently and in any order.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.view.View;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to media playback; it keeps the activity, the view to play in and the queue.
 */
public class SSGameMediaPlayer {
    static Activity activity = null;
    static View layoutParent = null;
    static CommonGLQueueMessage queueMessage = null;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setLayoutParent(View parent) {
        layoutParent = parent;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }
}
