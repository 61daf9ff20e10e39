/*
 * Runnable that always removes the JtAdView, then sets disabled5 and calls show() only while
 * jumpTapStopped is false on the owning Adprofit.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.jumptap.adtag.JtAdView;

class JumptapFailureStep implements Runnable {
	
	JumptapFailureStep(JumptapFailureListener listener, ViewGroup viewGroup, JtAdView jtAdView, Activity activity) {
		this.listener = listener;
		this.container = viewGroup;
		this.adView = jtAdView;
		this.activity = activity;
	}
	final JumptapFailureListener listener;
	private final ViewGroup container;
	private final JtAdView adView;
	private final Activity activity;
	
	public void run() {
		this.container.removeView(this.adView);
		// Read when the step runs, so a stop set after posting but before this line still
		// suppresses show().
		if (!this.listener.owner.jumpTapStopped) {
			this.listener.owner.disabled5 = true;
			this.listener.owner.show(this.activity , this.container );	
		}
	}
}
