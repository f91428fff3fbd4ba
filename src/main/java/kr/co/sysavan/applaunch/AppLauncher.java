/*
 * Resolves a code or scheme URL to an installed package and opens packages, URLs or store pages
 * through the Application held by AppContext. resolveInstalledPackage matches the trimmed,
 * lowercased code against getInstalledPackageNames and otherwise falls back to an activity that
 * handles the scheme URL. launchDelayed maps the code to a store type through StoreUtil and hands
 * a DelayedLaunch to the shared handler, or runs it at once when runSynchronously is set.
 */
package kr.co.sysavan.applaunch;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

import kr.co.sysavan.sspatcher.StoreUtil;

public class AppLauncher {

	/**
	 * When true, postDelayedLaunch runs the launch on the caller's thread instead of posting it.
	 */
	public static boolean runSynchronously = false;
	/**
	 * Created when the class loads, so it is bound to the looper of the thread that first touches
	 * AppLauncher.
	 */
	public static Handler handler = new Handler();
	
	
	public static String resolveInstalledPackage(String code, String schemeUrl) {
		// Lowercased to match getInstalledPackageNames, which lowercases every name; for example "
		// Com.Foo " becomes "com.foo".
		String pkg = code.trim().toLowerCase();
		if (!getInstalledPackageNames().contains(pkg)) {
			// not an installed package name
			// The result is "" whenever schemeUrl is null or whitespace-only.
			if (AppContext.isBlank(schemeUrl))
				return "";
			
			// try using scheme URL
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(schemeUrl));
			List<ResolveInfo> list = AppContext.getApp().getPackageManager().queryIntentActivities(intent, 0);
			if (list.isEmpty())
				return "";
			
			// When several activities handle the URL, only the first one in the returned list is
			// used.
			pkg = list.get(0).activityInfo.packageName;
		}
		return pkg;
	}

	public static HashSet<String> getInstalledPackageNames() {
		HashSet<String> pkgs = new HashSet<String>();
		List<PackageInfo> list = AppContext.getApp().getPackageManager().getInstalledPackages(0);
		int i = 0;
		for (int size = list.size(); i < size; ++i) {
			PackageInfo packageinfo = list.get(i);
			String packageName = packageinfo.packageName.toLowerCase();
			pkgs.add(packageName);
		}

		return pkgs;
	}

	public static void setRunSynchronously(boolean synch) {
		runSynchronously = synch;
	}

	/**
	 * Returns false without scheduling for a null or empty target; otherwise the launch runs after
	 * a 500 ms delay.
	 */
	private static boolean postDelayedLaunch(int launchType, String target) {
		if (!TextUtils.isEmpty(target)) {
			Runnable runnable = new DelayedLaunch(launchType, target);
			if (runSynchronously) {
				runnable.run();
			} else {
				handler.postDelayed(runnable, 500L);
			}
			return true;
		}
		return false;
	}
	
	public static boolean openUrl(String url) {
		return openUrlWithPackage(url, null);
	}
	
	public static boolean launchPackage(String pkg)  {
		boolean result = false;
		try {
			// getLaunchIntentForPackage gives null for a package without a launcher activity; the
			// resulting exception is caught below and the method returns false.
			Intent intent = AppContext.getApp().getPackageManager().getLaunchIntentForPackage(pkg);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getApp().startActivity(intent);
			result = true;
		} catch (Exception ex) {
			Log.e("SSAppLaunch", "", ex);
		}
		return result;
	}
	
	public static boolean hasInstalledHandler(String code, String schemeUrl) {
		// True when the code names an installed package or the scheme URL resolves to some
		// activity.
		return !resolveInstalledPackage(code, schemeUrl).isEmpty();
	}
	
	public static boolean openUrlWithPackage(String url, String pkg) {
		boolean result = false;
		try {
			PackageManager pm = AppContext.getApp().getPackageManager();
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			if (!TextUtils.isEmpty(pkg))
				intent.setPackage(pkg);
			
			// Starting only after a match is found avoids a failed start; when pkg is set, only
			// that package's activities count.
			if (!pm.queryIntentActivities(intent, 0).isEmpty()) {
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getApp().startActivity(intent);
				result = true;
			}
		} catch(Exception ex) {
			Log.e("SSAppLaunch", "", ex);
		}
		return result;
	}

	public static boolean launchDelayed(String code, String scheme) {
		if (TextUtils.isEmpty(scheme)) {
			return false;
		} else {
			// The code is lowercased and trimmed before StoreUtil maps it; an empty scheme returns
			// false before the code is read.
			int launchType = StoreUtil.storeTypeOf(code.toLowerCase().trim());
			return postDelayedLaunch(launchType, scheme);
		}
	}
}
