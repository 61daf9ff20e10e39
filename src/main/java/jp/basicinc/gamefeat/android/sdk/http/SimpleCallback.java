/*
 * Caller-facing outcome: start, then success or failure.
 */
package jp.basicinc.gamefeat.android.sdk.http;

import java.util.EventListener;

public interface SimpleCallback extends EventListener {
    void onFailure();

    void onStart();

    void onSuccess();
}
