/*
 * Application entry point that starts push and statistics once the process is created.
 */
package kr.co.sysavan.cartown;

import android.app.Application;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initAnalyticsAndPush(this);
    }
}
