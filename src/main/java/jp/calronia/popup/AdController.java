/*
 * Shows an ad dialog for one site ID, using a cache that AdLoader fills in the background. Callers
 * create an instance, call load to start the request, then call show from the UI thread. show
 * builds the dialog from whatever the cache holds at that moment, and destroy clears the cache and
 * drops the loader. In Exit mode a dialog appears on every show, with a text-only layout when no
 * image is cached. Optional mode shows it only when an image exists and the stored show count has
 * reached showInterval.
 */
package jp.calronia.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.deviceid.util.DeviceIdProvider;

/**
 * 広告の表示制御クラス
 */
public final class AdController {
	static final String logTag = AdController.class.getSimpleName();

    //ロードとモーダルの実装系
    private Dialog dialog = null;




    //広告のモード
    private AdMode adMode = AdMode.Optional;

    /**
     * Used both as the ad request parameter and as the SharedPreferences key for the show count,
     * so controllers with the same site ID share one counter and one pair of cache files.
     */
    private String siteId = "";

    //広告の向き
    private Orientation orientation = Orientation.Auto;

    //Cookie初期化フラグ
    private boolean cookiesInitialized = false;

    /** 広告情報取得クラス */
    AdLoader adLoader = null;

    /** 広告の表示回数 */
    private int showCount = 0;

    /** 広告の表示間隔 */
    private int showInterval = 1;

    /** 終了時のリスナー(未設定ならActivityを終了する) */
    View.OnClickListener quitListener = null;

    /** キャンセル時のリスナー */
    View.OnClickListener cancelListener = null;

    /**
     * イグジット広告を生成
     * @param siteID    サイト識別子
     * @param orientation   広告のオリエンテーション
     * @return インスタンス
     */
    public static AdController create(String siteID, Orientation orientation) {
        // The constructor is private, so instances made through this factory are always in Exit
        // mode.
        AdController ret = new AdController(siteID, AdMode.Exit);
        ret.orientation = orientation;
        return ret;
    }

    /**
     * 拡張コンストラクタ
     * @param siteID    サイト識別子
     * @param mode      広告のモード
     */
    private AdController(String siteID, AdMode mode) {
    	this.adMode = mode;
        this.siteId = siteID;
    }

	/**
	 * 画面に表示されるDialogを生成する
	 * @param activity  Activity
	 * @return ダイアログ
	 */
	private Dialog buildDialog(Activity activity) {
		Dialog ret = null;
        // info is null without a loader or when the cache file is missing or unreadable. The image
        // is read only once the data was found, so an image without its data counts as missing.
        AdInfo2 info = (this.adLoader == null) ? null : (AdInfo2) AdFileStorage.loadObject(activity, this.adLoader.dataCacheKey());
        Bitmap bitmap = null;
        if (info != null) {
        	bitmap = AdFileStorage.loadBitmap(activity, this.adLoader.imageCacheKey());
        }
        boolean hasImage = (bitmap != null);

        //0円広告確定
        if (hasImage == false && this.adMode == AdMode.Optional) {
            return ret;
        }

        if (this.adMode == AdMode.Exit) {
        	if (hasImage) {
                ExitDialog updatable = new ExitDialog(activity, this.createAdListener(activity));
                updatable.buildContent(activity, info, bitmap, new ImageWithButtonsLayout());
                ret = updatable;
        	}
        	else {
	            // With no cached image the Exit dialog still appears, text only, with a handler
	            // that retries only a failed load instead of always requesting a new ad.
	            ExitDialog updatable = new ExitDialog(activity, new ExitClickHandler(this, activity));
	            updatable.buildContent(activity, info, bitmap, new TextOnlyLayout());
	            ret = updatable;
        	}
        }
        else {
            // Reached only in Optional mode with an image, since the Optional no-image case
            // already returned.
            ExitDialog updatable = new ExitDialog(activity, this.createAdListener(activity));
            updatable.buildContent(activity, info, bitmap, new CloseButtonLayout());
            ret = updatable;
        }
        return ret;
    }

