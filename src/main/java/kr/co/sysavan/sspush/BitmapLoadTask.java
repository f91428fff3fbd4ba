/*
 * Background step between the download and the post. Only on success with HTTP 200 does it decode
 * the downloaded bytes and save them to the cache file, so a later push with the same URL can be
 * shown from the cache. Decode or write errors are logged, and a bitmap decoded before a failed
 * write is still used. It then posts a BigPictureNotifier with the bitmap or null, so a failed
 * download still ends in a plain notification.
 */
package kr.co.sysavan.sspush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import kr.co.sysavan.sspatcher.BackgroundTask;
import kr.co.sysavan.sspatcher.FileUtil;
import kr.co.sysavan.sspatcher.Logger;

class BitmapLoadTask extends BackgroundTask {
    final BigPictureDownloadListener listener;
    final Boolean success;
    final int statusCode;

    BitmapLoadTask(BigPictureDownloadListener listener, Boolean success, int statusCode) {
        this.listener = listener;
        this.success = success;
        this.statusCode = statusCode;
    }
    @Override
    protected void doInBackground() {
        Bitmap bitmap = null;
        if (success && statusCode == 200) {
            byte[] imageData = listener.downloader.getData();
            try {
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                File cacheFile = listener.cacheFile;
                FileUtil.writeBytes(cacheFile, imageData);
            }
            catch (Throwable tr) {
                Logger.error(PushNotifier.TAG, "", tr);
            }
        }

        PushManager.handler.post(new BigPictureNotifier(this, bitmap));
    }
}
