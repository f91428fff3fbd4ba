/*
 * Keeps the Application and a badge count in static fields; the count starts at 0 and setBadgeCnt
 * stores any int it is given.
 */
package kr.co.sysavan;

import android.app.Application;

/**
 * The game's bridge to push; it keeps the Application and the badge count.
 */
public class SSGamePush {
    static Application application = null;
    static int badgeCnt = 0;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setBadgeCnt(int count) {
        badgeCnt = count;
    }
}
