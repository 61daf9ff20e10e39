/*
 * Network and cookie helpers for the popup. fetch runs a GET with the Apache client and a cookie
 * hook such as CookieSync, and downloadBitmap fetches an image over HttpURLConnection. readCookies
 * and parseExpiry turn the WebView cookie string for the ad server host into a name-value map. The
 * user agent given to setUserAgent is static state shared by every later fetch.
 */
package jp.calronia.popup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class NetUtil {
    /**
     * Stays null until setUserAgent is called; while it is null, the client's default agent is
     * used.
     */
    private static String userAgent = null;

    public static long parseExpiry(Map cookie_map) {
        long expiry = 0;
        // CookieSync.saveCookies writes this entry as epoch milliseconds.
        final String expiry_str = (String) cookie_map.get("expiry");
        if (expiry_str != null && !"".equals(expiry_str)) {
            try {
                expiry = Long.parseLong(expiry_str);
            } catch (NumberFormatException ex) {
                Log.i(AdController.logTag, "parse error");
            } finally {
                // The entry is removed whenever it is non-empty, even if parsing failed, so
                // addCookies does not send it as an ordinary cookie.
                cookie_map.remove("expiry");
            }
        }
        // Returns 0 when the entry is missing, empty or not a number, and addCookies reads 0 as no
        // expiry.
        return expiry;
    }

    public static Map readCookies() {
        // Stays null when CookieManager has no cookies for the host or throws.
        Map map = null;
        String cookie_str = null;
        try {
            cookie_str = CookieManager.getInstance().getCookie(cookieDomain());
        } catch (Exception ex) {
            Log.i(AdController.logTag, "cookie error");
        }
        if (cookie_str != null) {
            // Splits on ';' or ',', then splits each trimmed piece on '='; for example "a=1; b=2"
            // gives {a=1, b=2}.
            String[] cookie_array = cookie_str.split("[;,]");
            map = new HashMap();
            int length = cookie_array.length;
            for (int i = 0; i < length; i++) {
                String[] pairs = cookie_array[i].trim().split("=");
                // Pieces without '=' are skipped, and a later duplicate name replaces an earlier
                // one.
                if (pairs.length >= 2) {
                    map.put(pairs[0], pairs[1]);
                }
            }
        }
        return map;
    }

    /** The ad server's address: the setting jp.calronia.popup.server, else the SDK's own host. */
    static String server() {
        return System.getProperty("jp.calronia.popup.server", "https://d.popup-network.example");
    }

    /** The ad server's host, under which the uid cookie and the server's cookies are kept and sent. */
    static String cookieDomain() {
        // Takes only the host part, with no scheme or port; it is used both to read WebView
        // cookies and as the domain of the client's cookies.
        return Uri.parse(server()).getHost();
    }

    static void setUserAgent(final String agent) {
        userAgent = agent;
    }

    public static Bitmap downloadBitmap(final String urlStr) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        // A null or empty address returns null without connecting.
        if (urlStr != null && !"".equals(urlStr)) {
            try {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                if (is != null) {
                    // decodeStream gives null for data that is not an image, and that null is what
                    // the method returns.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
            } catch (MalformedURLException e) {
                return null;
            } catch (IOException e) {
                return null;
            } finally {
                // Disconnects after both success and failure.
                if (conn != null)
                    conn.disconnect();
            }
        }
        return bitmap;
    }

    static String readResponseBody(HttpResponse response) {
        // Stays empty when reading the entity fails.
        String body = "";
        HttpEntity entity = response.getEntity();
        try {
            body = EntityUtils.toString(entity);
        } catch (IOException ex) {
            Log.i(AdController.logTag, "response error");
        } catch (ParseException ex) {
            Log.i(AdController.logTag, "response error");
        } finally {
            try {
                // Consuming the entity releases the connection even after a read error.
                entity.consumeContent();
            } catch (IOException ex) {
                Log.i(AdController.logTag, "response error");
            }
        }
        return body;
    }

    public final String fetch(final String requestUrl, HttpClientHook clientHook) {
        String fetchValue = null;
        if (requestUrl != null && !"".equals(requestUrl)) {
            // Each call makes a new client and shuts it down in finally, so no connection or
            // cookie store carries over between fetches; cookies persist only through the hook.
            DefaultHttpClient http_client = new DefaultHttpClient();
            HttpGet http_get = new HttpGet(requestUrl);
            if (clientHook != null) {
                clientHook.addCookies(http_client);
            }
            if (userAgent != null) {
                http_client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
            }
            // 100000 ms, which is 100 s, applies both to connecting and to waiting for data.
            HttpConnectionParams.setConnectionTimeout(http_get.getParams(), 100000);
            HttpConnectionParams.setSoTimeout(http_get.getParams(), 100000);
            try {
                // The response handler's result is cast to String and returned.
                fetchValue = (String) http_client.execute(http_get, new StringResponseHandler(this));
                // Cookies are saved back only when execute returns; on an exception they are not
                // saved and the result stays null.
                if (clientHook != null) {
                    clientHook.saveCookies(http_client);
                }
            } catch (ClientProtocolException ex) {
                Log.i(AdController.logTag, "request error");
            } catch (IOException ex) {
                Log.i(AdController.logTag, "request error");
            } finally {
                http_client.getConnectionManager().shutdown();
            }
        }
        return fetchValue;
    }
}
