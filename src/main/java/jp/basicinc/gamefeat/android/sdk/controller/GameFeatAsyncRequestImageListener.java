/*
 * Callbacks for an image request: start, then success with the bitmap or an error, then finish.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.graphics.Bitmap;

import java.util.EventListener;

/**
 * GameFeatのAsyncHttpClientリスナ(画像)
 *
 */
public interface GameFeatAsyncRequestImageListener extends EventListener {
	public void onSuccess(Bitmap bitmap);
	public void onError();
	public void onStart();
	public void onFinish();
}
