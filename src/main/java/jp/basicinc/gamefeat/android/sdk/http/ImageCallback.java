/*
 * Receives a bitmap load's start, then the image or an error, then the finish.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import android.graphics.Bitmap;

import java.util.EventListener;

public interface ImageCallback extends EventListener {
    void onError();

    void onFinish();

    void onLoaded(Bitmap bitmap);

    void onStart();
}
