/*
 * Downloads one image through GameFeatRequestImage off the main thread and reports it to a
 * GameFeatAsyncRequestImageListener: onStart, then onSuccess with the bitmap or onError when it is
 * null, then onFinish. Each instance, being an AsyncTask, runs once.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 
 * 画像取得用非同期リクエスト
 *
 */
public class GameFeatAsyncRequestImage extends AsyncTask<String, Integer, Bitmap> {

	private GameFeatAsyncRequestImageListener mListener;
	
	/**
	 * コンストラクタ
	 * 
	 * @param listener イベント処理用リスナ
	 */
	public GameFeatAsyncRequestImage(GameFeatAsyncRequestImageListener listener) {
		mListener = listener;
	}
	
	/**
	 * 非同期リクエスト（GET）の実行
	 * 
	 * @param url リクエスト先URL
	 */
	public void get(String url) {
		this.execute(url);
	}

	/**
	 * PreExecute
	 */
	@Override
	protected void onPreExecute() {
		mListener.onStart();
	}
	
	/**
	 * 非同期リクエストの実行
	 * 
	 * @return Bitmap Bitmapレスポンス 
	 */
	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		// リクエスト
		return GameFeatRequestImage.getData(url);
	}
	
	/**
	 * リクエスト終了後にイベント処理用リスナのコール
	 */
	@Override
    protected void onPostExecute(Bitmap result) {
		if (result == null) {
			mListener.onError();
		} else {
			mListener.onSuccess(result);
		}
		mListener.onFinish();
    }
}
