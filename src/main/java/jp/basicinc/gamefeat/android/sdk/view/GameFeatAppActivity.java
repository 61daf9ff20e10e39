/*
 * Hosts the main ad list in a full-screen web view and routes the page's link taps through the app
 * controller. On creation it either resends pending CPI records and requests ads at once, or it
 * first calls registUuid and requests ads when that succeeds. A successful ad request loads the
 * controller's ads URL into the web view. A spinner dialog covers each load and is dismissed when
 * a page finishes or an error page is shown. Normal links open in the child activity, while other
 * links go to the market or the browser.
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
import android.view.Menu;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAd;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppControllerListener;

public class GameFeatAppActivity extends Activity {

	private GameFeatAppController appController;

	private GameFeatAppWebView mWebView = null;
	private ProgressDialog progress = null;
	private String PROGRESS_MESSAGE = "Loading...";

	private static final int MENU_ID_MENU1	   = (Menu.FIRST + 1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the layout code below; it hides the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appController = GameFeatAppController.getIncetance(this);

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
					// mWebView.mUrl stays empty until load() has run once, so an update link
					// before any load fetches the ads URL, and later ones reload the last loaded
					// URL.
					if(mWebView.mUrl.length() > 0){
						mWebView.retry();
					}
					else{
						mWebView.load(appController.getRequestAdsUrl());
					}
				}

				public void onBack() {
					finish();
				}

				public void onClick(WebView view, String url) {

					// Normal URLs open in a new child activity that reads the "url" extra;
					// anything else is recorded through addCpiFromUrl and its ad info handed to
					// startMarket.
					if(appController.isNormalUrl(url)){
						Intent i = new Intent(GameFeatAppActivity.this, GameFeatAppChildActivity.class);
						i.putExtra("url", url);
						startActivity(i);
					}
					else{
						GameFeatAd adinfo = appController.addCpiFromUrl(url);
						appController.startMarket(GameFeatAppActivity.this, adinfo);
					}
				}

				public void onMarket(String url) {
					GameFeatAd adinfo = appController.addCpiFromMarketUrl(url);
					appController.startBrowser(GameFeatAppActivity.this, adinfo, url);
				}

				public void onBrowser(String url) {
					String dlUrl = appController.getOtherDlUrl(url);
					// An empty result from getOtherDlUrl means the tap is ignored; otherwise the
					// ad is recorded from the original url, but the browser opens dlUrl.
					if(dlUrl.length() > 0){
						GameFeatAd adinfo = appController.addCpiFromMarketUrl(url);
						appController.startBrowser(GameFeatAppActivity.this, adinfo, dlUrl);
					}
				}
			}
		);

		container.addView(mWebView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(container, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// When isUuid() is false, the ad request waits for registUuid's success callback instead.
		if(appController.isUuid()){
			appController.log("UUID_INITIALIZED");
			// 未送信CPIを再送する
			appController.reSendCpi();
			drawAdList();
		}
		else{
			registUuid();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * UUID登録
	 */
	private void registUuid(){
		appController.registUuid(new GameFeatAppControllerListener(){
			public void onStart() {
				if (!progress.isShowing()) {
					progress.show();
				}
			}

			public void onFinish() {
			}

			public void onError() {
				if (progress.isShowing()) {
					progress.dismiss();
				}

				mWebView.showError();
			}

			public void onSuccess() {
				// The spinner shown in onStart is still up here; drawAdList shows it only if it
				// has since been dismissed.
				drawAdList();
			}
		});
	}

	/**
	 * 広告描画
	 */
	private void drawAdList(){
		appController.requestAds(new GameFeatAppControllerListener(){
			public void onStart() {
			}

			public void onFinish() {
			}

			public void onError() {
				if (progress.isShowing()) {
					progress.dismiss();
				}

				mWebView.showError();
			}

			public void onSuccess() {
				// Loading the page raises the web view's onFinish, and that callback is what
				// dismisses the spinner.
				mWebView.load(appController.getRequestAdsUrl());
			}
		});

		// Shown after the request is issued and only when not already visible, so a spinner left
		// over from registration is reused.
		if(!progress.isShowing()){
			progress.show();
		}
	}

}
