/*
 * Shows one linked page, passed as the "url" intent extra, in a full-screen web view with the same
 * spinner and link routing as the main ad list. It closes itself at once when isUuid() is false or
 * no URL was given. Normal links tapped here open yet another instance of this activity, each on
 * top of the last.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAd;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatAppChildActivity extends Activity {

	private GameFeatAppController appController;

	private GameFeatAppWebView mWebView = null;
	private String mUrl;
	private ProgressDialog progress = null;
	private String PROGRESS_MESSAGE = "Loading...";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appController = GameFeatAppController.getIncetance(this);

		// インテントで渡された文字列を取得.
		Intent i = getIntent();
		String url = i.getStringExtra("url");
		// A missing extra and an empty one both end up as "", which the check below treats as
		// nothing to show.
		if(url != null && url.length() > 0){
			mUrl = url;
		}
		else{
			mUrl = "";
		}

		// The return keeps the rest of onCreate from running, so no dialog or web view is built
		// for an activity that is already finishing.
		if(!appController.isUuid() || mUrl.length() == 0){
			finish();
			return;
		}

		// プログレスダイアログ表示
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(PROGRESS_MESSAGE);
		// backキーとSearchキーで解除されないように
		progress.setOnKeyListener(new OnKeyListener(){
			public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_SEARCH == keyCode) { // SEARCHキー
					return true;
				}
				else if (KeyEvent.KEYCODE_BACK == keyCode) { // BACKキー
					return true;
				}
				return false;
			}
		});

		drawAd();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * 広告描画
	 */
	public void drawAd() {
		RelativeLayout container = new RelativeLayout(this);

		container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mWebView = new GameFeatAppWebView(
			this,
			new GameFeatAppWebViewListener() {
				public void onStart(WebView view, String url, Bitmap favicon) {
					if (!progress.isShowing()) {
						progress.show();
					}
				}

				public void onFinish(WebView view, String url) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}

				public void onError(WebView view, int errorCode, String description, String failingUrl) {
				}

				public void onUpdate() {
					// The web view's mUrl was set by load(mUrl) at the end of drawAd, so an update
					// link always reloads this activity's page.
					mWebView.retry();
				}

				public void onBack() {
					finish();
				}

				public void onClick(WebView view, String url) {

					if(appController.isNormalUrl(url)){
						// Starts a new instance of this same activity on top of the current one.
						Intent i = new Intent(GameFeatAppChildActivity.this, GameFeatAppChildActivity.class);
						i.putExtra("url", url);
						startActivity(i);
					}
					else{
						GameFeatAd adinfo = appController.addCpiFromUrl(url);
						appController.startMarket(GameFeatAppChildActivity.this, adinfo);
					}
				}

				public void onMarket(String url) {
					GameFeatAd adinfo = appController.addCpiFromMarketUrl(url);
					appController.startBrowser(GameFeatAppChildActivity.this, adinfo, url);
				}

				public void onBrowser(String url) {
					String dlUrl = appController.getOtherDlUrl(url);
					if(dlUrl.length() > 0){
						GameFeatAd adinfo = appController.addCpiFromMarketUrl(url);
						appController.startBrowser(GameFeatAppChildActivity.this, adinfo, dlUrl);
					}
				}
			}
		);

		container.addView(mWebView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		setContentView(container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Loaded only after setContentView, and drawAd runs after onCreate has created the dialog
		// that the callbacks use.
		mWebView.load(mUrl);

	}

}
