/*
 * Downloads an image URL into a Bitmap. loadBitmap calls downloadBytes, which reads the whole
 * response body into memory through HttpURLConnection and returns null on any exception.
 * loadBitmap then returns null as well, or the Bitmap that BitmapFactory decodes. The instance
 * constructors set the device user agent and timeouts on a DefaultHttpClient, but the static
 * download path opens its own HttpURLConnection, so those settings do not apply to it.
 */
package net.talterel.sdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talterel.sdk.LogConfig;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class ImageHttpClient extends DefaultHttpClient implements LogConfig {

    public ImageHttpClient() {
        // The default is 10 seconds for both the connect and the read timeout.
        this(10);
    }

    public ImageHttpClient(final int timeout) {
        super();
        HttpParams params = this.getParams();
        HttpProtocolParams.setUserAgent(params, DeviceInfo.getUserAgent());
        // timeout is in seconds and converted to milliseconds; for example 10 gives 10000 ms.
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
    }

    public static Bitmap loadBitmap(final String urlStr) {
        byte[] bytes = downloadBytes(urlStr);
        if (bytes == null) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image, so callers get
        // null from a failed download or a failed decode alike.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] downloadBytes(final String urlStr) {
        URL url;
        byte[] bytes = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;

        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            is = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;

            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while ((len = is.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            bytes = bos.toByteArray();
        } catch (Exception e) {
            Logger.logError("getByteArrayFromURL error:", e);
        } finally {
            try {
                // Runs whether or not the download succeeded; an exception while closing is only
                // logged, and any bytes already collected are still returned.
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                Logger.logError("getByteArrayFromURL close error:", e);
            }
        }
        return bytes;
    }
}
