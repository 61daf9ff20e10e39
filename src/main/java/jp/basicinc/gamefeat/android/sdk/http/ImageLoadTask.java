/*
 * Downloads one bitmap off the main thread through the image request helper. It reports the result
 * to an ImageCallback on the UI thread, and a null bitmap counts as failure.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatRequestImage;

public final class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
    private ImageCallback listener;

    public ImageLoadTask(ImageCallback listener) {
        this.listener = listener;
    }

    /**
     * Like any AsyncTask, an instance may be started only once.
     */
    public final void loadBitmap(String url) {
        execute(new String[]{url});
    }

    @Override
    protected final Bitmap doInBackground(String... args) {
        return GameFeatRequestImage.getData(args[0]);
    }

    @Override
    protected final void onPostExecute(Bitmap bmp) {
        if (bmp == null) {
            this.listener.onError();
        } else {
            this.listener.onLoaded(bmp);
        }
        // onFinish follows either outcome.
        this.listener.onFinish();
    }

    @Override
    protected final void onPreExecute() {
        this.listener.onStart();
    }
}
