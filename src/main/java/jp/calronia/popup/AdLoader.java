/*
 * Holds the per-site request state that AdFetchTask updates and AdController reads: the load
 * state, the number of successful fetches and the IDs of ads already received. requestAd deletes
 * the cached files and starts a new background fetch. Cache keys end with the site ID, so each
 * site has its own pair of files.
 */
package jp.calronia.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 広告情報の取得<br>
 * 通信と組み合わせて広告データ取得と画像の取得を行う
 */
final class AdLoader {
    /** 広告読み込み回数 */
    int adCount = 0;

    /** 表示済みの広告ID */
    List shownIds = new ArrayList();

    /** 広告の向き */
    private Orientation orientationMode = Orientation.Auto;

    /** 通信したりするための親Context */
    Context context = null;

    /** 広告表示枠Id */
    String siteId = "";

    /** 通信用のクライアント */
    NetUtil client = new NetUtil();

    /** 状態フラグ */
    LoadState loadState = LoadState.Waiting;

    /** 取得状態の取得 */
    public final LoadState getLoadState() {
    	return this.loadState;
    }

    /**
     * 広告読み込みを開始するためのクラスを構築する
     */
    public AdLoader(Context context, String siteId, Orientation orientation) {
        this.context = context;
        this.siteId = siteId;
        this.orientationMode = orientation;
    }

    /**
     * 縦向き、横向きを文字列にする
     * @param context   Context
     * @return "landscape" or "portrait"
     */
    public final String orientationParam(Context context) {
        Orientation mode = this.orientationMode;
        // Auto is resolved from the current configuration on each call, so it follows rotation.
        // Any orientation other than landscape is sent as portrait.
        if (Orientation.Auto == mode) {
            //端末の向きを判別する
            if (Configuration.ORIENTATION_LANDSCAPE == context.getResources()
                    .getConfiguration().orientation) {
                mode = Orientation.Landscape;
            }
            else {
                mode = Orientation.Portrait;
            }
        }

        return (Orientation.Landscape == mode) ? "landscape" : "portrait";
    }

    /**
     * 広告の取得を開始する。
     */
    public final void requestAd() {
    	// The state is reset first. If context is null it stays Waiting and no request starts.
    	this.loadState = LoadState.Waiting;

    	if (this.context != null) {
    		//キャッシュを消す
    		this.clearCache();

            try {
            	StringBuilder ads = new StringBuilder();
            	boolean isFirst = true;
            	// Joins IDs with '|', so [5, 7] becomes "5|7" and an empty list gives an empty
            	// string.
            	Iterator it = this.shownIds.iterator();
            	while (it.hasNext()) {
            		Integer id = (Integer) it.next();
            		if (isFirst == false) {
                        ads.append("|");
            		}
                    ads.append(id);
                    isFirst = false;
            	}
            	String strShownIds = ads.toString();

                new AdFetchTask(this, strShownIds).execute();
            }
            catch (RejectedExecutionException exp) {
                Log.i(AdController.logTag, "request failed");
                this.loadState = LoadState.Failed;
            }
    	}
    }

    /** データキャッシュのキーを取得する */
    public final String dataCacheKey() {
    	return "__bead_opt_data__" + this.siteId;
    }

    /** 画像キャッシュのキーを取得する */
    public final String imageCacheKey() {
    	return "__bead_opt_image__" + this.siteId;
    }

    /** キャッシュクリア */
    public final void clearCache() {
    	if (this.context != null) {
    		//ファイルを消す
    		this.context.deleteFile(this.dataCacheKey());
    		this.context.deleteFile(this.imageCacheKey());
    	}
    }
}
