package jp.basicinc.gamefeat.android.sdk.controller;

/**
 * 広告情報格納クラス
 *
 */
public class GameFeatAd {

	/**
	 * コンストラクタ
	 * 
	 * @param packagename 広告パッケージ名
	 * @param adid 広告ID
	 */
	public GameFeatAd(String packagename, String adid){
		// Both values are stored as given, with no null check, so the getters may return null.
		this.mPackagename = packagename;
		this.mAdID = adid;
	}
	
	/**
	 * 広告パッケージ名
	 */
	protected String mPackagename;
	/**
	 * 広告ID
	 */
	protected String mAdID;
	
	/**
	 * パッケージ名取得
	 */
	public String getPackagename(){
		return this.mPackagename;
	}
	
	/**
	 * 広告ID取得
	 */
	public String getAdID(){
		return this.mAdID;
	}
	
}
