package jp.calronia.popup;

/**
 * 広告の表示モード
 * @hide
 */
enum AdMode {
	/** イグジット広告 */
	Exit,

	/** プロモーション広告など */
	Optional,
}
