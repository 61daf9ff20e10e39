/*
 * Settles one stored conversion after its report request. On success the package's entry is
 * dropped from the saved ad map. On failure, an entry never tried before is stamped with the
 * failure time, which lets retryUnreportedConversions resend it later.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import android.content.SharedPreferences;

import org.json.JSONObject;

final class ConversionListener implements RequestCallback {
    final GameFeatClient client;
    private final long cvTime;
    private final String pid;

    ConversionListener(GameFeatClient client, String pid, long cvTime) {
        this.client = client;
        this.pid = pid;
        this.cvTime = cvTime;
    }

    public final void onStart() {
    }

    public final void onResponse(String res) {
        try {
            JSONObject map = this.client.loadAdMap();
            if (map == null) {
                map = new JSONObject();
            }
            // Removing the entry stops later passes from reporting this conversion again; an
            // absent key is a no-op.
            map.remove(this.pid);
            SharedPreferences.Editor editor = this.client.getPrefs().edit();
            editor.putString(this.client.cpiKey, map.toString());
            editor.commit();
        } catch (Exception e) {
        }
    }

    public final void onError() {
        try {
            JSONObject map = this.client.loadAdMap();
            if (map == null) {
                map = new JSONObject();
            }
            // Throws if the package no longer has an entry, and the empty catch then leaves
            // storage unchanged.
            JSONObject json = map.getJSONObject(this.pid);
            // Only a first attempt (stored cv_time 0) is stamped, so a retried entry keeps the
            // time of its first failure.
            if (this.cvTime == 0) {
                json.put(this.client.cvTimeKey, System.currentTimeMillis());
                map.remove(this.pid);
                map.put(this.pid, json);
                SharedPreferences.Editor editor = this.client.getPrefs().edit();
                editor.putString(this.client.cpiKey, map.toString());
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    public final void onFinish() {
    }
}
