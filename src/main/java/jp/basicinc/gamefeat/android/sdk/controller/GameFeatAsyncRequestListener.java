/*
 * Callbacks for a text request: start, then success with the response body or an error, then
 * finish.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import java.util.EventListener;

/**
 * GameFeatのAsyncHttpClientリスナ
 *
 */
public interface GameFeatAsyncRequestListener extends EventListener {
	public void onSuccess(String responseStr);
	public void onError();
	public void onStart();
	public void onFinish();
}
