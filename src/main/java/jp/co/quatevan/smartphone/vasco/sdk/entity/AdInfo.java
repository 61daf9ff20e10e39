/*
 * Plain holder for one ad's data, spot size, ad size and background colour, with all fields as
 * public strings that callers set and read directly.
 */
package jp.co.quatevan.smartphone.vasco.sdk.entity;

/**
 * 広告情報クラス
 */
public class AdInfo {
	/** 広告情報データ*/
	public String data;

	/** 広告枠サイズ */
	public String adSpotSize;

	/** 広告サイズ */
	public String adSize;

	/** 背景色 */
	public String backgroundColor;
	
	@Override
	public String toString(){
		// A null field prints as the text "null".
		return "AdInfo [data=" + data + ", adSpotSize=" + adSpotSize + ", adSize="
				+ adSize + ", backgroundColor=" + backgroundColor + "]";
	}
}
