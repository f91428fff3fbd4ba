/*
 * Maps a code to a store constant and a constant back to a name, and builds view intents for a
 * store listing. openStore needs a type from storeTypeOf and gives up when no app can show the
 * link.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The stores the app is published in: a store's type from a code that names it, its name, and its
 * page for a package.
 */
public class StoreUtil {
	public static final int STORE_UNKNOWN = 0;
	public static final int STORE_XIAOMI = 1;
	public static final int STORE_GOOGLE = 2;

	public static int storeTypeOf(String code) {
		// A substring test checked in order: "xiaomi_google" gives STORE_XIAOMI, and a null code
		// throws.
		if (code.contains("xiaomi")) {
			return STORE_XIAOMI;
		} else if (code.contains("google")) {
			return STORE_GOOGLE;
		}
		return STORE_UNKNOWN;
	}

	public static String storeNameOf(int type) {
		switch (type) {
			case STORE_XIAOMI:
				return "xiaomi";
			case STORE_GOOGLE:
				return "google";
			default:
				// STORE_UNKNOWN and any other value map to the empty string.
				return "";
		}
	}

	/**
	 * The ACTION_VIEW intent for target's page in that store, its web page when web is true; null
	 * for an unknown store or when nothing resolves it.
	 */
	public static Intent storeIntent(Context context, int type, String target, boolean web) {
		String url;
		if (type == STORE_XIAOMI) {
			url = (web ? "http://app.mi.com/details?id=" : "mimarket://details?id=") + target;
		} else if (type == STORE_GOOGLE) {
			url = (web ? "https://play.google.com/store/apps/details?id=" : "market://details?id=") + target;
		} else {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Resolving first avoids the exception that startActivity throws when no activity handles
		// the intent, for example a mimarket link with no such store installed.
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? null : intent;
	}

	/**
	 * Opens target's page in the store; newTask adds FLAG_ACTIVITY_NEW_TASK for a start from a
	 * context that is not an Activity. Returns whether it was started.
	 */
	public static boolean openStore(Context context, int type, String target, boolean web, boolean newTask) {
		Intent intent = storeIntent(context, type, target, web);
		if (intent == null) {
			return false;
		}
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}
}
