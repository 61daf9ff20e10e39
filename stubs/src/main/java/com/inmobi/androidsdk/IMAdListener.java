/*
 * Stand-in for the InMobi banner listener (com.inmobi.androidsdk, not the maker's code).
 */
package com.inmobi.androidsdk;

public interface IMAdListener {
	void onAdRequestFailed(IMAdView view, IMAdRequest.ErrorCode errorCode);

	void onAdRequestCompleted(IMAdView view);

	void onDismissAdScreen(IMAdView view);

	void onLeaveApplication(IMAdView view);

	void onShowAdScreen(IMAdView view);
}
