package jp.ralravex.MoreApps;

/**
 * ContentLoadTaskに設定するリスナー
 */
public interface LoadListener {


	/**
	 * コンテンツ取得に失敗した場合に呼ばれる
	 */
	public abstract void onNetworkError();

	/**
	 * コンテンツ取得が成功した場合に呼ばれる
	 * @param content
	 */
	public abstract void onContentLoaded(String content);
}
