/*
 * Receives an HTTP request's start, then its body or an error, then its finish.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import java.util.EventListener;

public interface RequestCallback extends EventListener {
    void onError();

    void onFinish();

    void onResponse(String str);

    void onStart();
}
