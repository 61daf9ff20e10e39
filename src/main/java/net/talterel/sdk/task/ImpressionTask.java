/*
 * Reports one ad impression on a worker thread and marks it sent on the UI thread. sendImpression
 * requests the first AdData's impression URL and returns its article id on HTTP 200, and null
 * otherwise. onPostExecute then finds the matching ad in AdcSdk's list and marks it, so later
 * tasks for that ad return early.
 */
package net.talterel.sdk.task;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.Iterator;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.http.ImageHttpClient;
import net.talterel.sdk.http.BaseAdRequest;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

/**
 * インプレッション送信処理を非同期で処理するタスククラスです。<br><br>
 * 通信が成功しインプレッション送信が完了した場合には、対象の広告データに対して
 * 送信済みの印のマークを行います。送信済みの広告データは再度送信されません。
 */
public final class ImpressionTask extends AsyncTask {

    private static String sendImpression(final AdData... params) {
        if (params == null || params.length == 0) {
            return null;
        }
        if (!DeviceInfo.isNetworkConnected()) {
            return null;
        }
        // The mark is set only in onPostExecute, after a successful request, so this check sees
        // only impressions already confirmed.
        if (params[0].isImpSent()) {
            return null;
        }

        final BaseAdRequest req;
        try {
            req = new BaseAdRequest(params[0].getImpUrl());
        } catch (final Exception e) {
            Logger.logError("AdcImpressionTask init faild:", e);
            return null;
        }

        // Created before the try so the finally block shuts its connection manager down on every
        // path, including the returns inside the try.
        final HttpClient httpClient = new ImageHttpClient(3);
        try {
            Logger.logDebug();
            final HttpResponse res = httpClient.execute(req);
            final int statusCode = res.getStatusLine().getStatusCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.logErrorMessage("AdcImpressionTask faild. HTTP Status code:" + statusCode);
                return null;
            }
            return params[0].getArticleId();
        } catch (final Exception e) {
            Logger.logError("AdcImpressionTask faild:", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return sendImpression((AdData[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (result != null) {
            final String sendedArticleId = (String) result;
            final Iterator iterator = AdcSdk.getAdDataList().iterator();
            while (iterator.hasNext()) {
                final AdData ad = (AdData) iterator.next();
                // Only the first ad with the same article id is marked; the loop returns right
                // after it.
                if (!ad.getArticleId().equals(sendedArticleId)) {
                    continue;
                }
                ad.markImpSent();
                Logger.logInfo("AdcImpressionTask impression sended articleId:" + sendedArticleId);
                return;
            }
        }
    }
}
