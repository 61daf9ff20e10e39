/*
 * Fetches one page of ad data from AdcSdk's XML requester on a worker thread while the list screen
 * is locked. onPreExecute shows the progress bar and disables the list, and doInBackground calls
 * fetchPage. onPostExecute hides the bar, re-enables the list, moves the fetched entries into
 * AdcSdk's ad list and refreshes the adapter.
 */
package net.talterel.sdk.task;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.util.Logger;

/**
 * 広告データのリストを非同期で取得し、取得件数をロギングするタスククラスです。<br><br>
 * 取得中はプログレスバーを表示してリストを操作不可にし、取得後にアダプタへ
 * 変更を通知します。
 */

public final class XmlListLoadTask extends AsyncTask {
    private ListActivity listActivity;
    private ArrayAdapter adapter;
    private ProgressBar progressBar;

    /**
     * The activity and progress bar may be null and are then skipped; the adapter is used
     * unconditionally.
     */
    public XmlListLoadTask(final ListActivity listActivity, final ArrayAdapter adapter,
                           final ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.listActivity = listActivity;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        return AdcSdk.getXmlRequester().fetchPage();
    }

    @Override
    protected void onPostExecute(final Object result) {
        Logger.logInfo("AdcXMLRequestAsyncTaskWithListActivity onPostExecute:" +
                ((ArrayList) result).size());
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
        }

        if (listActivity != null) {
            listActivity.getListView().setEnabled(true);
            listActivity.getListView().setClickable(true);
        }
        // The worker's ads join the adapter's list here, on the UI thread.
        AdcSdk.getAdList().addAll((ArrayList) result);
        ((ArrayList) result).clear();
        // Called last, after the entries were copied and the worker's list emptied, so the adapter
        // is told of the change once it is complete.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        if (listActivity != null) {
            listActivity.getListView().setEnabled(false);
            listActivity.getListView().setClickable(false);
        }
    }
}
