/*
 * Shows an ad in a WebView that is sized from the current screen metrics. init keeps the Activity
 * in a weak reference and loads settings plus the spot and unit IDs. Each time the window becomes
 * visible, the layout refreshes the shared dp width and starts a VascoApiTask. That task fills
 * response and adInfo and then calls initWebView to replace the shown WebView. onMeasure refreshes
 * the width too, and on an orientation change it rebuilds adInfo from the cached response. init
 * must run first, because both paths reach the Activity only through activityRef.
 */
package jp.co.quatevan.smartphone.vasco.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.EnvUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;
import jp.co.quatevan.smartphone.vasco.sdk.entity.AdInfo;
import jp.co.quatevan.smartphone.vasco.sdk.entity.VascoResponse;
import jp.co.quatevan.smartphone.vasco.sdk.logic.VascoAdLogic;
import jp.co.quatevan.smartphone.vasco.sdk.utils.SpotIdUtil;
import jp.co.quatevan.smartphone.vasco.sdk.utils.UnitIdUtil;

/**
 * Every entry point catches and logs its own exceptions, so a failing step stops only the rest of
 * that call.
 */
public class QuatevanVascoLayout extends RelativeLayout {

    // WebView tag
    public static final String TAG_WEBVIEW = "quatevan.webview";

    // layout width(dp)
    static int displayWidth = 320;

    // initialization flag
    private boolean initialized = false;

    // last orientation
    private int lastOrientation = 0;

    // View
    private WeakReference activityRef;
    /**
     * The current ad view: initWebView removes it before creating its replacement, so at most one
     * ad WebView is attached at a time.
     */
    private WebView wv;

    // vasco parameters
    private String spotId;
    private String unitId;

    /**
     * Shared with VascoApiTask, which uses it for the request, the parsing and the building of
     * adInfo.
     */
    VascoAdLogic adLogic = new VascoAdLogic();
    /**
     * The last parsed server response, kept so createWebView can rebuild the ad at a new width
     * without a new request.
     */
    VascoResponse response;
    /**
     * Ad content and sizes built from response for the current displayWidth; initWebView reads it.
     */
    AdInfo adInfo;

    /**
     * Creates layout.
     * @param context context Activity context
     */
    public QuatevanVascoLayout(Context context) {
        super(context);
    }

    /**
     * Creates layout.
     * @param context context Activity context
     * @param attrs attrs XML attributes
     */
    public QuatevanVascoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates layout.
     * @param context context Activity context
     * @param attrs attrs XML attributes
     * @param defStyle defStyle defStyle
     */
    public QuatevanVascoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * initialization process.
     * @param activity  Activity
     */
    public void init(Activity activity) {
        MLog.d("QuatevanVascoLayout#init START");
        try {
            if (activity == null) {
                MLog.e("Activityがnullのため初期化を中断します");
            }
            else {
                // Because the reference is weak, get() can return null once the Activity is gone,
                // which the later null checks handle.
                this.activityRef = new WeakReference(activity);
                getEnv(activity);
            }
        }
        catch (Exception e) {
            MLog.e("QuatevanVascoLayout#init()でExceptionが発生しました", e);
        }
        MLog.d("QuatevanVascoLayout#init END");
    }

    /**
     * Obtains environment settings.
     * @param activity Activity
     */
    void getEnv(Activity activity) {
        if (activity == null) {
            MLog.e("activityがnullのため環境設定情報取得をスキップします");
        }
        else {
            EnvUtil.setEnv(activity);
            SettingsUtil.load(activity);

            this.spotId = SpotIdUtil.getSpotId(activity);
            MLog.d("取得したspotId: " + this.spotId);

            this.unitId = UnitIdUtil.getUnitId(activity);
            MLog.d("取得したunitId: " + this.unitId);

            // The flag is set only after every load above has returned, so an exception here
            // leaves it false and the next visible event retries getEnv.
            this.initialized = true;
        }
    }

