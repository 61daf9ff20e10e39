package net.talterel.sdk.callback;

/**
 * <p>メソッドを持たないマーカーインタフェースです。
 */
public interface Marker {

}
