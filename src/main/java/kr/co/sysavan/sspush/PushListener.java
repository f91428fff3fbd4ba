/*
 * Three of the four methods steer the push: two return whether to go on, and getContentIntent can
 * replace the tap target; onNotified returns nothing.
 */
package kr.co.sysavan.sspush;

import android.content.Intent;

/**
 * What a caller hands PushManager to follow and steer each push. The infos are the payload's own
 * infos text.
 */
public interface PushListener {
    /** Whether to go on with the push. */
    boolean onPushReceived(String infos);

    /** Whether to post the notification, once every filter has passed. */
    boolean onBeforeNotify(String infos);

    /** The notification's tap target, or null for the one the push's action names. */
    Intent getContentIntent(String infos);

    void onNotified(String infos);
}
