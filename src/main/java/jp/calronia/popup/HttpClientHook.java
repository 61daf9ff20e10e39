package jp.calronia.popup;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 通信時のフック定義
 */
interface HttpClientHook {

    /**
     * WebViewのCookieをクライアントにセットする
     * @param client    Httpクライアント
     */
    void addCookies(DefaultHttpClient client);

    /**
     * クライアントのCookieをWebViewに書き戻す
     * @param client    Httpクライアント
     */
    void saveCookies(DefaultHttpClient client);
}
