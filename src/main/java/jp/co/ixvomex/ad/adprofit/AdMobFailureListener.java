/*
 * Watches an AdMob AdView and acts only on onFailedToReceiveAd, posting an AdMobFailureStep that
 * removes the view and calls show() again. The other four callbacks are empty.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

class AdMobFailureListener implements AdListener {

	AdMobFailureListener(Adprofit adprofit, ViewGroup viewG, AdView adV, Activity act){
		this.owner = adprofit;
		this.container = viewG;
		this.adView = adV;
		this.activity = act;
		// The Handler posts to the Looper of the thread that constructs this listener.
		handler = new Handler();
	}
		
	final Adprofit owner;
	final private ViewGroup container;
	private final AdView adView;
	private final Activity activity;
	Handler handler;		
	
	public void onDismissScreen(Ad adview) {
	}

	/**
	 * Neither the error code nor the Ad argument is used, so every failure reason posts the same
	 * step for the AdView given to the constructor.
	 */
	public void onFailedToReceiveAd(Ad adview, AdRequest.ErrorCode errorCode) {
		this.handler.post(new AdMobFailureStep(this, this.container, this.adView, this.activity));
	}
	
	public void onLeaveApplication(Ad adview) {
	}

	public void onPresentScreen(Ad adview) {
	}

	public void onReceiveAd(Ad adview) {
	}
	
}
