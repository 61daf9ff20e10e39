/*
 * Fetches the text body of one URL on a background thread and hands it to a LoadListener on the UI
 * thread. The constructor prepares a non-cancelable spinner dialog, and onPreExecute shows it.
 * doInBackground downloads the first URL passed to execute. onPostExecute dismisses the dialog,
 * then calls onNetworkError for a null result or onContentLoaded with the text otherwise.
 */
package jp.ralravex.MoreApps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 指定されたリクエストURLに基づいてネットワークからの
 * データ取得を行う
 *
 */
public final class ContentLoadTask extends AsyncTask {

	private LoadListener listener;

	// 取得待ちの間に表示するプログレスダイアログ
	private ProgressDialog progressDialog;

	public ContentLoadTask(Context context,LoadListener listener) {
		this.listener = listener;

		progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("ネットワーク接続中...");
        // スピナー型のプログレスダイアログを指定
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // バックキーなどでダイアログがキャンセルされないようにする
        progressDialog.setCancelable(false);

	}

	/**
	 * Reads the whole response body into memory, presizing the buffer when the server reports a
	 * positive length, and decodes the bytes with the platform default charset.
	 */
	private static String readStream(HttpURLConnection http) throws IOException {
        InputStream is = null;
	        is = new BufferedInputStream(http
	        		.getInputStream());
	        ByteArrayOutputStream baos = null;
	        int len = http.getContentLength();
	        if (len > 0) {
	            baos = new ByteArrayOutputStream(len);
	        } else {
	            baos = new ByteArrayOutputStream();
	        }
	        // 読み込み用のバッファ
	        byte[] buf = new byte[1024 * 10];
	        int size = 0;
	        // read returns -1 only at end of stream, so every chunk is copied until then.
	        while ((size = is.read(buf)) != -1) {
	            if (size > 0) {
	                baos.write(buf, 0, size);
	            }
	        }
	        // データを文字列に変換して返す
	        return new String(baos.toByteArray());
	    }

	/**
	 * Returns null when no URL is given, when the URL is malformed or when an IOException occurs.
	 * A status other than 200 is only logged and the body is still read, but getInputStream itself
	 * throws for error statuses, which then also ends in null.
	 */
	private static String fetchText(String... params) {
		// リクエストURLを取得、なければnullを返す
		if (params == null || params.length <= 0) {
			return null;
		}

		// URLを構築
		URL u = null;
		try {
			u = new URL(params[0]);
		} catch (MalformedURLException e1) {
			String errorMsg = "invalid URL : " + params[0];
			return null;
		}

		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) u.openConnection();
			// GETで接続
			http.setRequestMethod("GET");
			// Keep-Aliveを無効にする
			http.setRequestProperty("Connection", "close");
			// 接続確立
			http.connect();
			// ステータスコードを取得
			int status_code = http.getResponseCode();
			String responseLog = "Responce code : " + status_code;
			if (status_code != HttpURLConnection.HTTP_OK) {
				Log.e("MoreApps", "HTTP GET Error : code=" + status_code);
			}

			// レスポンスデータを取得する
			return  new String(readStream(http));
		} catch (IOException e) {
			String errorMsg = "Failed to get content : " + u;
		} finally {
			// Runs on the successful return as well as after a failure, so the connection is
			// released either way.
			if (http != null) try { http.disconnect(); } catch (Exception ignored) {}
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works because callers pass a String[] to execute, and that array becomes params
		// itself; passing separate strings would create an Object[] and throw ClassCastException.
		return fetchText((String[]) params);
	}

	// ネットワーク接続開始時にダイアログ表示
	@Override
	public final void onPreExecute() {

	    progressDialog.show(); // プログレスダイアログの表示

	}

	@Override
	public final void onProgressUpdate(Object... values) {
	}

	@Override
	protected final void onPostExecute(Object result) {
		// プログレスダイアログ終了
		progressDialog.dismiss();
		String content = (String) result;
		// null is the only failure signal from fetchText, so any text, even an empty string,
		// counts as loaded.
		if (content == null) {
			listener.onNetworkError();
		} else {
			listener.onContentLoaded(content);
		}


	}
}
