package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the i-mobile PC web view. A load error moves on to the next ad; a click on the ad
 * opens its link outside the app.
 */
class Adprofit$ImobileWebViewClient extends WebViewClient {
	
	Adprofit$ImobileWebViewClient(Adprofit owner, WebView adView, Activity activity, ViewGroup container) {
		this.owner = owner;
		this.adView = adView;
		this.activity = activity;
		this.container = container;
		this.handler = new Handler();
	}
	final Adprofit owner;
	final WebView adView;
	final Activity activity;
	final ViewGroup container;
	Handler handler;

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The failure step is posted and runs later on the looper of the thread that built this
		// client, not inside the WebView callback.
		this.handler.post(new ImobileWebViewFailureStep(this));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// With no app able to handle the link, startActivity throws ActivityNotFoundException.
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Returning true keeps the WebView from loading the link itself, so every navigation the
		// ad page starts leaves the app.
		return true;
	}
}
