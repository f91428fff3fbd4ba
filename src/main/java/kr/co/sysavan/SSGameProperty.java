/*
 * Keeps the Application and an encrypt flag in static fields; encryptMode starts false and stays
 * so until setEncryptMode is called with true.
 */
package kr.co.sysavan;

import android.app.Application;

/**
 * The game's bridge to stored properties; it keeps the Application and the encrypt mode.
 */
public class SSGameProperty {
    static Application application = null;
    static boolean encryptMode = false;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setEncryptMode(boolean encrypt) {
        encryptMode = encrypt;
    }
}
