package jp.co.ixvomex.awapi;

/**
 * Receives the outcome of AWapiRequestDownloader.sendRequest on the main thread.
 */
public interface AWapiOnRequestResultListener {
	/**
	 * The request failed (errCode -1); state is the HTTP status, or 0 when no answer came.
	 */
	void onError(int errCode, int state);

	/**
	 * The server answered 200 with a JSON object; obj is a HashMap of its values as strings.
	 */
	void onResponse(int state, Object obj);
}
