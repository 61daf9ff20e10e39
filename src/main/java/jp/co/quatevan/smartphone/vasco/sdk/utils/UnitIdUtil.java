package jp.co.quatevan.smartphone.vasco.sdk.utils;

import android.content.Context;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.utils.MetaDataUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;

/**
 * UnitIDの取得に関して行う
 */
public class UnitIdUtil {
	/** ユニットIDのMetaDataキー */
	final static String QUATEVAN_VASCO_UNIT_KEY = "QUATEVAN_VASCO_UNIT_KEY";
	/** unitId */
	static String unitId = "";
	/**
	 * unitId取得
	 * @param context
	 * @return　ユニットID
	 */
	public static String getUnitId(Context context) {
		MLog.d("********** UnitIdUtil#getUnitId STRAT **********");
		// 既に保持しているUnitIDがあれば返却
		if(StringUtil.isNotEmpty(unitId)){
			// Returns the cached unit ID without reading metadata. An empty cached value forces a
			// new lookup on every call.
			return unitId;
		}

		// MetaDataより取得
		synchronized (unitId) {
			// Fills the shared static cache from the QUATEVAN_VASCO_UNIT_KEY metadata entry.
			unitId = MetaDataUtil.getInt(context, QUATEVAN_VASCO_UNIT_KEY);
		}

		MLog.d("********** UnitIdUtil#getUnitId END **********");

		return unitId;
	}
}
