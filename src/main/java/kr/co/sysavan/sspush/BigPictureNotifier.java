/*
 * Final step of a remote big-picture push, run on PushManager.handler after BitmapLoadTask. With a
 * decoded bitmap it wraps the builder from sendPush in BigPictureStyle, titled with bigTitle and
 * summarised with bigText. With no bitmap it posts the plain builder. Either way it goes through
 * PushNotifier.showNotification under the same notification id, so it replaces any earlier post
 * made from the cached image.
 */
package kr.co.sysavan.sspush;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import kr.co.sysavan.sspatcher.Logger;

class BigPictureNotifier implements Runnable {
    final BitmapLoadTask task;
    final Bitmap bitmap;

    BigPictureNotifier(BitmapLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            Logger.info(PushNotifier.TAG, "BigPicturePush Bitmap success");
            // big bitmap 을 로드하는데 성공한 경우에만 BigPicture 스타일로 notify
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(task.listener.builder);
            style.setBigContentTitle(task.listener.title);
            style.setSummaryText(task.listener.message);
            style.bigPicture(bitmap);

            PushNotifier.showNotification(style.build(),
                task.listener.notificationId, task.listener.context, task.listener.activityClassName,
                task.listener.callback, task.listener.pushData);
        } else {
            Logger.info(PushNotifier.TAG, "BigPicturePush Bitmap failed");
            // big bitmap 이 없거나 로드하는데 실패한 경우에는 기본 스타일로 notify
            PushNotifier.showNotification(task.listener.builder.build(),
                task.listener.notificationId, task.listener.context, task.listener.activityClassName,
                task.listener.callback, task.listener.pushData);
        }
    }
}
