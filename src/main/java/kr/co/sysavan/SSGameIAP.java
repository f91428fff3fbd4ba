/*
 * Stores what the game's setup passes in (the Application, activity, queue and purchase config) in
 * static fields, one copy per process. Each setter, and initializeSSGameIAP, overwrites whatever
 * an earlier call stored.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.app.Application;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * The game's bridge to in-app purchases. It talks to no billing service: it keeps the config it
 * is initialized with.
 */
public class SSGameIAP {

    /**
     * Built only through createForAlipay, since the constructor is private, so provider is always
     * "alipay" here.
     */
    public static class Config {
        public final String provider;

        private Config(String provider) {
            this.provider = provider;
        }

        public static Config createForAlipay() {
            return new Config("alipay");
        }
    }

    static Application application = null;
    static Activity activity = null;
    static CommonGLQueueMessage queueMessage = null;
    static Config config = null;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    /**
     * Replaces any earlier config; passing null clears it.
     */
    public static void initializeSSGameIAP(Config c) {
        config = c;
    }
}