    /**
     * is called when layout size is changed.
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MLog.d("QuatevanVascoLayout#onMeasure START");
        try {
            // 幅(dp)を更新
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) this.activityRef.get();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            MLog.d("density=" + dm.density);
            MLog.d("scaledDensity=" + dm.scaledDensity);
            MLog.d("widthPixels=" + dm.widthPixels);
            MLog.d("heightPixels=" + dm.heightPixels);
            // Converts pixels to dp, with the cast truncating the result: 1080 px at density 3.0
            // gives 360 dp.
            int fixedWidth = (int)(dm.widthPixels / dm.density);
            MLog.d("fixedWidth=" + fixedWidth);
            // displayWidth is static, so the last measured width is shared by every instance and
            // read by createWebView and VascoApiTask.
            displayWidth = fixedWidth;

            // 回転されていた場合広告を再作成
            int nowOrientation = getResources().getConfiguration().orientation;
            // lastOrientation starts at 0, so the first measure normally counts as a change, but
            // createWebView does nothing until a response has arrived.
            if (lastOrientation != nowOrientation) {
                // The ad is rebuilt with the new dp width; initWebView replaces the old WebView.
                createWebView();
            }
            lastOrientation = nowOrientation;

            // The children are measured only after any WebView swap above, so the new view is
            // included in this pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (Exception e) {
            MLog.e("QuatevanVascoLayout#onMeasureでExceptionが発生しました", e);
        }
        MLog.d("QuatevanVascoLayout#onMeasure END");
    }

    /**
     * is called when layout visibilityState is changed.
     * @param  visibility from Visibility VISIBLE or INVISIBLE or GONE
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        MLog.d("QuatevanVascoLayout#onWindowVisibilityChanged START");
        try {
            super.onWindowVisibilityChanged(visibility);
            MLog.d("visibility: " + visibility + " => " + ((visibility == View.VISIBLE) ? "VISIBLE" : "NOT VISIBLE"));
            // Only a change to VISIBLE does any work, so hiding the window never starts a request.
            if (visibility == View.VISIBLE) {

                MLog.d("currentOrientation: " + getResources().getConfiguration().orientation + "," + "lastOrientation: " + this.lastOrientation);

                //初期化処理および設定情報取得が完了していない場合、設定情報取得処理を行う
                if (!initialized) {
                    MLog.d("初期化処理および設定情報取得が完了していない場合、設定情報取得処理を行う");

                    // activityRef is set only by init, so without a prior init call no request is
                    // ever made.
                    if (this.activityRef == null) {
                        MLog.d("activityRefがnullのため処理をスキップします");
                        return;
                    }

                    Activity activity = (Activity) this.activityRef.get();
                    if (activity == null) {
                        MLog.d("activityがnullのため処理をスキップします");
                        return;
                    }
                    getEnv(activity);
                }
                // 幅(dp)を更新
                DisplayMetrics dm = new DisplayMetrics();
                Activity activity = (Activity) this.activityRef.get();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                MLog.d("density=" + dm.density);
                MLog.d("scaledDensity=" + dm.scaledDensity);
                MLog.d("widthPixels=" + dm.widthPixels);
                MLog.d("heightPixels=" + dm.heightPixels);
                int fixedWidth = (int)(dm.widthPixels / dm.density);
                MLog.d("fixedWidth=" + fixedWidth);
                displayWidth = fixedWidth;

                // Recording the orientation here stops the next onMeasure from rebuilding an ad
                // that the task below is about to replace.
                lastOrientation = getResources().getConfiguration().orientation;

                // VASCOから広告を取得
                MLog.d("VASCOから広告を取得します");
                // Each time the window becomes visible, a new request starts; its ad replaces the
                // shown one.
                VascoApiTask task = new VascoApiTask(this);
                // The order matters: the task reads spotId as params[0] and unitId as params[1].
                task.execute(this.spotId, this.unitId);
            }
        }
        catch(Exception e) {
            MLog.e("QuatevanVascoLayout#onWindowVisibilityChangedでExceptionが発生しました", e);
        }
        MLog.d("QuatevanVascoLayout#onWindowVisibilityChanged END");
    }

    //WebViewを作成
    void createWebView() {
        MLog.d("************ QuatevanVascoLayout#createWebView START ************");
        // 広告作成
        if (this.response != null) {
            MLog.d("createWebViewから再生成します " + this.response);
            // Only this ad type is rebuilt at the new width; for any other type the current view
            // stays as it is.
            if ("quatevanSmartphone".equals(this.response.adType)) {
                this.adInfo = this.adLogic.createAdInfo(this.response, QuatevanVascoLayout.displayWidth);
                initWebView();
            }
        }
        MLog.d("************ QuatevanVascoLayout#createWebView END ************");
    }

    //WebViewを表示
    void initWebView () {
        MLog.d("QuatevanVascoLayout#initWebView START");

        // Each guard returns before the old WebView is removed, so missing data leaves the current
        // ad on screen.
        if (this.activityRef == null) {
            MLog.e("activityRefがnullのため処理をスキップします");
            return;
        }
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            MLog.e("activityがnullのため処理をスキップします");
            return;
        }
        if (this.adInfo == null) {
            MLog.e("adInfoが存在しないため処理をスキップします");
            return;
        } else if (StringUtil.isEmpty(this.adInfo.data)) {
            MLog.e("dataが存在しないため処理をスキップします");
            return;
        } else if (StringUtil.isEmpty(this.adInfo.adSize)) {
            MLog.e("ad_sizeが存在しないため処理をスキップします");
            return;
        }

        // WebViewを生成
        removeView(this.wv);
        this.wv = new WebView(activity);
        this.wv.setHorizontalScrollBarEnabled(false);
        this.wv.setVerticalScrollBarEnabled(false);
        this.wv.getSettings().setSupportZoom(false);
        this.wv.setTag(TAG_WEBVIEW);
        this.wv.setFocusable(false);
        this.wv.getSettings().setJavaScriptEnabled(true);

        // 背景色
        MLog.d("back_ground_color: " + this.adInfo.backgroundColor);
        // An empty colour string gives a fully transparent background, while other values go to
        // Color.parseColor, which throws on an unrecognised format.
        if (StringUtil.isEmpty(this.adInfo.backgroundColor)) {
            // 背景色を透明にする
            this.wv.setBackgroundColor(0x00000000);
        } else {
            this.wv.setBackgroundColor(Color.parseColor(this.adInfo.backgroundColor));
        }

        // 表示倍率は広告スポット設定値を参照
        int size;
        // adSpotSize takes priority over adSize, and a non-numeric value throws
        // NumberFormatException to the caller.
        if (StringUtil.isEmpty(this.adInfo.adSpotSize)) {
            size = Integer.parseInt(this.adInfo.adSize);
        } else {
            size = Integer.parseInt(this.adInfo.adSpotSize);
        }
        Display d = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        float scaledDensity = dm.scaledDensity;

        BigDecimal bd1 = new BigDecimal(scaledDensity);
        BigDecimal bd2 = new BigDecimal(size);
        // The height in px is scaledDensity times size, truncated by intValue: for example, 2.625
        // × 50 = 131.25 gives 131.
        MLog.d("指定する高さ**********" + bd1.multiply(bd2).intValue());

        // レイアウトパラメータ設定
        this.wv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                bd1.multiply(bd2).intValue()));   //バナー高さ

        // WebViewロード
        this.wv.loadDataWithBaseURL(null, this.adInfo.data, "text/html", "utf-8", null);   // content
        this.addView(this.wv);

        MLog.d("QuatevanVascoLayout#initWebView END");
    }

}
