/*
 * Receives the game's setup calls for app launching: setApplication hands the Application straight
 * on to AppContext, while the queue is only kept in a static field here.
 */
package kr.co.sysavan;

import android.app.Application;

import kr.co.sysavan.applaunch.AppContext;
import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to app launching. The Application goes on to AppContext, which every
 * AppLauncher call uses.
 */
public class SSGameAppLaunch {
    static CommonGLQueueMessage queueMessage = null;

    public static void setApplication(Application application) {
        AppContext.setApp(application);
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }
}
