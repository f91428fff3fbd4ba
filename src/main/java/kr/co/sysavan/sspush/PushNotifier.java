/*
 * Turns an incoming push payload into a posted system notification. handleMessage drops a repeat
 * of the last message id and builds PushData. sendPush then runs a chain of filters (disabled
 * flag, listener veto, target version, expiry, country, recent push ids, second listener veto),
 * builds the notification and its tap intent, and picks a style. Posting goes through
 * showNotification, which honours the foreground setting, then reports delivery, may wake the
 * screen and tells the listener. Remote big pictures are read from a per-URL cache file and also
 * downloaded on PushManager.executor, ending in BigPictureNotifier on PushManager.handler, which
 * posts again under the same id.
 */
package kr.co.sysavan.sspush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kr.co.sysavan.sspatcher.AppState;
import kr.co.sysavan.sspatcher.DataRow;
import kr.co.sysavan.sspatcher.HttpDownloader;
import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.SSInterProcessDataProvider;
import kr.co.sysavan.sspatcher.StoreUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotifier {
    static final String TAG = PushManager.TAG;

    /**
     * Text that is not a JSON object, including null, is logged and yields an empty Bundle instead
     * of throwing.
     */
    public static Bundle jsonToBundle(String json) {
        Bundle bundle;
        try {
            bundle = jsonToBundle(new JSONObject(json));
        } catch (Exception e) {
            Log.e(TAG, "", e);
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Copies each key by the runtime type org.json gave its value. Nested objects recurse into
     * nested Bundles, and Long, Integer, Float and Double keep their numeric type. Anything else,
     * such as a boolean, an array or JSONObject.NULL, is stored as its String.valueOf text, so
     * true becomes "true" and [1,2] becomes its JSON text. An exception midway is logged and the
     * keys copied so far are returned.
     */
    private static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof JSONObject) {
                    bundle.putBundle(key, jsonToBundle((JSONObject) value));
                }
                else if (value instanceof Long) {
                    bundle.putLong(key, ((Long) value).longValue());
                }
                else if (value instanceof Integer) {
                    bundle.putInt(key, ((Integer) value).intValue());
                }
                else if (value instanceof Float) {
                    bundle.putFloat(key, ((Float) value).floatValue());
                }
                else if (value instanceof Double) {
                    bundle.putDouble(key, ((Double) value).doubleValue());
                }
                else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return bundle;
    }

    /**
     * Maps a URL to a fixed file in the app cache directory, so the same URL always hits the same
     * file. The name is "sspush_" plus the 32 lowercase hex digits of the MD5 of the URL's bytes
     * in the default charset, plus "." and the extension when getFileExtension finds one. %02x
     * gives two digits per byte, including negative bytes. A missing MD5 provider becomes an
     * unchecked IllegalStateException.
     */
    public static File getCacheFile(Context context, String url) {
        String ext = getFileExtension(url);
        String name;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(url.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (byte hashByte : hash) {
                hexString.append(String.format("%02x", hashByte));
            }
            name = "sspush_" + hexString.toString();
            if (!TextUtils.isEmpty(ext)) {
                name = name + "." + ext;
            }

            return new File(context.getCacheDir(), name).getAbsoluteFile();
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts only when PushManager.notifyInForeground is set or the app is not in the foreground;
     * otherwise nothing is shown, reported or called back. After a post it reports delivery, may
     * wake the screen and passes pushData.getInfos() to onNotified. A null NotificationManager
     * skips all of that.
     */
    protected static void showNotification(Notification n, int id, Context context, String className, PushListener callbacks, PushData pushData) {
        if (PushManager.notifyInForeground || !AppState.isForeground()) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(id, n);

                markDelivered(context, pushData, className);
                acquireWakeLock(context, pushData);

                if (callbacks != null) {
                    callbacks.onNotified(pushData.getInfos());
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                             Public Methods                           //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    public static void handleMessage(Context context, Bundle data) {
        // Checked here and again in sendPush, so a disabled state stops the message before its
        // msg_id is stored.
        if (PushManager.isPushDisabled(context)) {
            return;
        }

        // A null or empty Bundle does nothing.
        if (data != null && !data.isEmpty()) {
            int notiId;
            String msgId;
            try {
                msgId = data.getString("msg_id");
                // A msg_id that is missing or is not a decimal int throws here and falls back
                // below. A numeric id doubles as the notification id, so pushes with the same
                // msg_id replace each other in the tray.
                notiId = Integer.parseInt(msgId);
            }
            catch (Exception e) {
                // The cast keeps the low 32 bits of the millisecond clock, so the id may be
                // negative. msgId becomes that number's text, which differs from the last stored
                // id except on a clash.
                notiId = (int) System.currentTimeMillis();
                msgId = String.valueOf(notiId);
            }

            String oldMsgId = PushPrefs.getString(context, "msg_id");

            // Only the single most recent msg_id is remembered, compared ignoring case, and an
            // empty stored value lets any id through. A payload repeating the last id is dropped,
            // while the sequence "12", "13", "12" passes all three. The new id is stored before
            // sending, so a push that sendPush later filters out still counts as seen.
            if (oldMsgId.length() <= 0 || !oldMsgId.equalsIgnoreCase(msgId)) {
                PushPrefs.putStringIfChanged(context, "msg_id", msgId);

                PushData pushData = new PushData();
                pushData.load(context, data);

                // With null extras, the default launch intent carries only the push fields.
                sendPush(context, pushData, notiId, null);
            }
        }
    }

    /**
     * Wakes the screen if the push asks for it and releases the wake lock
     * again after 5 seconds.
     */
    protected static void acquireWakeLock(Context context, PushData pushData) {
        if (pushData.wakeScreen) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = null;
            if (pm != null) {
                // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on rather than only keeping
                // an already lit screen on.
                wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "sspush");
                if (wl != null) {
                    // acquire wakelock indefinitely, wait until release runnable.
                    try {
                        wl.acquire();
                    }
                    catch (SecurityException e) {
                        Logger.error(TAG, "WAKE_LOCK permission missed", e);
                        // Cleared so that the releaser posted below gets null and does not release
                        // a lock that was never held.
                        wl = null;
                    }
                }
            }
            // Posted even when no lock was obtained, because WakeLockReleaser ignores a null lock.
            PushManager.handler.postDelayed(new WakeLockReleaser(wl), 5000);
        }
    }

    /**
     * Runs the filters in order and returns at the first one that rejects. extras reaches only the
     * default "def" launch intent, and only when the listener supplies no intent.
     */
    public static void sendPush(Context context, PushData pushData, int notiId, Bundle extras) {
        if (PushManager.isPushDisabled(context)) {
            return;
        }

        PushListener callbacks = PushManager.getListener();
        if (callbacks != null) {
            // The listener sees the push before any filter, and returning false drops it;
            // onBeforeNotify gives it a second veto later.
            if (!callbacks.onPushReceived(pushData.getInfos())) {
                return;
            }
        }

        if (!TextUtils.isEmpty(pushData.targetVersion)) {
            String currentVersion = PushPrefs.getString(context, "app_version");

            float pushTargetVersion = 0.0f;
            float appVersion = 0.0f;
            boolean ok = false;
            try {
                // Both versions are read as decimal numbers, so a target of "2.1" against a stored
                // "2.0" drops the push. If either fails to parse, including an app_version never
                // stored (""), the push goes on.
                pushTargetVersion = Float.parseFloat(pushData.targetVersion);
                appVersion = Float.parseFloat(currentVersion);
                ok = true;
            }
            catch (Exception e) {
                ok = false;
            }

            if (ok && (pushTargetVersion > appVersion)) {
                return;
            }
        }

        boolean send = true;

        // expire date check.
        if (!TextUtils.isEmpty(pushData.expireDate)) {
            String expireDate = pushData.expireDate;
            // Short values are right-padded with zeros up to the 14-digit pattern, so a value
            // holding only the day part becomes midnight of that day.
            while (expireDate.length() < "yyyyMMddHHmmss".length()) {
                expireDate += "0";
            }
            // Parsed in the device's default time zone. A value that fails to parse leaves send
            // true.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Date expireDateTime = sdf.parse(expireDate);
                Date current = new Date(System.currentTimeMillis());
                // send stays true only while the current time is strictly before the expiry
                // instant.
                send = current.compareTo(expireDateTime) < 0;
            }
            catch (ParseException e) {
            }
        }

        // go on if the date could not be parsed or has not passed yet.
        if (send) {
            // country check
            String country = Locale.getDefault().getCountry().toLowerCase(Locale.US);

            // The include list takes precedence, and when it is set the exclude list is ignored.
            // With includeCountries "kr, jp", only devices whose default locale country is KR or
            // JP pass. With only excludeCountries "kr", every country except KR passes. Entries
            // are trimmed and matched ignoring case.
            if (!TextUtils.isEmpty(pushData.includeCountries)) {
                send = false;
                for (String nat : pushData.includeCountries.split(",")) {
                    if (nat.trim().equalsIgnoreCase(country)) {
                        send = true;
                        break;
                    }
                }
            }
            else if (!TextUtils.isEmpty(pushData.excludeCountries)) {
                send = true;
                for (String nat : pushData.excludeCountries.split(",")) {
                    if (nat.trim().equalsIgnoreCase(country)) {
                        send = false;
                        break;
                    }
                }
            }
        }

        // if country check ok.
        if (send) {
            // push id check. same push can be sent only one time.
            if (!TextUtils.isEmpty(pushData.pushId) && pushData.checkDuplicate) {
                String pushId = pushData.pushId.toLowerCase(Locale.US).trim();
                // The history keeps the 20 most recent ids.
                final int storageKeepSize = 20;
                List<String> storedPushIds = new ArrayList<String>();
                try {
                    // The first pass reads the stored JSON array of recent ids, defaulting to
                    // "[]". A match returns at once without rewriting the history. Stored text
                    // that is not a JSON array is logged, and storedPushIds keeps whatever was
                    // read before the error.
                    JSONArray oldIds = new JSONArray(
                        SSInterProcessDataProvider.getString(context, "sspush_history_log", "[]"));
                    for (int i = 0; i < oldIds.length(); i++) {
                        String oldId = oldIds.getString(i).toLowerCase(Locale.US);
                        if (pushId.equals(oldId)) {
                            // this id is already exist!! ignore this push!!
                            return;
                        }
                        storedPushIds.add(oldId);
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                boolean isNewPush = true;
                // Second pass over every row queryAll returns for the same key. A match there
                // clears isNewPush, which still records the id below and then drops the push.
                Iterable<DataRow> logs = SSInterProcessDataProvider.queryAll(context, "sspush_history_log");
                for (DataRow row : logs) {
                    if (!isNewPush) {
                        break;
                    }
                    else {
                        try {
                            JSONArray oldIds = new JSONArray(row.value);
                            for (int i = 0; i < oldIds.length(); i++) {
                                String oldId = oldIds.getString(i).toLowerCase(Locale.US);
                                if (pushId.equals(oldId)) {
                                    isNewPush = false;
                                    break;
                                }
                            }
                        }
                        catch (Exception e) {
                            Log.e(TAG, "", e);
                        }
                    }
                }
                // The new id is appended and the oldest ids are trimmed from the front. For
                // example, 20 stored ids plus this one gives 21, so index 0 is removed; the list
                // is then written back under the same key.
                storedPushIds.add(pushId);
                while (storedPushIds.size() > storageKeepSize) {
                    storedPushIds.remove(0);
                }
                try {
                    SSInterProcessDataProvider.putString(context, "sspush_history_log", 
                            new JSONArray(storedPushIds).toString());
                }
                catch (Exception e) {
                    Log.e(TAG, "", e);
                }

                if (!isNewPush) {
                    return;
                }
            }

            // With no listener the push goes ahead. Otherwise onBeforeNotify returning false drops
            // it, after its id was already recorded in the history.
            if (callbacks == null || callbacks.onBeforeNotify(pushData.getInfos())) {
                // init base builder
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                // set small icon
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A smallIconResId of -1 or 0 means none was given. iconResId is then the
                    // small icon and, when it decodes to a bitmap, also the large icon. Otherwise
                    // the small icon is tinted with iconColor, and the large icon is added only if
                    // PushManager.useLargeIcon allows it.
                    if (pushData.smallIconResId == -1 || pushData.smallIconResId == 0) {
                        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), pushData.iconResId);
                        if (largeIcon != null) {
                            builder.setLargeIcon(largeIcon);
                        }
                        builder.setSmallIcon(pushData.iconResId);
                    }
                    else {
                        if (PushManager.useLargeIcon(context)) {
                            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), pushData.iconResId);
                            if (largeIcon != null) {
                                builder.setLargeIcon(largeIcon);
                            }
                        }
                        builder.setSmallIcon(pushData.smallIconResId);
                        builder.setColor(pushData.iconColor);
                    }
                }
                else {
                    // Before Lollipop only iconResId is used, with no color or large icon.
                    builder.setSmallIcon(pushData.iconResId);
                }

                // auto cancel
                builder.setAutoCancel(true);

                {
                    builder.setContentTitle(pushData.title);
                    builder.setContentText(pushData.text);
                    builder.setTicker(pushData.ticker);
                    {
                        // "def", "sys" and "custom" each turn on the platform default, except that a
                        // custom vibration with a pattern plays that pattern instead. Any other value
                        // leaves that default off.
                        boolean defaultSound = pushData.sound.equalsIgnoreCase("def") ||
                                pushData.sound.equalsIgnoreCase("sys") ||
                                pushData.sound.equalsIgnoreCase("custom");
                        boolean defaultVibrate = pushData.vibrate.equalsIgnoreCase("def") ||
                                pushData.vibrate.equalsIgnoreCase("sys") ||
                                pushData.vibrate.equalsIgnoreCase("custom");
                        boolean defaultLed = pushData.light.equalsIgnoreCase("def") ||
                                pushData.light.equalsIgnoreCase("sys") ||
                                pushData.light.equalsIgnoreCase("custom");
                        // Without the VIBRATE permission the vibration default is dropped, and so
                        // is the custom pattern below, which also requires defaultVibrate.
                        if (defaultVibrate) {
                            if (context.checkCallingOrSelfPermission(
                                    android.Manifest.permission.VIBRATE) ==
                                    android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            }
                            else {
                                defaultVibrate = false;
                            }
                        }
                        int defaults = 0;
                        // When all three are on, DEFAULT_ALL is used. Otherwise the flags are
                        // OR'ed one by one, so sound and lights alone give DEFAULT_SOUND |
                        // DEFAULT_LIGHTS.
                        if (defaultSound && defaultVibrate && defaultLed) {
                            defaults = Notification.DEFAULT_ALL;
                        }
                        else {
                            if (defaultSound) {
                                defaults |= Notification.DEFAULT_SOUND;
                            }
                            if (defaultVibrate) {
                                defaults |= Notification.DEFAULT_VIBRATE;
                            }
                            if (defaultLed) {
                                defaults |= Notification.DEFAULT_LIGHTS;
                            }
                        }
                        builder.setDefaults(defaults);

                        if (defaultVibrate && pushData.vibrate.equalsIgnoreCase("custom") && pushData.vibratePattern.length() > 0) {
                            // vibratePattern is a comma-separated list of millisecond values, each
                            // trimmed, such as "0, 300, 200, 300". The values go to setVibrate in
                            // the same order.
                            String[] vibrateData = pushData.vibratePattern.split(",");
                            long[] vibrate = new long[vibrateData.length];
                            int arrayIndex = 0;
                            for (String vd : vibrateData) {
                                long vt = Long.parseLong(vd.trim());
                                vibrate[arrayIndex++] = vt;
                            }
                            builder.setVibrate(vibrate);
                            // DEFAULT_VIBRATE would override the pattern.
                            builder.setDefaults(defaults & ~Notification.DEFAULT_VIBRATE);
                        }
                    }
                }

                // set notification intent
                String className = PushManager.getActivityClassName(context);
                Intent intent = null;

                // A non-null intent from the listener replaces the whole action switch below,
                // including the push extras.
                if (callbacks != null) {
                    intent = callbacks.getContentIntent(pushData.getInfos());
                }

                if (intent == null) {
                    // "def" opens an activity of this app. It uses PushManager's configured
                    // activity class if that is set and loads, else the class behind the launcher
                    // intent. If neither class loads, the launcher intent itself is kept.
                    // className is updated to the choice and later reaches showNotification.
                    if (pushData.action.equalsIgnoreCase("def")) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setAction(Intent.ACTION_MAIN);
                        String name = intent.getComponent().getClassName();
                        if (TextUtils.isEmpty(className)) {
                            className = name;
                        }
                        try {
                            intent = new Intent(context, Class.forName(className));
                        }
                        catch (ClassNotFoundException e) {
                            try {
                                intent = new Intent(context, Class.forName(name));
                                className = name;
                            }
                            catch (ClassNotFoundException e2) {
                                Log.e(TAG, "", e2);
                                className = name;
                            }
                        }
                        intent.putExtra("push_title", pushData.bigTitle);
                        intent.putExtra("push_msg", pushData.bigText);
                        intent.putExtra("push_infos", pushData.getInfos());
                        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity
                        // forward through onNewIntent instead of stacking a new one. NEW_TASK lets
                        // the intent start from a non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Caller extras are added last, so a key such as push_title in extras
                        // overwrites the value set above.
                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                    }
                    else if (pushData.action.equalsIgnoreCase("run_app")) {
                        // The app whose package the link names; an empty Intent where it has none.
                        intent = context.getPackageManager().getLaunchIntentForPackage(pushData.link.trim());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    else if (pushData.action.equalsIgnoreCase("market")) {
                        // That package's page in this build's store; an empty Intent where nothing
                        // opens it.
                        intent = StoreUtil.storeIntent(context, StoreUtil.storeTypeOf(PushManager.config.cmsId),
                            pushData.link.trim(), false);
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    else if (pushData.action.equalsIgnoreCase("web")) {
                        // Uri.parse does not validate its input, so any non-null link becomes an
                        // ACTION_VIEW intent. A null link fails at trim and falls back to an empty
                        // Intent.
                        try {
                            String link = pushData.link.trim();
                            Uri uri = Uri.parse(link);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                        }
                        catch (Exception e) {
                            intent = new Intent();
                        }
                    }
                    else if (pushData.action.equalsIgnoreCase("none")) {
                        // "none" still gives an Intent for the PendingIntent below to wrap, but it
                        // names no target.
                        intent = new Intent();
                    }
                }

                // The request code is the notification id, so FLAG_CANCEL_CURRENT cancels only the
                // PendingIntent of an earlier post under the same id, and other notifications keep
                // their tap targets.
                PendingIntent contentIntent = PendingIntent.getActivity(context, notiId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);

                // set big style text/image
                if (pushData.style.equalsIgnoreCase("txt")) {
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
                    style.setBigContentTitle(pushData.bigTitle);
                    style.bigText(pushData.bigText);

                    showNotification(style.build(), notiId, context, className, callbacks, pushData);
                }
                else if (pushData.style.equalsIgnoreCase("bigtxt")) {
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
                    style.setBigContentTitle(pushData.bigTitle);
                    style.bigText(pushData.bigText);

                    showNotification(style.build(), notiId, context, className, callbacks, pushData);
                }
                else if (pushData.style.equalsIgnoreCase("bigpic")) {
                    // "def" uses an app-wide default picture. It tries the URI from
                    // getDefaultBigPictureUri first, then the resource from
                    // getDefaultBigPictureResId when that id is neither 0 nor -1. With neither,
                    // the regular notification is shown.
                    if (pushData.bigPicture.equalsIgnoreCase("def")) {
                        int theDefaultBitmapResId;
                        Bitmap theDefaultBitmap = null;

                        // check if a default big picture uri is set.
                        String theLogoUriString = PushManager.getDefaultBigPictureUri(context);
                        if (!TextUtils.isEmpty(theLogoUriString)) {
                            theDefaultBitmap = loadBitmap(context, theLogoUriString);
                        }
                        if (theDefaultBitmap == null) {
                            // 설정된 큰이미지가 없다면, 기본 이미지를 사용한다.
                            // 기본 이미지나 큰이미지가 없을 수 있으므로..
                            theDefaultBitmapResId = PushManager.getDefaultBigPictureResId(context);
                            if (theDefaultBitmapResId != 0 && theDefaultBitmapResId != -1) {
                                try {
                                    theDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                                        theDefaultBitmapResId);
                                }
                                catch (Throwable tr) {
                                    Logger.error(TAG, "", tr);
                                }
                            }
                        }


                        if (theDefaultBitmap != null) {
                            // notify big picture style.
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                            style.setBigContentTitle(pushData.bigTitle);
                            // The summary here is pushData.text, while the downloaded-picture path
                            // uses bigText.
                            style.setSummaryText(pushData.text);
                            style.bigPicture(theDefaultBitmap);

                            showNotification(style.build(), notiId, context, className, callbacks, pushData);
                        }
                        else {
                            // default image is not supported, notify regular style.
                            showNotification(builder.build(), notiId, context, className, callbacks, pushData);
                        }
                    }
                    else if (pushData.bigPicture.startsWith("http")) {
                        // URLs starting with http are shown from the cache file when it exists,
                        // and are downloaded again either way.
                        final String title = pushData.bigTitle;
                        final String message = pushData.bigText;

                        File cacheFile = getCacheFile(context, pushData.bigPicture);
                        // A cached image is shown at once. The download below still runs, and
                        // BigPictureNotifier posts again under the same notiId, replacing this
                        // notification and repeating the delivery report and onNotified. Any
                        // throwable while building from the cache deletes the file so the download
                        // can rewrite it.
                        if (cacheFile.exists()) {
                            try {
                                Bitmap bigBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());

                                NotificationCompat.BigPictureStyle style =
                                    new NotificationCompat.BigPictureStyle(builder);
                                style.setBigContentTitle(title);
                                style.setSummaryText(message);
                                style.bigPicture(bigBitmap);

                                showNotification(style.build(), notiId, context, className, callbacks, pushData);

                                Logger.debug(TAG, "notify from cached image");
                            }
                            catch (Throwable e) {
                                Logger.error(TAG, "", e);
                                cacheFile.delete();
                            }
                        }

                        // The listener carries the builder and all that showNotification needs,
                        // because the notification is finished after the download, on other
                        // threads.
                        HttpDownloader downloader = new HttpDownloader();
                        downloader.init(pushData.bigPicture, 10000, 10000);
                        downloader.setListener(new BigPictureDownloadListener(downloader, cacheFile, builder, title, message,
                            notiId, context, className, callbacks, pushData));

                        // execute downloader in worker thread
                        downloader.execute(PushManager.executor);
                    }
                    else {
                        // Any other value is treated as a local URI, either an asset path or
                        // anything ContentResolver opens. A null bitmap falls back to the regular
                        // style.
                        Bitmap aBigBitmap = loadBitmap(context, pushData.bigPicture);
                        if (aBigBitmap != null) {
                            // build BigPictureStyle
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
                            style.setBigContentTitle(pushData.bigTitle);
                            style.setSummaryText(pushData.text);
                            style.bigPicture(aBigBitmap);

                            // actually notify it.
                            showNotification(style.build(), notiId, context, className, callbacks, pushData);
                        }
                        else {
                            // failed to decode bitmap. notify regular style.
                            showNotification(builder.build(), notiId, context, className, callbacks, pushData);
                        }
                    }
                }
                else {
                    // Any other style shows the regular notification.
                    showNotification(builder.build(), notiId, context, className, callbacks, pushData);
                }
            }
        }
    }

    /**
     * Reports delivery only for a positive deliveryId, so 0 or less means the push has none.
     * Exceptions are swallowed so a failed report does not stop showNotification.
     */
    protected static void markDelivered(Context context, PushData pushData, String className) {
        try {
            if (pushData.deliveryId > 0) {
                PushManager.reportDelivered(context, pushData.deliveryId);
            }
        }
        catch (Exception e) {
            // ignore
        }
    }

    private static Bitmap loadBitmap(Context context, String uri) {
        Bitmap ret = null;

        InputStream inStream = null;
        try {
            if (uri.startsWith("file:///android_asset/")) {
                String assetName = uri.substring("file:///android_asset/".length());
                inStream = context.getAssets().open(assetName);
            }
            else {
                ContentResolver resolver = context.getContentResolver();
                inStream = resolver.openInputStream(Uri.parse(uri));
            }

            ret = BitmapFactory.decodeStream(inStream);
        }
        catch (Throwable t) {
            Logger.error(TAG, "", t);
        }
        finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            }
            catch (Exception e) {
                // ignore
            }
        }

        return ret;
    }

    /**
     * Returns the text after the last dot only when that dot comes after the last slash and at
     * most four characters follow it; otherwise it returns "". The test p + 6 > length means
     * length - p - 1 <= 4. So "/a/b.jpeg" gives "jpeg" and "/x.tar.gz" gives "gz", while
     * "/img.webpx" and "/v1.2/img" give "".
     */
    private static String getFileExtension(String url) {
        String ext = "";
        int p = url.lastIndexOf('.');
        int s = url.lastIndexOf('/');
        if (p != -1 && p > s) {
            int aExtLen = p + 2 + 4;
            if (aExtLen > url.length()) {
                ext = url.substring(p + 1, url.length());
            }
        }
        return ext;
    }


}
