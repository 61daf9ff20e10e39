/*
 * Sends one conversion on a worker thread and records it on the UI thread. sendConversion issues
 * the request for the first ConversionData and reads the body as 'KEY: value' lines into a
 * ConversionResult, or returns null on any failure. onPostExecute ignores null and logs a status
 * other than 1. For status 1 it marks the data sent and stores it through ConversionController.
 */
package net.talterel.sdk.task;

import android.os.AsyncTask;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.callback.Marker;
import net.talterel.sdk.conversion.ConversionController;
import net.talterel.sdk.data.ConversionData;
import net.talterel.sdk.http.ConversionRequest;
import net.talterel.sdk.http.ImageHttpClient;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;
import net.talterel.sdk.util.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

/**
 * 成果(コンバージョン)通知処理を非同期で動作させるタスククラスです。<br><br>
 * レスポンスのステータスが '1' の場合はコンバージョンデータを「送信済み」に変更して保存します。<br>
 * ステータスが '1' 以外の場合は詳細ログを出力します。
 */
public final class ConversionTask extends AsyncTask {

    /**
     * Returns null for no data, no network, a request that cannot be built, an HTTP status other
     * than 200, a missing body or any exception.
     */
    private ConversionResult sendConversion(final ConversionData... params) {
        if (params == null || params.length == 0) {
            return null;
        }

        if (!DeviceInfo.isNetworkConnected()) {
            return null;
        }

        final ConversionResult result = new ConversionResult(this);
        result.setData(params[0]);
        final ConversionRequest req;

        try {
            req = new ConversionRequest(params[0].getArticleId());
        } catch (final Exception e) {
            Logger.logError("AdcConversionTask init faild:", e);
            return null;
        }

        // Created before the try so the finally block shuts down its connection manager on every
        // path, including the returns inside the try.
        final HttpClient httpClient = new ImageHttpClient(30);
        try {
            Logger.logDebug();
            final HttpResponse res = httpClient.execute(req);
            final int statusCode = res.getStatusLine().getStatusCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Logger.logErrorMessage("AdcConversionTask faild. HTTP Status code:" + statusCode);
                return null;
            }

            final HttpEntity entity = res.getEntity();
            if (entity == null) {
                Logger.logErrorMessage("AdcConversionTask: Entity nothing.");
                return null;
            }

            final LineNumberReader reader =
                    new LineNumberReader(new InputStreamReader(entity.getContent()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits at the first colon and the spaces after it. 'STATUS: 1' gives STATUS and
                // 1, and 'POINT:' gives POINT and an empty value. A line without a colon gives one
                // part and is skipped.
                final String[] pair = line.split(": *", 2);
                if (pair == null || pair.length != 2) {
                    Logger.logErrorMessage(
                            "invalid response format '" + line + "'");
                    continue;
                }

                final String logMsg =
                        "key[" + pair[0] + "],value[" + pair[1] + "]";
                Logger.logDebug();

                // Other keys are ignored, and a repeated key overwrites the earlier value.
                if ("STATUS".equals(pair[0])) {
                    // A non-numeric STATUS is not caught here; the outer catch logs it and the
                    // whole result becomes null.
                    result.setStatus(new Integer(pair[1]).intValue());
                } else if ("POINT".equals(pair[0])) {
                    if (!StringUtils.isEmpty(pair[1])) {
                        try {
                            // Parsed as an integer and widened to float: 'POINT: 10' stores 10.0,
                            // while 'POINT: 1.5' fails and point stays 0.
                            result.setPoint(new Integer(pair[1]).intValue());
                        } catch (final Exception e) {
                            final String msg = "point number error:" + e.getLocalizedMessage();
                            Logger.logWarning();
                        }
                    }
                } else if ("RES_AGAIN".equals(pair[0])) {
                    if (!StringUtils.isEmpty(pair[1])) {
                        try {
                            result.setResAgain(new Integer(pair[1]).intValue());
                        } catch (final Exception e) {
                            final String msg = "res again number error:" + e.getLocalizedMessage();
                            Logger.logWarning();
                        }
                    }
                }
            }
            return result;
        } catch (final Exception e) {
            Logger.logError("AdcConversionTask faild:", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The cast requires execute to receive an array whose runtime type is ConversionData[].
        return sendConversion((ConversionData[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        if (result == null) {
            return;
        }

        final ConversionResult convResult = (ConversionResult) result;

        // Only status 1 is accepted. Any other value, including the default 0 when no STATUS line
        // came, is logged and nothing is stored.
        if (convResult.getStatus() != 1) {
            Logger.logErrorMessage("error conversion sended:" + convResult.toString());
            return;
        }

        // commit conversion sended mark.
        convResult.getData().markConversionSent();
        // The sent mark is set first so the data handed to storeConversion already carries it.
        ConversionController.storeConversion(convResult.getData());

        final Object callback = AdcSdk.getListener();
        if (callback != null && callback instanceof Marker) {
            final ConversionData conv = convResult.getData();
            final String articleId = conv.getArticleId();
            final float point = convResult.getPoint();
            final int resAgain = convResult.resAgain;
        }
        Logger.logInfo("AdcConversionTask: status is success.:" + convResult.toString());
    }
}
