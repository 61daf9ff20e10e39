package jp.sylezo;

/**
 * Listener of an ADResultView. It hears only of failures, from any thread: a() when the server has no
 * ad, b() when the ad could not be fetched or read.
 */
public interface a {

	/**
	 * The server had no ad: a status other than 200 or an empty body.
	 */
	void a();

	/**
	 * The ad could not be fetched or parsed because of an exception.
	 */
	void b();
}
