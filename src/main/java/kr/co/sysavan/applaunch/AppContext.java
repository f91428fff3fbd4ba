/*
 * Holds the process-wide Application in a static field that the launcher code reads for its
 * package manager and activity starts, and copies it into AppContextHolder when set. getApp
 * returns null until setApp runs.
 */
package kr.co.sysavan.applaunch;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import kr.co.sysavan.sspatcher.AppContextHolder;

public class AppContext {
	private static Application app = null;
	
	public static Application getApp() {
        return app;
    }
	
	public static void setApp(Application application) {
        app = application;
        AppContextHolder.setApplication(AppContext.getApp());
    }
	
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
	
	public static boolean isLeanbackDevice() {
		// Leanback is not checked below API 21, where the result is false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            return app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        }
	}
}
