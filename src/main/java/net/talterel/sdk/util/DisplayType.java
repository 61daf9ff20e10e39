/*
 * Three display modes, each with a fixed int from 0 to 2 that getValue returns.
 */
package net.talterel.sdk.util;

public enum DisplayType {
	NONE(0),
	STRING(1),
	STRING_WITH_ICON(2);

	// 列挙値の値を格納するための変数
	private final int value;
	// 引数のある列挙子は個別にコンストラクタを呼び出す必要がある
	private DisplayType(int v) {
	    this.value = v;
	}

	// 値を取得するためのメソッドを用意しておく
	public final int getValue() {
	    return this.value;
	}
}
