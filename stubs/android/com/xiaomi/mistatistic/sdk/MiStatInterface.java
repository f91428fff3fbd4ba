/*
 * Stand-in for the Xiaomi analytics SDK, an outside service that can't be had here. Each call the
 * app makes writes one line through android.util.Log, so a run shows what would be recorded.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {
    static final String TAG = "MiStatInterface";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.i(TAG, "initialize " + appId + " channel=" + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.i(TAG, "setUploadPolicy " + policy + " " + interval);
    }

    public static void enableLog() {
        Log.i(TAG, "enableLog");
    }

    public static void enableExceptionCatcher(boolean enable) {
        Log.i(TAG, "enableExceptionCatcher " + enable);
    }

    public static void recordPageStart(Context context, String pageName) {
        Log.i(TAG, "recordPageStart " + pageName);
    }

    public static void recordPageEnd() {
        Log.i(TAG, "recordPageEnd");
    }
}
