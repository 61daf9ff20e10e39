/*
 * Stand-in for QuateVan's common library (not the vendor's code): a blocking HTTP GET.
 */
package jp.co.quatevan.smartphone.sdk.common.logic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;

public class HttpLogic {

    static final int TIMEOUT = 10000;

    /**
     * @param url   address to get
     * @param extra unused (its callers pass "")
     * @return the UTF-8 body of a 200 answer, else null
     */
    public String doGet(String url, String extra) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MLog.e("HTTP status " + connection.getResponseCode() + ": " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        }
        catch (IOException e) {
            MLog.e("HTTP GET failed: " + url, e);
            return null;
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
