/*
 * All four levels check the public enabled flag first, so setting it false anywhere silences every
 * log in the process; it starts true.
 */
package kr.co.sysavan.sspatcher;

import android.util.Log;

/**
 * Logs through android.util.Log while enabled.
 */
public class Logger {
	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled) {
			Log.e(tag, msg, tr);
		}
	}
}
