/*
 * Loads a bitmap for an image URL on a worker thread and shows it in the ImageView given at
 * construction. doInBackground checks ImageCache by URL first and downloads only on a miss.
 * onPostExecute then sets the bitmap on the UI thread.
 */
package net.talterel.sdk.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import net.talterel.sdk.http.ImageHttpClient;
import net.talterel.sdk.util.ImageCache;
import net.talterel.sdk.util.Logger;

/**
 * 広告データの画像のダウンロード処理を非同期で動作させるタスククラスです。<br><br>
 * 生成された際にインスタンス変数にImageViewを受取り、URLから画像をImageViewにダウンロード
 * 表示を行います。既にキャッシュに存在する場合はキャッシュデータを使用し、ダウンロードした
 * 画像はキャッシュに格納します。画像のダウンロードに失敗した場合、画像は表示されません。
 */
public final class ImageDownloadTask extends AsyncTask {
    private ImageView imageView;
    private String url;

    public ImageDownloadTask(final ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        Bitmap data = null;
        final String[] paramsStr = (String[]) params;
        // Kept so that onPostExecute can log which URL was loaded.
        url = paramsStr[0];

        data = ImageCache.getBitmap(paramsStr[0]);
        if (data == null) {
            data = ImageHttpClient.loadBitmap(paramsStr[0]);
            // A failed download is not cached, so a later task for the same URL tries again.
            if (data != null) {
                ImageCache.putBitmap(paramsStr[0], data);
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(final Object result) {
        final Bitmap image = (Bitmap) result;
        // A null result leaves the view's current image unchanged.
        if (image != null) {
            imageView.setImageBitmap(image);
            Logger.logInfo("AdcImageDownloadTask: status is success.:" + url);
        }
    }
}
