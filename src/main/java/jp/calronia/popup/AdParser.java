/*
 * Turns the ad server's JSON text into an AdInfo2, or returns null when there is no usable ad.
 */
package jp.calronia.popup;

import org.json.JSONException;
import org.json.JSONObject;

final class AdParser {
    public static AdInfo2 parseAdInfo(final String aText) {
        // Null or empty text means no ad. Malformed JSON, or a missing href, src, aid or
        // action_type key, raises JSONException; that exception is caught, so the method also
        // returns null.
        if (aText != null && !"".equals(aText)) {
            try {
                JSONObject jsonObj = new JSONObject(aText);
                Object attr = jsonObj.get("href");
                if (attr != null) {
                    final AdInfo2 bannerObj = new AdInfo2();
                    bannerObj.setLink(jsonObj.getString("href"));
                    bannerObj.setImageUrl(jsonObj.getString("src"));
                    bannerObj.setAdId(jsonObj.getInt("aid"));
                    bannerObj.setActionType(jsonObj.getString("action_type"));
                    return bannerObj;
                }
            } catch (JSONException e) {
                // 不正なJSONの場合は広告なし
            }
        }
        return null;
    }
}
