/*
 * Stand-in for the AdMaker banner listener (jp.co.nobot.libAdMaker, not the maker's code).
 */
package jp.co.nobot.libAdMaker;

public interface AdMakerListener {
	void onFailedToReceiveAdMaker(String message);

	void onReceiveAdMaker();
}
