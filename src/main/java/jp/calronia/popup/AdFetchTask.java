/*
 * Runs one ad request off the UI thread for an AdLoader. fetchAd builds the request URL from the
 * loader's site ID, orientation, fetch count and already shown ad IDs, then fetches and parses the
 * ad data and downloads its image. It writes both into private files under the loader's cache
 * keys. Results go back through the loader's shared fields: loadState is Connecting while working
 * and Received or Failed afterwards, adCount grows on each success, and shownIds collects each
 * received ad ID.
 */
package jp.calronia.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** 広告データ取得 */
final class AdFetchTask extends AsyncTask {
	/** オーナークラス */
	final AdLoader loader;

	/** 要求パラメータ */
	private String requestQuery = "";

	public AdFetchTask(AdLoader loader, String requestQuery) {
		this.loader = loader;
		this.requestQuery = requestQuery;
	}

	@Override
	protected final void onCancelled(){
		// A cancelled request clears any partly written cache and marks the loader Failed, so the
		// next show or cancel starts a new request.
		super.onCancelled();

		Log.i(AdController.logTag, "cancel request");

        this.loader.clearCache();
		this.loader.loadState = LoadState.Failed;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.fetchAd();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// fetchAd returns only true or false, never null, so this unboxing cast cannot meet null.
		boolean success = (Boolean) result;
		super.onPostExecute(success);

		if (success) {
			this.loader.loadState = LoadState.Received;
			// adCount is raised only here, so it counts successful fetches and becomes the count
			// parameter of the next request.
			++this.loader.adCount;
		}
		else {
			this.loader.loadState = LoadState.Failed;
		}
	}

    private Boolean fetchAd() {
        Bitmap bitmap = null;

        Log.i(AdController.logTag, "start");

        //通信中に切り替える
        this.loader.loadState = LoadState.Connecting;

        AdInfo2 info = null;

        //URLを構築
        String strUrl = "";

        String orientation = this.loader.orientationParam(this.loader.context);
        String sid = this.loader.siteId;
        int count = this.loader.adCount;
        // aid is the loader's shownIds joined with '|', for example "5|7", or empty before any ad
        // was received.
        String aid = this.requestQuery;
        //パラメータ: sid={siteId}, orientation={縦or横}, app=1, count={この広告枠での表示回数}, aid={配信済み広告IDを|で連結}

        if (sid != null && !"".equals(sid)) {
            //sidがあるときだけURLを作る
            Uri.Builder url = Uri.parse(NetUtil.server() + "/ad/json/").buildUpon();
            // Example: sid "abc", landscape, one earlier success and shown ID 5 give
            // /ad/json/?sid=abc&orientation=landscape&app=1&count=1&aid=5 on NetUtil.server().
            // Without a site ID the URL stays empty.
            url.appendQueryParameter("sid", sid);
            if (orientation != null && !"".equals(orientation)) {
                url.appendQueryParameter("orientation", orientation);
            }
            url.appendQueryParameter("app", Integer.toString(1));
            url.appendQueryParameter("count", Integer.toString(count));
            if (!"".equals(aid)) {
                url.appendQueryParameter("aid", aid);
            }
            strUrl = url.build().toString();
        }

        //広告データを取得する
        String data = this.loader.client.fetch(strUrl, new CookieSync());
        // A null reply, an empty reply and unparseable data all leave info null, which ends the
        // fetch as a failure.
        if (data == null) {
            Log.i(AdController.logTag, "fail receive ad");
        }
        else if ("".equals(data)) {
            Log.i(AdController.logTag, "empty ad");
        }
        else {
            info = AdParser.parseAdInfo(data);
            if (info == null) {
                Log.i(AdController.logTag, "empty ad");
            }
        }

        //広告情報の確認
        if (info == null){
            return false;
        }

        //画像のダウンロード
        bitmap = this.loader.client.downloadBitmap(info.getImageUrl());
        if (bitmap == null) {
            return false;
        }

        //キャッシュに保存する
        if (!this.saveData(this.loader.context, this.loader.dataCacheKey(), info)) {
            return false;
        }
        this.saveBitmap(this.loader.context, this.loader.imageCacheKey(), bitmap);

        //表示済み
        int shownId = info.getAdId();
        // shownIds keeps no duplicates, so an ad served twice appears once in the aid list.
        if (!this.loader.shownIds.contains(shownId)) {
        	this.loader.shownIds.add(shownId);
        }

        Log.i(AdController.logTag, "receive ad");
        return true;
    }

    /**
     * データを保存する
     * @param context   コンテキスト
     * @param key       キー
     * @param object    オブジェクト
     * @return 保存に失敗した場合はfalse
     */
    private boolean saveData(Context context, String key, Object object){
        // Null counts as saved, though fetchAd never passes null here.
        if (object == null) {
            return true;
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream outputStream = null;

        try {
            fileOutputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
            outputStream = new ObjectOutputStream(fileOutputStream);
            outputStream.writeObject(object);
        }
        catch (FileNotFoundException error) {
            Log.i(AdController.logTag, "file not found");
            return false;
        }
        catch (IOException error) {
            Log.i(AdController.logTag, "save error");
            return false;
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException error) {
                    Log.i(AdController.logTag, "save error");
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (Exception error) {
                    Log.i(AdController.logTag, "save error");
                }
            }
        }
        return true;
    }
    /**
     * ビットマップを保存する
     * @param context   コンテキスト
     * @param key       キー
     * @param bitmap    画像データ
     */
    private void saveBitmap(Context context, String key, Bitmap bitmap) {
        if (bitmap != null){
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = context.openFileOutput(key, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // The bitmap is recycled right after compress, so it cannot be drawn or reused
                // afterwards.
                bitmap.recycle();
            }
            catch (FileNotFoundException error) {
                Log.i(AdController.logTag, "file not found");
            }
            finally{
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException error) {
                        Log.i(AdController.logTag, "save error");
                    }
                }
            }
        }
    }
}
