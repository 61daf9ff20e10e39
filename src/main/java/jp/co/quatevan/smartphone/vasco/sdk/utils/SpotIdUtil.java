package jp.co.quatevan.smartphone.vasco.sdk.utils;

import android.content.Context;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.MetaDataUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;

/**
 * スポットIDの取得に関して行う
 */
public class SpotIdUtil {
	/** QuateVanSpotId */
	final static String QUATEVAN_VASCO_KEY = "QUATEVAN_VASCO_KEY";
	/** スポットID */
	static String spotId = "";
	/**
	 * spotId取得
	 * @param context
	 * @return　スポットID
	 */
	public static String getSpotId(Context context) {
		MLog.d("********** SpotIdUtil#getSpotId STRAT **********");
		// 既に保持しているSpotIDがあれば返却
		if(StringUtil.isNotEmpty(spotId)){
			// Once a non-empty value is held, metadata is never read again. An empty result is
			// looked up again on every call.
			return spotId;
		}

		// MetaDataより取得
		synchronized (spotId) {
			// Assigns the metadata value under QUATEVAN_VASCO_KEY to the static cache, which every
			// caller shares.
			spotId = MetaDataUtil.getInt(context, QUATEVAN_VASCO_KEY);
		}

		MLog.d("********** SpotIdUtil#getSpotId END **********");

		return spotId;
	}
}
