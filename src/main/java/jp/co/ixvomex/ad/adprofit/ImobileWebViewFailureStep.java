/*
 * Removes adView from container, sets disabled22 and calls show(), reading each field from the
 * Adprofit$ImobileWebViewClient only when run() executes.
 */
package jp.co.ixvomex.ad.adprofit;

class ImobileWebViewFailureStep implements Runnable {
	
	ImobileWebViewFailureStep(Adprofit$ImobileWebViewClient vc) {
		this.outer = vc;
		
	}
	final Adprofit$ImobileWebViewClient outer;
	
	public void run() {
		this.outer.container.removeView(this.outer.adView);
		this.outer.owner.disabled22 = true;
		this.outer.owner.show(this.outer.activity, this.outer.container);	
	}
}
