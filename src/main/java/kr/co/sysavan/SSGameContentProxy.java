/*
 * Holds the Application and the queue from the game's setup in static fields shared by the whole
 * process; each setter replaces the earlier value.
 */
package kr.co.sysavan;

import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to content; it keeps the Application and the queue.
 */
public class SSGameContentProxy {
    static Application application = null;
    static CommonGLQueueMessage queueMessage = null;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }
}
