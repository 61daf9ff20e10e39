/*
 * Callbacks through which the controller reports start, success, error and finish of its requests.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import java.util.EventListener;

/**
 * GameFeat.AppControllerリスナ
 *
 */
public interface GameFeatAppControllerListener extends EventListener {
	public void onSuccess();
	public void onError();
	public void onStart();
	public void onFinish();
}
