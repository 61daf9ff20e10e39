/*
 * Stores the identifier returned by the uuid request on the client and in its preferences, then
 * signals success. Bad JSON or missing fields signal failure instead.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import android.content.SharedPreferences;

import org.json.JSONObject;

final class UuidRequestListener implements RequestCallback {
    final GameFeatClient client;
    private final SimpleCallback listener;

    UuidRequestListener(GameFeatClient client, SimpleCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    public final void onStart() {
        this.listener.onStart();
    }

    public final void onResponse(String res) {
        try {
            JSONObject json = new JSONObject(res);
            // Expects {"Items":{"uuid":...}}. The in-memory uuid is set before the save, so later
            // URLs use it even if the commit returns false.
            this.client.uuid = json.getJSONObject("Items").getString("uuid");
            SharedPreferences.Editor editor = this.client.getPrefs().edit();
            editor.putString(this.client.uuidKey, this.client.uuid);
            editor.commit();
            this.listener.onSuccess();
        } catch (Exception e) {
            this.listener.onFailure();
        }
    }

    public final void onError() {
        this.listener.onFailure();
    }

    public final void onFinish() {
    }
}
