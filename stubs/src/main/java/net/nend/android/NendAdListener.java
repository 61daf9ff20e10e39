/*
 * Stand-in for the nend banner listener (net.nend.android, not the maker's code).
 */
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);
}
