/*
 * Stand-in for the mediba banner listener (mediba.ad.sdk.android.openx, not the maker's code).
 */
package mediba.ad.sdk.android.openx;

public abstract class MasAdListener {
	public abstract void onFailedToReceiveAd();

	public abstract void onFailedToReceiveRefreshedAd();

	public abstract void onReceiveAd();

	public abstract void onReceiveRefreshedAd();
}
