/*
 * Implements the cookie hook that NetUtil.fetch calls. addCookies copies the WebView cookies for
 * the ad server host into the HTTP client before the request, and saveCookies writes the client's
 * cookies back after a successful request. An expiry time travels as an extra cookie named expiry
 * that holds epoch milliseconds.
 */
package jp.calronia.popup;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Carries cookies in both directions between the WebView cookie jar and a DefaultHttpClient, all
 * under the ad server's host.
 */
final class CookieSync implements HttpClientHook {
    @Override
    public final void addCookies(DefaultHttpClient http_client) {
        Map cookie_map = NetUtil.readCookies();
        if (cookie_map != null) {
            // Every copied cookie gets this same expiry; without a positive value the cookies have
            // none.
            long expiry = NetUtil.parseExpiry(cookie_map);
            Date expiryDate = null;
            if (expiry > 0) {
                expiryDate = new Date(expiry);
            }
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) cookie_map.entrySet()) {
                BasicClientCookie cookie = new BasicClientCookie(entry.getKey(), entry.getValue());
                // With the host as domain and "/" as path, the client sends these cookies to the
                // ad server for any path.
                cookie.setDomain(NetUtil.cookieDomain());
                cookie.setPath("/");
                if (expiryDate != null) {
                    cookie.setExpiryDate(expiryDate);
                }
                http_client.getCookieStore().addCookie(cookie);
            }
        }
    }

    @Override
    public final void saveCookies(DefaultHttpClient http_client) {
        CookieStore cookie_store = http_client.getCookieStore();
        if (cookie_store != null) {
            List<Cookie> cookies = cookie_store.getCookies();
            for (Cookie cookie : cookies) {
                try {
                    final String str = cookie.getName() + "=" + cookie.getValue();
                    CookieManager.getInstance().setCookie(NetUtil.cookieDomain(), str);
                    if (cookie.getExpiryDate() != null) {
                        // The client's expiry is kept as a separate expiry=<millis> cookie, which
                        // parseExpiry reads back and strips on the next addCookies.
                        final String expiryStr = "expiry=" + cookie.getExpiryDate().getTime();
                        CookieManager.getInstance().setCookie(NetUtil.cookieDomain(), expiryStr);
                    }
                    // Sync runs after each cookie; if one cookie fails, the error is logged and
                    // the loop moves on to the next.
                    CookieSyncManager.getInstance().sync();
                } catch (Exception ex) {
                    Log.i(AdController.logTag, "cookie error");
                }
            }
        }
    }
}
