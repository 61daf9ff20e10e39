/*
 * Turns an HTTP response into its body text through NetUtil.readResponseBody.
 */
package jp.calronia.popup;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

/**
 * 文字列のHTTPレスポンスハンドラ
 */
final class StringResponseHandler implements ResponseHandler {
    final NetUtil client;

    StringResponseHandler(NetUtil client) {
        this.client = client;
    }

    /**
     * @see org.apache.http.client.ResponseHandler#handleResponse(org.apache.http.HttpResponse)
     */
    @Override
    public final Object handleResponse(HttpResponse response) {
        final int status = response.getStatusLine().getStatusCode();

        switch (status) {
        // Only status 200 yields a body. Every other status returns null, including other 2xx
        // codes.
        case HttpStatus.SC_OK:
            return NetUtil.readResponseBody(response);
        default:
            return null;
        }
    }
}
