/*
 * JtAdView listener whose onAdError and onNoAdFound post a SmarTapFailureStep; the other three
 * callbacks do nothing. Whether to move on is decided in the step by secondJumpTapStopped, so this
 * listener posts even when that flag is set.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.j;

class SmarTapFailureListener implements j {
	
	SmarTapFailureListener(Adprofit adprofit, ViewGroup viewGroup, JtAdView jtAdView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = jtAdView;
		this.activity = activity;
		// Steps run on the Looper of the constructing thread.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final JtAdView adView;
	private final Activity activity;
	Handler handler;
	
	private void postRemoval(){
		
		this.handler.post(
				new SmarTapFailureStep(this, container, adView, activity));
	}

	/**
	 * The error code and retry count are ignored; each call posts one step.
	 */
	public void onAdError(JtAdView jtAdView, int errorCode, int totalJtRetry) {
		postRemoval();
	}

	public void onFocusChange(JtAdView jtAdView, int adId, boolean hasFocus) {
	}
	
	public void onInterstitialDismissed(JtAdView jtAdView, int adId) {
	}

	
	public void onNewAd(JtAdView jtAdView, int totalJtRetry, String streamingHint) {
	}
			
	/**
	 * Handled like an error, so both outcomes remove the view.
	 */
	public void onNoAdFound(JtAdView jtAdView, int totalJtRetry) {
		postRemoval();
	}

}
