/*
 * IMAdListener for an IMAdView that acts only on onAdRequestFailed, posting an InMobiFailureStep
 * through a Handler created in the constructor; the other four callbacks are empty. The step
 * removes the view held since construction, not the adview argument.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

class InMobiFailureListener implements IMAdListener {
	
	InMobiFailureListener(Adprofit adprofit, ViewGroup viewGroup, IMAdView imAdView, Activity activity) {
		this.owner = adprofit;
		this.container = viewGroup;
		this.adView = imAdView;
		this.activity = activity;
		// The Handler binds to the Looper of the thread that builds this listener.
		this.handler = new Handler();	
	}
	final Adprofit owner;
	final private ViewGroup container;
	private final IMAdView adView;
	private final Activity activity;
	Handler handler;

	/**
	 * Every error code leads to the same step.
	 */
	public void onAdRequestFailed(IMAdView adview, IMAdRequest.ErrorCode errorCode) {
		final String l = "createInMobi() onAdRequestFailed() errorCode: " + errorCode ;
		this.handler.post(new InMobiFailureStep(this, this.container, this.adView, this.activity));
		return;
	}

	public void onAdRequestCompleted(IMAdView adview) {
	}
	
	public void onDismissAdScreen(IMAdView adview) {
	}

	public void onLeaveApplication(IMAdView adview) {
	}

	public void onShowAdScreen(IMAdView adview) {
	}

	
}
