/*
 * Native code calls sendMessageToHost from any thread. Each message is posted to the main looper
 * and, when it runs, handed to whichever listener is set at that moment.
 */
package kr.co.sysavan.anicommon;

import android.os.Handler;
import android.os.Looper;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Carries messages between the game (the client) and the activity that hosts it.
 */
public class HostClientProxy {

    public interface OnMessageFromClientListener {
        void onMessageFromClient(String msgName, String value);
    }

    /**
     * Bound to the main looper when the class loads, so every delivery runs on the UI thread,
     * whatever thread sent the message.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static CommonGLQueueMessage queueMessage = null;
    static OnMessageFromClientListener listener = null;

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    public static void setListener(OnMessageFromClientListener l) {
        listener = l;
    }

    /**
     * Called by the game's native code with a message for the host; the listener gets it on the
     * main thread.
     */
    public static void sendMessageToHost(final String msgName, final String value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, not when it is made: a message that arrives while no
                // listener is set is dropped.
                if (listener != null) {
                    listener.onMessageFromClient(msgName, value);
                }
            }
        });
    }
}
