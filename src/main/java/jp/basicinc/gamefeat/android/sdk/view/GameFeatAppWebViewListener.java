/*
 * Callbacks raised by GameFeatAppWebView: page start, finish and error, plus one for each kind of
 * tapped link (update, back, market, gfbrowser), with any other URL going to onClick.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.EventListener;

public interface GameFeatAppWebViewListener extends EventListener {

	public void onStart(WebView view, String url, Bitmap favicon);

	public void onUpdate();

	public void onBack();

	public void onClick(WebView view, String url);

	public void onMarket(String url);

	public void onBrowser(String url);

	public void onFinish(WebView view, String url);

	public void onError(WebView view, int errorCode, String description, String failingUrl);

}
