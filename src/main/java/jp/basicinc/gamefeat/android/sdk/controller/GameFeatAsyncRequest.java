/*
 * Runs one GET or POST through GameFeatRequest on a background thread and reports it to a
 * GameFeatAsyncRequestListener: onStart first, then onSuccess with the body or onError, and
 * onFinish every time. Because it is an AsyncTask, each instance can run get or post only once.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 
 * 非同期リクエストクライアント
 *
 */
public class GameFeatAsyncRequest extends AsyncTask<String, Integer, HashMap<String, String>> {
	
	private String METHOD_GET = "GET";
	private String METHOD_POST = "POST";
	private GameFeatAsyncRequestListener mListener;	
	
	/**
	 * コンストラクタ
	 * 
	 * @param listener イベント処理用リスナ
	 */
	public GameFeatAsyncRequest(GameFeatAsyncRequestListener listener) {
		mListener = listener;
	}

	/**
	 * 非同期リクエスト（GET）の実行
	 * 
	 * @param url リクエスト先URL
	 */
	public void get(String url) {
		this.execute(METHOD_GET, url);
	}
	
	/**
	 * 非同期リクエスト（POST）の実行
	 * 
	 * @param url リクエスト先URL
	 * @param strJson 送信JSON文字列
	 */
	public void post(String url, String strJson) {
		this.execute(METHOD_POST, url, strJson);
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
	 * @return HashMap<String, String> Responseレスポンス
	 */
	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		String method = params[0];
		String url = params[1];
		String strJson;
		// Only post passes a third parameter, the JSON body; a GET sends "".
		if (params.length >= 3) {
			strJson = params[2];
		} else {
			strJson = "";
		}
		HashMap<String, String> result;
		// リクエスト
		if (method.indexOf(METHOD_GET) >= 0){
			result = GameFeatRequest.getData(url);
		} else if (method.indexOf(METHOD_POST) >= 0){
			result = GameFeatRequest.postData(url, strJson);
		} else {
			return null;
		}
		// レスポンスコードの判定以外処理無し
		int statusCode = Integer.valueOf(result.get(GameFeatRequest.STATUS_CODE));
		if (statusCode == GameFeatRequest.SUCCESS_CODE) {
			return result;
		}
		return null;
	}

	/**
	 * リクエスト終了後にイベント処理用リスナのコール
	 */
	@Override
    protected void onPostExecute(HashMap<String, String> result) {
		if (result == null) {
			mListener.onError();		
		} else {
			mListener.onSuccess(result.get(GameFeatRequest.RESULT));
		}
		mListener.onFinish();
    }
}
