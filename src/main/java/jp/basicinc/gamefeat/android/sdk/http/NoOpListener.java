/*
 * Ignores every event, for click reports whose result nobody reads; the stored client is never
 * used.
 */
package jp.basicinc.gamefeat.android.sdk.http;

final class NoOpListener implements RequestCallback {
    final GameFeatClient client;

    NoOpListener(GameFeatClient client) {
        this.client = client;
    }

    public final void onStart() {
    }

    public final void onResponse(String res) {
    }

    public final void onError() {
    }

    public final void onFinish() {
    }
}
