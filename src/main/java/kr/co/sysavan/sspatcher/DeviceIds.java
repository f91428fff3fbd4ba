/*
 * Returns a device id: the system ANDROID_ID when present, else a random UUID stored once in
 * private preferences, so later calls return the same value.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIds {

	/**
	 * The device's ANDROID_ID; where there is none, a random id kept in this app's preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			android.content.SharedPreferences pref = context.getSharedPreferences("SSApiDeviceId", Context.MODE_PRIVATE);
			id = pref.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is stored before it is returned.
				pref.edit().putString("id", id).commit();
			}
		}
		return id;
	}
}