    /** 失敗時には再度読み込み */
	final void retryLoadIfFailed() {
        // This is a no-op without a loader and in any state other than Failed, so a request that
        // is still connecting is not started twice.
        if (this.adLoader != null && this.adLoader.getLoadState() == LoadState.Failed) {
        	this.adLoader.requestAd();
        }
    }
    /**
     * 広告ダイアログのリスナーを取得する
     * @param activity  activity
     * @return リスナー
     */
    private ExitListener createAdListener(Activity activity) {
        return new OptionalClickHandler(this, activity);
    }

    /**
     * The cache is cleared before adLoader is nulled, because clearCache needs the loader. After
     * this call, show in Optional mode returns false and in Exit mode shows the text-only dialog
     * until load runs again.
     */
    public final void destroy() {
    	if (this.adLoader != null) {
    		this.adLoader.clearCache();
    	}

        if (this.dialog != null) {
        	this.dialog.dismiss();
        	this.dialog = null;
        }
    	this.adLoader = null;

		try {
            // Wrapped because CookieSyncManager.getInstance throws when createInstance was never
            // called, as when load never ran.
            CookieSyncManager.getInstance().stopSync();
        }
        catch (Exception e){
            Log.i(AdController.logTag, "end ad error");
        }

        Log.i(AdController.logTag, "end");
    }

    /**
     * 広告データ取得要求
     * @param context  Context
     */
    public final void load(Context context) {
        // Each call replaces the loader, so shownIds and adCount start over, and a fetch still
        // running keeps writing its state to the old loader.
        this.adLoader = new AdLoader(context, siteId, orientation);

        // User agent and cookie setup run only on the first load of this instance. The flag is set
        // even if the cookie block throws, so that failure is not retried.
        if (!this.cookiesInitialized) {
            String agent = new WebView(context).getSettings().getUserAgentString();
            NetUtil.setUserAgent(agent);

            this.adLoader.clearCache();

            try {
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().startSync();
                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);
                cm.removeExpiredCookie();

                // The uid cookie carries the device ID for the ad cookie domain, and sync persists
                // it before the request starts.
                cm.setCookie(NetUtil.cookieDomain(), "uid=" + DeviceIdProvider.create(context, agent).getId());
                CookieSyncManager.getInstance().sync();
            }
            catch (Exception e){
                Log.i(AdController.logTag, "init error");
            }

            this.cookiesInitialized = true;
        }

        //非同期で広告を要求する
        this.adLoader.requestAd();
    }

    /**
     * 広告ダイアログの表示リクエスト(UIスレッドから呼び出す)
     * @param activity  Activity
     * @return ダイアログを表示できた場合はtrue
     */
    public final boolean show(Activity activity) {
        boolean displayed = false;

        //イグジット広告は即時に表示する
        if (this.adMode == AdMode.Exit) {
        	//失敗時は再度リクエスト
            this.retryLoadIfFailed();

            //表示準備
            this.dialog = this.buildDialog(activity);
            if (this.dialog != null) {
                this.dialog.show();
                displayed = true;
            }
            return displayed;
        }

        //通信中はスルー
        if (this.adLoader == null || this.adLoader.getLoadState() == LoadState.Connecting) {
        	return false;
        }

        //失敗時は再度リクエスト
        if (this.adLoader.getLoadState() == LoadState.Failed) {
        	this.adLoader.requestAd();
        	return false;
        }

        //保存済みの表示回数を読み込む
        int showCount = activity.getApplicationContext().getSharedPreferences("jp.beyond.bead", Context.MODE_PRIVATE).getInt(this.siteId, 0);
        this.showCount = showCount;

        //表示回数のチェック
        ++this.showCount;
        Prefs.saveInt(activity.getApplicationContext(), this.siteId, this.showCount);
        // An interval of zero or less is clamped to 1, so each eligible call shows the dialog.
        if (this.showInterval <= 0) {
        	this.showInterval = 1;
        }
        if (this.showCount < this.showInterval) {
        	return false;
        }

        //表示準備
        this.dialog = this.buildDialog(activity);
        if (this.dialog != null) {
            this.dialog.show();

            //カウントを戻す
            this.showCount = 0;
            Prefs.saveInt(activity.getApplicationContext(), this.siteId, this.showCount);
            displayed = true;
        }

        return displayed;
    }
}
