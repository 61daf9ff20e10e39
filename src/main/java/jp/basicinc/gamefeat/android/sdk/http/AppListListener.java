/*
 * Handles the app-list response by keeping only the listed package names that are installed on
 * this device. It then posts them in the install report, whose outcome reaches the caller's
 * callback.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import org.json.JSONArray;
import org.json.JSONObject;

final class AppListListener implements RequestCallback {
    final GameFeatClient client;
    private final SimpleCallback listener;

    AppListListener(GameFeatClient client, SimpleCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    public final void onStart() {
        this.listener.onStart();
    }

    public final void onResponse(String res) {
        try {
            // Expects a body shaped like {"Items":{"packagename":[...]}}. A missing key or bad
            // JSON throws and ends in onFailure.
            JSONArray names = new JSONObject(res).getJSONObject("Items").getJSONArray("packagename");
            JSONArray packages = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                String pkg = names.getString(i);
                if (this.client.isPackageInstalled(pkg)) {
                    packages.put(pkg);
                }
            }
            // Success is not reported here; the install report's listener reports it later. The
            // caller's onStart fires a second time when that request starts.
            GameFeatClient.reportInstalledApps(this.client, packages, this.listener);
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
