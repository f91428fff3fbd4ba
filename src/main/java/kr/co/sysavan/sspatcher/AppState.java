/*
 * Counts resumes minus pauses across the app's activities. The count moves only after
 * AppContextHolder.setApplication has registered the callbacks; before that, isForeground returns
 * false.
 */
package kr.co.sysavan.sspatcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether one of the app's activities is resumed, learnt from the lifecycle callbacks that
 * AppContextHolder registers.
 */
public class AppState {
	/**
	 * One count for all activities: each resume adds 1 and each pause takes 1 away, so two resumed
	 * activities give 2, and isForeground stays true until both have paused.
	 */
	private static int resumed = 0;

	static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity activity) {
			resumed++;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			resumed--;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};

	public static boolean isForeground() {
		return resumed > 0;
	}
}
