package jp.calronia.popup;

/**
 * 取得状態
 */
public enum LoadState {
	/** 未取得 */
    Waiting,

    /** 通信中 */
    Connecting,

    /** 受信完了 */
    Received,

    /** 失敗時 */
    Failed,
}
