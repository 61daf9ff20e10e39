/*
 * Requests ad settings off the UI thread, then shows the ad on the UI thread. doInBackground
 * writes the parsed response and the built adInfo straight into the layout's fields. onPostExecute
 * then checks adInfo and calls initWebView.
 */
package jp.co.quatevan.smartphone.vasco.sdk;

import android.os.AsyncTask;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;

/**
 * 広告設定情報リクエスト非同期処理
 */
class VascoApiTask extends AsyncTask<String, Void, Void> {

    final QuatevanVascoLayout layout;

    /**
     * @param layout QuatevanVascoLayout
     */
    VascoApiTask(final QuatevanVascoLayout layout) {
        super();
        this.layout = layout;
    }

    /**
     * VASCOより設定情報取得処理を実行する
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(String... params) {
        MLog.d("******** VascoApiTask#doInBackground START ********");
        try {
            // params must hold the spot ID at index 0 and the unit ID at index 1.
            String responseString = this.layout.adLogic.requestToVasco(params[0], params[1]);
            // An empty body or "{}" means no ad, so the layout's fields stay as they were.
            if (StringUtil.isEmpty(responseString) || "{}".equals(responseString)) {
                MLog.d("VASCOから返却がありませんでした。 responseString: " + responseString);
                return null;
            }
            this.layout.response = this.layout.adLogic.convertVascoResponse(responseString);
            // The width used is displayWidth as it stands when the task runs.
            this.layout.adInfo = this.layout.adLogic.createAdInfo(this.layout.response, QuatevanVascoLayout.displayWidth);
        }
        catch (Exception e) {
            MLog.e("VascoApiTask#doInBackgroundでExceptionが発生しました", e);
        }
        MLog.d("******** VascoApiTask#doInBackground END ********");
        return null;
    }

    /**
     * doInBackgroundの結果をもとにLayout初期化処理を実行する
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(Void result) {
        MLog.d("******** VascoApiTask#onPostExecute START ********");
        try {
            // A previous adInfo that is still set will be shown again here.
            if (this.layout.adInfo == null) {
                MLog.e("広告の作成ができませんでした");
                return;
            }
            this.layout.setHorizontalScrollBarEnabled(false);
            this.layout.setVerticalScrollBarEnabled(false);
            this.layout.setFocusable(false);
            this.layout.initWebView();
        }
        catch (Exception e) {
            MLog.e("VascoApiTask#onPostExecuteでExceptionが発生しました", e);
        }
        MLog.d("******** VascoApiTask#onPostExecute END ********");
    }

}
