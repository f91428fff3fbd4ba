/*
 * Releases the wake lock it holds, or does nothing for null; acquireWakeLock posts it five seconds
 * later.
 */
package kr.co.sysavan.sspush;

import android.os.PowerManager;

final class WakeLockReleaser implements Runnable {
    final PowerManager.WakeLock lock;

    WakeLockReleaser(PowerManager.WakeLock wl) {
        lock = wl;
    }

    @Override
    public void run() {
        if (lock != null) {
            lock.release();
        }
    }
}
