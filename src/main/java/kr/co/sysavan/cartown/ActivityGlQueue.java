/*
 * Adapts BaseGameActivity to CommonGLQueueMessage, so services holding it run their callbacks on
 * the activity's GL thread through runOnGLThread.
 */
package kr.co.sysavan.cartown;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

class ActivityGlQueue implements CommonGLQueueMessage {
    final BaseGameActivity activity;

    ActivityGlQueue(BaseGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Runnable runnable) {
        activity.runOnGLThread(runnable);
    }
}
