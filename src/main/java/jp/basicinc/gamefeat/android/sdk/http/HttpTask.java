/*
 * Runs one GET or POST off the main thread and passes the outcome to a RequestCallback. onStart
 * runs before the request; then onResponse gets the body or onError runs, followed by onFinish,
 * all on the UI thread. The background step calls the request helper and treats any status other
 * than its success code as an error. As with any AsyncTask, an instance can be executed only once.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import android.os.AsyncTask;

import java.util.HashMap;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatRequest;

public final class HttpTask extends AsyncTask<String, Integer, HashMap<String, String>> {
    private String getMethod;
    private RequestCallback listener;
    private String postMethod;

    public HttpTask(RequestCallback listener) {
        this.getMethod = "GET";
        this.postMethod = "POST";
        this.listener = listener;
    }

    public final void executeGet(String url) {
        execute(new String[]{this.getMethod, url});
    }

    public final void executePost(String url, String body) {
        execute(new String[]{this.postMethod, url, body});
    }

    @Override
    protected final HashMap<String, String> doInBackground(String... args) {
        String method = args[0];
        String url = args[1];
        // POST passes the body as a third argument; GET passes none, so the body defaults to "".
        String body = args.length >= 3 ? args[2] : "";
        HashMap map;
        // The method is matched by substring; a value holding neither name returns null, which
        // leads to onError.
        if (method.indexOf(this.getMethod) >= 0) {
            map = GameFeatRequest.getData(url);
        } else if (method.indexOf(this.postMethod) < 0) {
            return null;
        } else {
            map = GameFeatRequest.postData(url, body);
        }
        // The status entry is a string and is parsed here; only the success code lets the result
        // map reach onPostExecute.
        if (Integer.valueOf((String) map.get(GameFeatRequest.STATUS_CODE)).intValue() != GameFeatRequest.SUCCESS_CODE) {
            return null;
        }
        return map;
    }

    @Override
    protected final void onPostExecute(HashMap<String, String> res) {
        if (res == null) {
            this.listener.onError();
        } else {
            this.listener.onResponse(res.get(GameFeatRequest.RESULT));
        }
        this.listener.onFinish();
    }

    @Override
    protected final void onPreExecute() {
        this.listener.onStart();
    }
}
