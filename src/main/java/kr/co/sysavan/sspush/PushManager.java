/*
 * init must run before anything reads the prefs it writes; it also points SSApi at the Application
 * and records the app version. The getters read PushPrefs rather than config, so in a process
 * where init never ran they still see what an earlier init stored.
 */
package kr.co.sysavan.sspush;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import kr.co.sysavan.sspatcher.ExecutorProvider;
import kr.co.sysavan.sspatcher.IncrementCounterListener;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.SSApi;

/**
 * Keeps the push setup. init writes what PushNotifier reads into PushPrefs, so that a push handled
 * in any process of the app finds it.
 */
public class PushManager {
    public static final String TAG = "sspush";

    static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shares ExecutorProvider's one cached pool rather than owning threads.
     */
    static final Executor executor = ExecutorProvider.getExecutor();

    /** Off: a push that arrives while the app is in the foreground shows no notification. */
    public static boolean notifyInForeground = false;

    /**
     * Set by init and kept in memory only; other processes see just what init wrote to PushPrefs.
     */
    static PushConfig config = null;
    private static PushListener listener = null;

    public static void init(PushConfig pushConfig) {
        config = pushConfig;
        Application app = pushConfig.application;
        // A push can arrive before any screen has opened.
        SSApi.getInstance().setApplication(app);

        // Stays empty when the package lookup fails, and the empty text is still stored.
        String version = "";
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "", e);
        }
        PushPrefs.putStringIfChanged(app, "app_version", version);
        PushPrefs.putIntIfChanged(app, "small_icon_res_id", pushConfig.smallIconResId);
        PushPrefs.putIntIfChanged(app, "icon_color", pushConfig.iconColor);
        // The activity class name and both default big-picture values are reset to empty or 0 on
        // every init, whatever an earlier run stored.
        PushPrefs.putStringIfChanged(app, "activity_class_name", "");
        // The large icon is set on here, matching the true default that useLargeIcon falls back
        // to.
        PushPrefs.putBooleanIfChanged(app, "use_large_icon", true);
        PushPrefs.putStringIfChanged(app, "default_big_picture_uri", "");
        PushPrefs.putIntIfChanged(app, "default_big_picture_res_id", 0);
    }

    public static boolean isPushDisabled(Context context) {
        return PushPrefs.getBoolean(context, "push_disabled", false);
    }

    public static PushListener getListener() {
        return listener;
    }

    /**
     * Held only in memory, so each process must set its own listener; null clears it.
     */
    public static void setListener(PushListener pushListener) {
        listener = pushListener;
    }

    public static String getActivityClassName(Context context) {
        return PushPrefs.getString(context, "activity_class_name");
    }

    public static boolean useLargeIcon(Context context) {
        return PushPrefs.getBoolean(context, "use_large_icon", true);
    }

    public static String getDefaultBigPictureUri(Context context) {
        return PushPrefs.getString(context, "default_big_picture_uri");
    }

    public static int getDefaultBigPictureResId(Context context) {
        return PushPrefs.getInt(context, "default_big_picture_res_id", 0);
    }

    /**
     * Counts the delivery on the game server; the answer is only logged.
     */
    public static void reportDelivered(Context context, long deliveryId) {
        // The counter name carries the delivery id, so 42 gives "push_delivered_42", counted up by
        // 1; the two nulls are passed to SSApi as they are.
        SSApi.getInstance().incrementCounter("push_delivered_" + deliveryId, 1, null, null, new IncrementCounterListener() {
            @Override
            public void onIncrementCounter(boolean success, String name, String body) {
                // A failure is only logged here, with no retry.
                Logger.info(TAG, "delivery report " + name + ": " + success);
            }
        });
    }
}
