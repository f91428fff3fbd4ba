/*
 * Holds the Application passed in by setup in one static field; a later call replaces it.
 */
package kr.co.sysavan;

import android.app.Application;

/**
 * The game's bridge to local notifications; it keeps the Application.
 */
public class SSGameLocalPush {
    static Application application = null;

    public static void setApplication(Application app) {
        application = app;
    }
}
