/*
 * Posts a JumptapFailureStep whenever onAdError or onNoAdFound fires; onFocusChange,
 * onInterstitialDismissed and onNewAd do nothing. The step, not this listener, checks
 * jumpTapStopped, so a step is posted even when rotation is stopped.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.j;

/**
 * Listener for the first JumpTap view. It mirrors SmarTapFailureListener, but is gated by jumpTapStopped
 * instead.
 */
class JumptapFailureListener implements j {
	
	JumptapFailureListener(Adprofit adprofit, ViewGroup viewGroup, JtAdView jtAdView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = jtAdView;
		this.activity = activity;
		// Steps run on the Looper of the thread that constructs this listener.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final JtAdView adView;
	private final Activity activity;
	Handler handler;
	
	private void postRemoval(){
		
		this.handler.post(
				new JumptapFailureStep(this, container, adView, activity));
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
	 * Treated the same as an error: the view is removed and rotation may move on.
	 */
	public void onNoAdFound(JtAdView jtAdView, int totalJtRetry) {
		postRemoval();
	}

}
