/*
 * AdListener for a DfpAdView that acts only on onFailedToReceiveAd, posting a DfpFailureStep
 * through its Handler; the other four callbacks are empty. The step removes the DfpAdView given to
 * the constructor, not the Ad passed to the callback.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.doubleclick.DfpAdView;

class DfpFailureListener implements AdListener {
	
	DfpFailureListener(Adprofit adprofit, ViewGroup viewGroup, DfpAdView adView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = adView;
		this.activity = activity;
		// The Handler posts to the Looper of the thread that creates this listener.
		this.handler = new Handler();
	}
	
	final Adprofit owner;
	private final ViewGroup container;
	private final DfpAdView adView;
	private final Activity activity;
	
	Handler handler;

	@Override
	public void onDismissScreen(Ad loopMeAd) {
	}
	
	@Override
	public void onFailedToReceiveAd(Ad loopMeAd, AdRequest.ErrorCode e) {
		// The error code plays no part, so every failure reason posts the same step.
		this.handler.post(new DfpFailureStep(this, this.container, this.adView, this.activity));
	}
	
	@Override
	public void onLeaveApplication(Ad loopMeAd) {
	}
	
	@Override
	public void onPresentScreen(Ad loopMeAd) {
	}
	
	@Override
	public void onReceiveAd(Ad loopMeAd) {
	}
	
}
