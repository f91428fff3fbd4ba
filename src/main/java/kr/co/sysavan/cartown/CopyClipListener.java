/*
 * Shows GameActivity's copy toast on each primary clip change, skipping it while the toast window
 * is already visible so rapid copies do not restart it.
 */
package kr.co.sysavan.cartown;

import android.content.ClipboardManager;
import android.view.View;

class CopyClipListener implements ClipboardManager.OnPrimaryClipChangedListener {

    final GameActivity activity;

    CopyClipListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        if (activity.copyToast.getView().getWindowVisibility() != View.VISIBLE) {
            activity.copyToast.show();
        }
    }
}
