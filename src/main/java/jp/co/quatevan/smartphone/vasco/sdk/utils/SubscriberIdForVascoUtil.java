/*
 * Builds a per-device ID by hashing the Android ID with MD5, and returns an empty string when the
 * SDK version text is empty or the API level is below 9.
 */
package jp.co.quatevan.smartphone.vasco.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.CryptUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;

/**
 * Subscriber IDを生成するためのロジック
 * Vascoリクエスト用Util
 */
public class SubscriberIdForVascoUtil {

	/**
	 * Subscriber ID取得
	 * @return subscriberId端末特定用ID
	 * @return SDKバージョンが9未満の場合空文字を返却
	 */
	public static String getSubscriberId(Activity activity) {
		MLog.d("******** SubscriberIdForVascoUtil#getSubscriverId START ********");
		String subscriberId = "";

		// SDK Versionを取得
		if(StringUtil.isNotEmpty(Build.VERSION.SDK)) {
			// Build.VERSION.SDK holds the API level as text; for example, "8" parses to 8, skips
			// hashing and leaves the result "".
			int numVersion = Integer.parseInt(Build.VERSION.SDK);
			MLog.d("Build.VERSION.SDK: " + Build.VERSION.SDK + ", perseInt=> " + numVersion);
			// バージョンが9以上の場合のみ取得
			if (numVersion >= 9) {
				// Android-IDをmd5でハッシュ化
				String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Callers receive only the MD5 hash, never the raw Android ID.
				subscriberId = CryptUtil.md5(androidId);
			}
		}

		MLog.d("取得したsubscriberId: " + subscriberId);
		MLog.d("******** SubscriberIdForVascoUtil#getSubscriverId END ********");
		return subscriberId;
	}
}
