/*
 * Runnable built by AppLauncher.postDelayedLaunch that, when run, passes its stored store type and
 * target to StoreUtil.openStore with the current application.
 */
package kr.co.sysavan.applaunch;

import kr.co.sysavan.sspatcher.StoreUtil;

final class DelayedLaunch implements Runnable {

	final int launchType;
	final String target;

	DelayedLaunch(int launchType, String target) {
		this.launchType = launchType;
		this.target = target;
	}

	@Override
	public void run() {
		StoreUtil.openStore(AppContext.getApp(), launchType, target, false, true);
	}
}
