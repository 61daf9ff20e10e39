/*
 * Stand-in for the i-mobile banner listener (jp.co.imobile.android, not the maker's code).
 */
package jp.co.imobile.android;

public interface c {
	void onCompleted(a result, AdView view);

	void onFailed(a result, AdView view);
}
