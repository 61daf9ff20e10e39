/*
 * Declares the three outcomes, success, failure and error, that a callback receives.
 */
package net.talterel.sdk.callback;

/**
 * <p><strong>Callback</strong>は
 * AdcSdkのコールバックメッセージを処理するためのインタフェースです。
 */
public interface Callback {

    void onSuccess();

    void onFailure(Exception e);

    void onError(Exception e);
}
