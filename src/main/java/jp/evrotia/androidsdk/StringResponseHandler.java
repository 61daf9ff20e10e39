/*
 * Turns an HTTP response into its body text: only status 200 returns the entity decoded as UTF-8,
 * and any other status throws an unchecked exception whose message ends with the response's string
 * form.
 */
package jp.evrotia.androidsdk;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class StringResponseHandler implements ResponseHandler {

    public final Object handleResponse(HttpResponse response) throws IOException {
        if(response.getStatusLine().getStatusCode() == 200)
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        else
            throw new RuntimeException((new StringBuilder("\u901A\u4FE1\u30A8\u30E9\u30FC(HTTP\u30B9\u30C6\u30FC\u30BF\u30B9\u30A8\u30E9\u30FC):")).append(response).toString());
    }
}
