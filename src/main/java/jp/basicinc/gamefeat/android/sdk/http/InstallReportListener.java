/*
 * Maps the install report onto the caller's callback. Any successful response means success
 * whatever its body, an error means failure, and onFinish is ignored.
 */
package jp.basicinc.gamefeat.android.sdk.http;

final class InstallReportListener implements RequestCallback {
    final GameFeatClient client;
    private final SimpleCallback listener;

    InstallReportListener(GameFeatClient client, SimpleCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    public final void onStart() {
        this.listener.onStart();
    }

    public final void onResponse(String res) {
        this.listener.onSuccess();
    }

    public final void onError() {
        this.listener.onFailure();
    }

    public final void onFinish() {
    }
}
