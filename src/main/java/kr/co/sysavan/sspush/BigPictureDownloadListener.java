/*
 * Download callback for a remote big-picture push. It holds the downloader, the cache file and
 * everything PushNotifier.showNotification needs, all captured in sendPush. When the download
 * ends, onDownloaded passes the result code and success flag to a BitmapLoadTask on
 * PushManager.executor. That task reads the bytes back from this downloader. The isWifi flag is
 * not used.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import kr.co.sysavan.sspatcher.DownloadListener;
import kr.co.sysavan.sspatcher.HttpDownloader;

final class BigPictureDownloadListener implements DownloadListener {
    final HttpDownloader downloader;
    /**
     * The same file sendPush checked before downloading; BitmapLoadTask overwrites it with the new
     * bytes.
     */
    final File cacheFile;
    final NotificationCompat.Builder builder;
    final String title;
    final String message;
    final int notificationId;
    final Context context;
    final String activityClassName;
    final PushListener callback;
    final PushData pushData;

    BigPictureDownloadListener(HttpDownloader downloader, File cacheFile,
                               NotificationCompat.Builder builder,
                               String title, String message, int notificationId,
                               Context context, String activityClassName,
                               PushListener callback, PushData pushData) {
        this.downloader = downloader;
        this.cacheFile = cacheFile;
        this.builder = builder;
        this.title = title;
        this.message = message;
        this.notificationId = notificationId;
        this.context = context;
        this.activityClassName = activityClassName;
        this.callback = callback;
        this.pushData = pushData;
    }

    @Override
    public void onDownloaded(int responseCode, Boolean success, Boolean isWifi) {
        new BitmapLoadTask(this, success, responseCode).execute(PushManager.executor);
    }
}
