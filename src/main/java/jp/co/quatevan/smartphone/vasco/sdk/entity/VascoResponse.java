package jp.co.quatevan.smartphone.vasco.sdk.entity;

/**
 * Vascoレスポンス用エンティティ
 */
public class VascoResponse{
	/** 広告種別 */
	public String adType;
	/** 広告枠サイズ */
	public String adSpotSize;
	/** 背景色 */
	public String backgroundColor;
	/** 広告サイズ */
	public String adSize;
	/** ファイルURL */
	public String fileUrl;
	/** 記録URL */
	public String sendUrl;
	/** ビーコンURL */
	public String beaconUrl;
	/** HTMLソース */
	public String htmlSource;
	/** MicroAdソース */
	public VascoResponseQuatevan quatevanSource;

	@Override
	public String toString() {
		// Nested quatevanSource is printed through its own toString, and a null field prints as the
		// text "null".
		return "VascoResponse [adType=" + adType + ", adSpotSize="
				+ adSpotSize + ", backgroundColor=" + backgroundColor
				+ ", adSize=" + adSize + ", fileUrl=" + fileUrl + ", sendUrl="
				+ sendUrl + ", beaconUrl=" + beaconUrl + ", htmlSource="
				+ htmlSource + ", quatevanSource=" + quatevanSource + "]";
	}
	
	
}
