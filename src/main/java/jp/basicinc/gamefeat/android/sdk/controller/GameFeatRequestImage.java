package jp.basicinc.gamefeat.android.sdk.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Blocking image download for the banners; returns null on any failure.
 */
public class GameFeatRequestImage {

	/**
	 * Same 10000 ms limit as GameFeatRequest, applied separately to connect and to read.
	 */
	private static int TIME_OUT = 10000;

	/**
	 * 指定URLから画像を取得し返す
	 */
	public static Bitmap getData(String url) {
		// Shares the user agent parameter with GameFeatRequest. Unlike it, this returns no status
		// code.
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT);
		params.setParameter(GameFeatRequest.USER_AGENT, GameFeatAppController.getUserAgent());

		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// A non-200 reply returns before the body is read, and the finally block still runs.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			InputStream stream = response.getEntity().getContent();
			// decodeStream returns null for data it cannot decode, so an unreadable image also
			// gives null.
			Bitmap bmp = BitmapFactory.decodeStream(stream);
			stream.close();
			return bmp;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			client.getConnectionManager().shutdown();
		}
	}

}
