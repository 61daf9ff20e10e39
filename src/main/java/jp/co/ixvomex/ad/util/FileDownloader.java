package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a text file with an HTTP GET on a background thread, then calls
 * callback(listener, body, context) on the main thread with the same Context that download() was
 * given. A failed fetch (no connection, a status other than 200) calls nothing back.
 */
public class FileDownloader {

	public Object listener;
	public Method callback;

	public void download(final String url, final Context context) {
		// Built from the context's main looper, so the callback runs on the main thread whichever
		// thread calls download().
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String body = fetch(url);
				if (body == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// The context is the second argument, so the callback's second
							// parameter must accept it. Anything the callback throws is logged,
							// not rethrown.
							callback.invoke(listener, body, context);
						} catch (Exception e) {
							Log.e("FileDownloader", "callback " + callback, e);
						}
					}
				});
			}
		}).start();
	}

	private static String fetch(String url) {
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection)new URL(url).openConnection();
			// Ten seconds each to connect and to read. A timeout ends in the catch and returns
			// null.
			http.setConnectTimeout(10000);
			http.setReadTimeout(10000);
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = http.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024 * 10];
			int size;
			while ((size = is.read(buf)) != -1) {
				baos.write(buf, 0, size);
			}
			is.close();
			// Decoded as UTF-8 regardless of any charset the server declares.
			return new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.w("FileDownloader", "download failed " + url, e);
			return null;
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}
}
