/*
 * Stand-in for the Jumptap banner listener (com.jumptap.adtag, not the maker's code).
 */
package com.jumptap.adtag;

public interface j {
	void onAdError(JtAdView view, int errorCode, int totalRetry);

	void onFocusChange(JtAdView view, int adId, boolean hasFocus);

	void onInterstitialDismissed(JtAdView view, int adId);

	void onNewAd(JtAdView view, int totalRetry, String streamingHint);

	void onNoAdFound(JtAdView view, int totalRetry);
}
