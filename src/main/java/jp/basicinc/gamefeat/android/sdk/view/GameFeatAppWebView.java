/*
 * Wraps a JavaScript-enabled web view whose tapped links never navigate directly but are sorted by
 * substring into listener callbacks. It remembers the last URL passed to load() for retry(). On a
 * load error it swaps in a bundled error page and uses the isError flag to keep that page from
 * raising onStart.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatAppWebView extends WebView {
	/**
	 * Set only by load(); showError loads the error page without touching it, so retry() returns
	 * to the page that failed.
	 */
	public String mUrl = "";
	private String ERROR_URL = "file:///android_asset/gamefeat_error.html";

	private boolean isError = false;

	public GameFeatAppWebView(Context context, final GameFeatAppWebViewListener listener) {
		super(context);

		mUrl = "";
		isError = false;

		WebViewClient client = new WebViewClient() {

			// 再送信を抑制するメッセージ
			private Message mdontResend;


			public void onPageFinished(WebView view, String url) {
				listener.onFinish(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// While the error page loads, isError is true, so no spinner starts for it.
				if (!isError) {
					listener.onStart(view, url, favicon);
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				isError = false;

				// Checks run in order and the first match wins, so a URL containing both "back"
				// and "market" goes to onBack. Returning true keeps the web view from loading any
				// tapped URL itself.
				if (url.indexOf("update") >= 0) {
					listener.onUpdate();
				}
				else if(url.indexOf("back") >= 0) {
					listener.onBack();
				}
				else if(url.indexOf("market") >= 0) {
					listener.onMarket(url);
				}
				else if(url.indexOf("gfbrowser") >= 0) {
					listener.onBrowser(url);
				}
				else{
					listener.onClick(view, url);
				}

				return true;

			}



			public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
				showError();

				listener.onError(view, errorCode, description, failingUrl);
			}

			public void onUnhandledKeyEvent (WebView view, KeyEvent event){
				// Do nothing
			}

			public void onFormResubmission (WebView view, Message dontResend, Message resend) {
				// A stored dontResend is sent on every later resubmission; it is kept only when a
				// resubmission arrives with a null resend.
				if (mdontResend != null) {
					// 再送信を抑制する.
					mdontResend.sendToTarget();
				} else {
					mdontResend = dontResend;
					if (resend != null) {
						// 再送信
						resend.sendToTarget();
						mdontResend = null;
					}
				}
			}
		};

		getSettings().setUserAgentString(GameFeatAppController.getUserAgent());
		setWebViewClient(client);
		getSettings().setJavaScriptEnabled(true);
		// スクロールバーをコンテンツに重ねて表示する.
		setVerticalScrollbarOverlay(true);

	}

	public void load(String url) {
		mUrl = url;
		this.loadUrl(mUrl);
	}

	public void retry() {
		isError = false;

		// 失敗したリクエストを再送する
		this.load(mUrl);
	}

	public void showError() {
		isError = true;

		this.loadUrl(ERROR_URL);
	}
}
