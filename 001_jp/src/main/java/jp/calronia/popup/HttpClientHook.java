package jp.calronia.popup;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通信時のフック定義
 */
interface HttpClientHook {

    /**
     * ヘッダをセットする
     * @param client    Httpクライアント
     */
    void applyHeaders(DefaultHttpClient client);

    /**
     * ヘッダをリセットする
     * @param client    Httpクライアント
     */
    void removeHeaders(DefaultHttpClient client);
}
