package jp.calronia.popup;

/**
 * 広告の向き
 */
public enum Orientation {
	/** 縦向き */
	Portrait,

    /** 横向き */
	Landscape,

    /** 自動 */
	Auto,
};
