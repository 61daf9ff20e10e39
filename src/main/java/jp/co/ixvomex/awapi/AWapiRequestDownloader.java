package jp.co.ixvomex.awapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Client of the company's web API: posts form parameters in the background and hands the JSON
 * answer back on the main thread.
 */
public class AWapiRequestDownloader {

	/**
	 * Posts params (form-urlencoded, UTF-8) to url on a background thread; extra is not used.
	 */
	public static void sendRequest(final String url, final HashMap params, String extra, final AWapiOnRequestResultListener listener) {
		// Bound to the main looper, so callbacks always run on the main thread whichever thread
		// calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int state = 0;
				HashMap result = null;
				// Any exception, such as a bad URL, timeout or non-JSON body, ends here; result
				// stays null and onError gets whatever status was read.
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry entry : (Iterable<Map.Entry>) params.entrySet()) {
						if (form.length() > 0) form.append('&');
						form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Ten seconds each for connecting and reading.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					state = conn.getResponseCode();
					// Only 200 is read; any other status goes to onError with that status.
					if (state == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
						in.close();
						JSONObject obj = new JSONObject(body.toString("UTF-8"));
						result = new HashMap();
						for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
							String key = keys.next();
							// optString turns every value, numbers too, into a string, so callers
							// parse ret themselves.
							result.put(key, obj.optString(key));
						}
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int status = state;
				final HashMap response = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							listener.onResponse(status, response);
						} else {
							listener.onError(-1, status);
						}
					}
				});
			}
		}).start();
	}
}
