/*
 * Sets up push messaging and Mi statistics at application start, called from
 * MainApplication.onCreate, and holds the Alipay IAP configuration that GameActivity passes to
 * initServices. Logger output is switched off before either service starts.
 */
package kr.co.sysavan.cartown;

import android.app.Application;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import kr.co.sysavan.SSGameIAP;
import kr.co.sysavan.cartown_android_xiaomi.mi.R;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspush.PushConfig;
import kr.co.sysavan.sspush.PushManager;

public class AppInitializer {

    public static final SSGameIAP.Config config = SSGameIAP.Config.createForAlipay();


    public static void initAnalyticsAndPush(Application application) {
        // Always true here, so push is configured with testMode on.
        boolean bPushTest = true;
        Logger.enabled = false;

        PushConfig config = PushConfig.create(application,
                "vendor.example_cartown_android_xiaomi",
                "YOUR_MI_APP_ID",
                "YOUR_MI_APP_KEY"
        ).setNotificationIcon(R.drawable.notiicon_cartown, 1194914);
        config.testMode = bPushTest;
        PushManager.init(config);

        // Statistics start after push, with the same app id and key given to PushConfig.
        MiStatInterface.initialize(application, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "default_channel");
        MiStatInterface.setUploadPolicy(0, 0L);
        MiStatInterface.enableLog();
        MiStatInterface.enableExceptionCatcher(true);
    }

}
