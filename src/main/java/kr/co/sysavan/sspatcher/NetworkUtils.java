/*
 * Both checks read the active network from ConnectivityManager and return false when there is no
 * network or no manager. isWifi tests only the network type, not whether it is connected.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * Whether an active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing, so callers need only one null check.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
