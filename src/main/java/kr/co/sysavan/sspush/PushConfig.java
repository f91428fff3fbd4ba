/*
 * Carries the Application, ids and notification icon settings into PushManager.init; it is made
 * through create, and setNotificationIcon can be chained.
 */
package kr.co.sysavan.sspush;

import android.app.Application;

public class PushConfig {
    final Application application;
    final String cmsId;
    final String appId;
    final String appKey;
    /**
     * 0 means unset; init stores these two values in PushPrefs as given, 0 included.
     */
    int smallIconResId = 0;
    int iconColor = 0;
    public boolean testMode = false;

    private PushConfig(Application application, String cmsId, String appId, String appKey) {
        this.application = application;
        this.cmsId = cmsId;
        this.appId = appId;
        this.appKey = appKey;
    }

    public static PushConfig create(Application application, String cmsId, String appId, String appKey) {
        return new PushConfig(application, cmsId, appId, appKey);
    }

    /**
     * Returns this so it can chain after create.
     */
    public PushConfig setNotificationIcon(int smallIconResId, int iconColor) {
        this.smallIconResId = smallIconResId;
        this.iconColor = iconColor;
        return this;
    }
}
