/*
 * Listener for the imobile AdView that does nothing on onCompleted. On onFailed it posts an
 * ImobileFailureStep through a Handler made in the constructor.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import jp.co.imobile.android.AdView;
import jp.co.imobile.android.a;
import jp.co.imobile.android.c;

class ImobileFailureListener implements c {
	
	ImobileFailureListener(Adprofit adprofit, ViewGroup viewGroup, AdView adView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = adView;
		this.activity = activity;
		// Posted steps run on the Looper of the constructing thread.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final AdView adView;
	private final Activity activity;
	Handler handler;

	public void onCompleted(a result, AdView adView) {
	}

	/**
	 * The result and AdView arguments are ignored; the step removes the view held since
	 * construction, so the listener must be built with the view it watches.
	 */
	public void onFailed(a result, AdView adView) {
		this.handler.post(new ImobileFailureStep(this, this.container, this.adView, this.activity));
	}
	
}
