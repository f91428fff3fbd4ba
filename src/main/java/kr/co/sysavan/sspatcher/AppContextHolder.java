/*
 * Stores the Application in a static field and registers AppState's callbacks only for a new
 * non-null one, so repeated calls don't double AppState's count.
 */
package kr.co.sysavan.sspatcher;

import android.app.Application;

/**
 * Keeps the Application for this package and starts AppState's watch of its activities.
 */
public class AppContextHolder {
	static Application application = null;

	public static void setApplication(Application app) {
		if (app != null && app != application) {
			app.registerActivityLifecycleCallbacks(AppState.callbacks);
		}
		application = app;
	}
}
