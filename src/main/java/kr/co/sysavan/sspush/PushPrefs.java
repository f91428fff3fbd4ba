/*
 * Read and compare-then-write helpers over one SharedPreferences file. Each put…IfChanged writes
 * and commits only when the stored value differs from the new one. It returns true only when it
 * wrote, and a missing key always counts as different.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrappers over the private "kr.co.sysavan.sspush" preferences file. Every method is
 * synchronized on the class, so reads and writes do not interleave within one process. getString
 * returns "" for a missing key.
 */
class PushPrefs {

    synchronized static String getString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    synchronized static boolean putIntIfChanged(Context context, String key, int newValue) {
        boolean changed = false;
        SharedPreferences prefs = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE);
        // The default newValue + 1 never equals newValue, even for Integer.MAX_VALUE, where it
        // wraps to Integer.MIN_VALUE, so a missing key is written.
        if (prefs.getInt(key, newValue + 1) != newValue) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, newValue);
            // commit writes to disk synchronously before returning.
            editor.commit();
            changed = true;
        }
        return changed;
    }

    synchronized static boolean putStringIfChanged(Context context, String key, String newValue) {
        boolean changed = false;
        SharedPreferences prefs = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE);
        // The default "NOT" + newValue is always longer than newValue, so a missing key is
        // written.
        if (!prefs.getString(key, ("NOT" + newValue)).equals(newValue)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, newValue);
            editor.commit();
            changed = true;
        }
        return changed;
    }

    synchronized static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    synchronized static int getInt(Context context, String key, int defValue) {
        SharedPreferences pref = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE);
        return pref.getInt(key, defValue);
    }

    synchronized static boolean putBooleanIfChanged(Context context, String key, boolean newValue) {
        boolean changed;
        SharedPreferences prefs = context.getSharedPreferences("kr.co.sysavan.sspush", Context.MODE_PRIVATE);
        // Defaulting to !newValue likewise makes a missing key differ from the new value.
        if (prefs.getBoolean(key, !newValue) != newValue) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, newValue);
            editor.commit();
            changed = true;
        }
        else {
            changed = false;
        }
        return changed;
    }

}
