/*
 * Fetches ad JSON from a configured server URL, turns it into VascoResponse objects and then into
 * complete HTML documents wrapped in AdInfo. The flow runs in three steps: requestToVasco returns
 * the raw JSON, convertVascoResponse parses it (descending through convertVascoResponseQuatevan
 * and convertVascoResponseImage for nested objects), and createAdInfo dispatches on adType to a
 * builder that wraps the payload in markup with sizes and colours. The class keeps no instance
 * state, only constants, so callers just need to feed each step's output into the next. Unknown
 * types and empty required values yield null or no markup, while missing JSON keys surface as
 * JSONException from the converters.
 */
package jp.co.quatevan.smartphone.vasco.sdk.logic;

import android.text.TextUtils;

import jp.co.quatevan.smartphone.sdk.common.log.MLog;
import jp.co.quatevan.smartphone.sdk.common.logic.HttpLogic;
import jp.co.quatevan.smartphone.sdk.common.utils.MAStringBuilder;
import jp.co.quatevan.smartphone.sdk.common.utils.SettingsUtil;
import jp.co.quatevan.smartphone.sdk.common.utils.StringUtil;
import jp.co.quatevan.smartphone.vasco.sdk.entity.AdInfo;
import jp.co.quatevan.smartphone.vasco.sdk.entity.VascoResponse;
import jp.co.quatevan.smartphone.vasco.sdk.entity.VascoResponseImage;
import jp.co.quatevan.smartphone.vasco.sdk.entity.VascoResponseQuatevan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSP広告情報取得ロジッククラス
 */
public class VascoAdLogic {
    /** 横向き広告判定サイズ */
    public static final int LANDSCAPE_WIDTH = 480;
    /** SDKバージョン */
    public static final String SDK_VERSION = "VA_1.1.0";
    /** 広告情報リクエストURL取得キー */
    public static final String VASCO_URL = "vascourl";

    /**
     * レスポンスJSONをVascoResponseオブジェクトへ変換する
     * @param  response    レスポンスJSON
     * @return             VascoResponseオブジェクト
     * @throws JSONException
     *                     JSONExceptionが発生した場合
     */
    public VascoResponse convertVascoResponse(String response) throws JSONException {
        // Reads the three fields common to every ad type, then only the keys its adType needs;
        // org.json getString throws JSONException when a key is absent, so one missing key aborts
        // the whole conversion.
        MLog.d("VascoAdLogic convertVascoResponse start");
        MLog.d("response: " + response);

        // Filled in step by step and returned; it is replaced by null only when adType matches
        // none of the three known values.
        VascoResponse vresp = new VascoResponse();

        // JSONオブジェクトへ変換
        JSONObject json = new JSONObject(response);

        // 広告タイプ
        vresp.adType = json.getString("adType");
        // 広告枠サイズ
        vresp.adSpotSize = json.getString("adSpotSize");
        // 背景色
        vresp.backgroundColor = json.getString("backgroundColor");

        // Each branch reads a different key set: image needs adSize, fileUrl, sendUrl and
        // beaconUrl; html needs adSize and htmlSource; quatevanSmartphone needs only the nested
        // quatevanSource object.
        if ("image".equals(vresp.adType)) {
            // 広告枠サイズ
            vresp.adSize = json.getString("adSize");
            // 広告情報画像ファイルURL
            vresp.fileUrl = json.getString("fileUrl");
            // リダイレクトURL
            vresp.sendUrl = json.getString("sendUrl");
            // ビーコンURL
            vresp.beaconUrl = json.getString("beaconUrl");

        } else if ("html".equals(vresp.adType)) {
            // 広告枠サイズ
            vresp.adSize = json.getString("adSize");
            // HTML
            vresp.htmlSource = json.getString("htmlSource");

        } else if ("quatevanSmartphone".equals(vresp.adType)) {
            // MicroAdテキスト広告オブジェクト
            vresp.quatevanSource = convertVascoResponseQuatevan(json.getString("quatevanSource"));

        } else {
            MLog.e("想定していない広告タイプです " + vresp.adType);
            // An unknown adType gives null instead of an exception; createAdInfo treats a null
            // response by logging and returning null.
            vresp = null;
        }

        return vresp;
    }

    /**
     * JSONオブジェクトをVascoResponseImageオブジェクトへ変換する
     * @param  imageJsonStr レスポンスJSON(画像広告)
     * @return              VascoResponseImageオブジェクト
     * @throws JSONException
     */
    VascoResponseImage convertVascoResponseImage(String imageJsonStr) throws JSONException {
        // Reads the nested image object, which arrives as a string and is parsed again here.
        MLog.d("VascoAdLogic convertVascoResponseImage start");
        MLog.d("response: " + imageJsonStr);

        // width, height and src are kept as strings; the HTML builders later append "px" to width
        // and height, so numeric text such as "50" is expected.
        VascoResponseImage image = new VascoResponseImage();

        JSONObject imageJsonObj = new JSONObject(imageJsonStr);
        // 幅
        image.width = imageJsonObj.getString("width");
        // 高さ
        image.height = imageJsonObj.getString("height");
        // 画像URL
        image.src = imageJsonObj.getString("src");

        // All three keys are required, and a missing one throws JSONException up through
        // convertVascoResponseQuatevan and convertVascoResponse.
        return image;
    }

    /**
     * JSONオブジェクトをVascoResponseMicroadオブジェクトへ変換する
     * @param  responseStr レスポンスJSON（MicroAd広告）
     * @return            VascoResponseMicroadオブジェクト
      * @throws JSONException
     */
    VascoResponseQuatevan convertVascoResponseQuatevan(String responseStr) throws JSONException {
        // Parses the nested ad object, reading ad_type, spot_height and creative_height for every
        // type and the remaining keys by type.
        MLog.d("VascoAdLogic convertVascoResponseQuatevan start");
        MLog.d("response: " + responseStr);

        VascoResponseQuatevan quatevan = new VascoResponseQuatevan();

        // The keys here are snake_case, unlike the camelCase keys of the outer object read by
        // convertVascoResponse.
        JSONObject json = new JSONObject(responseStr);

        // 広告タイプ
        quatevan.adType = json.getString("ad_type");
        // 高さ
         quatevan.spotHeight = json.getString("spot_height");
        // creative_height
        quatevan.creativeHeight = json.getString("creative_height");

        // text and iconText read the same five strings and action_icon; iconText also needs
        // ad_icon, banner reads text and url plus portrait and landscape images, and external only
        // external_tag.
        if ("text".equals(quatevan.adType)) {
            // テキストタイプの場合

            // テキスト
            quatevan.text = json.getString("text");
            // リダイレクトURL
            quatevan.url = json.getString("url");
            // 背景色
            quatevan.backgroundColor = json.getString("background_color");
            // 枠線色
            quatevan.borderColor = json.getString("border_color");
            // テキスト色
            quatevan.textColor = json.getString("text_color");

            // アクションアイコンオブジェクト
            quatevan.actionIcon =
                    convertVascoResponseImage(json.getString("action_icon"));

        } else if ("iconText".equals(quatevan.adType)) {
            // アイコンテキストタイプの場合

            // テキスト
            quatevan.text = json.getString("text");
            // リダイレクトURL
            quatevan.url = json.getString("url");
            // 背景色
            quatevan.backgroundColor = json.getString("background_color");
            // 枠線色
            quatevan.borderColor = json.getString("border_color");
            // テキスト色
            quatevan.textColor = json.getString("text_color");

            // アクションアイコンオブジェクト
            quatevan.actionIcon =
                    convertVascoResponseImage(json.getString("action_icon"));
            // 広告アイコンオブジェクト
            quatevan.adIcon =
                    convertVascoResponseImage(json.getString("ad_icon"));

        } else if ("banner".equals(quatevan.adType)) {
            // バナータイプの場合

            // 代替テキスト
            quatevan.text = json.getString("text");
            // リダイレクトURL
            quatevan.url = json.getString("url");

            // 縦用広告画像オブジェクト
            quatevan.portrait =
                    convertVascoResponseImage(json.getString("portrait"));
            // 横用広告画像オブジェクト
            quatevan.landscape =
                    convertVascoResponseImage(json.getString("landscape"));

        } else if ("external".equals(quatevan.adType)) {
            // 動的テンプレートタイプの場合

            // 広告データ
            quatevan.externalTag = json.getString("external_tag");

        } else {
            // The object is still returned with only the common fields set;
            // createQuatevanSmartphoneAdInfo then finds no matching type, builds no markup and
            // returns null.
            MLog.e("想定していない広告タイプです " + quatevan.adType);
        }

        // Image fields not read for the current type stay unset, and the builders read only the
        // ones their type needs.
        return quatevan;
    }

    /**
     * 広告情報の作成
     * @param vascoResponse 広告レスポンス
     * @param displayWidth  画面幅(dp)
     * @return              広告情報
     */
    public AdInfo createAdInfo(VascoResponse vascoResponse, int displayWidth) {
        // Entry point for building displayable data; displayWidth matters only for the
        // quatevanSmartphone type, where it picks the layout width and banner image.
        MLog.d("************ VascoAdLogic#createAd START ************");
        AdInfo adInfo = null;

        // A null here is what convertVascoResponse returns for an unknown adType.
        if (vascoResponse == null) {
            MLog.d("レスポンスがnullのため処理をスキップします");

        } else {
            MLog.d("↓response ===========================");
            MLog.d(vascoResponse.toString());
            MLog.d("↑response ===========================");

            // Dispatch repeats the same three adType values that convertVascoResponse accepts, so
            // an unknown type reaching here means the response object was built elsewhere.
            String adType = vascoResponse.adType;

            // The empty check comes first so an empty or missing type is logged separately from an
            // unknown one.
            if (StringUtil.isEmpty(adType)) {
                MLog.e("ad_typeが空でした");
            } else if ("image".equals(adType)) {
                // Each builder returns null when a value it needs is empty, so the caller sees
                // null for both a bad type and incomplete data.
                adInfo = createVascoImageAdInfo(vascoResponse);

            } else if ("html".equals(adType)) {
                adInfo = createVascoHtmlAdInfo(vascoResponse);
            } else if ("quatevanSmartphone".equals(adType)) {
                adInfo = createQuatevanSmartphoneAdInfo(
                        vascoResponse, displayWidth);
            } else {
                MLog.e("想定していない広告タイプです " + adType);
                adInfo = null;
            }
        }

        return adInfo;
    }

    /**
     * 画像広告情報を作成する
     * @param response VascoResponseオブジェクト
     * @return         広告情報
     */
    AdInfo createVascoImageAdInfo(VascoResponse response) {
        // Required values are checked in order fileUrl, sendUrl, adSize; the first empty one is
        // logged and null is returned without building markup.
        MLog.d("****************広告タイプ:IMAGE START****************");

        AdInfo adInfo = null;
        String fileUrl = null;
        String sendUrl = null;
        String data = null;

        // beaconUrl is not among the checked values and is written into the markup as it stands.
        fileUrl = response.fileUrl;
        if (StringUtil.isEmpty(fileUrl)) {
            MLog.e("file_urlが空でした");
            adInfo = null;
        } else {
            sendUrl = response.sendUrl;
            if (StringUtil.isEmpty(sendUrl)) {
                MLog.e("send_urlが空でした");
                adInfo = null;
            } else {
                String spotSize = response.adSize;
                if (StringUtil.isEmpty(spotSize)) {
                    MLog.e("ad_sizeが空でした");
                    adInfo = null;
                } else {
                    // Body styles use the old box-layout properties for both engines to centre the
                    // linked image horizontally and vertically.
                    MAStringBuilder buf = new MAStringBuilder();
                    buf.appendln("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
                    buf.appendln("<html>");
                    buf.appendln("<head>");
                    buf.appendln("<style type=\"text/css\">");
                    buf.appendln("body {");
                    buf.appendln("  margin            : 0;");
                    buf.appendln("  padding           : 0;");
                    buf.appendln("  display           : -moz-box;");
                    buf.appendln("  display           : -webkit-box;");
                    buf.appendln("  -moz-box-align    : center;");
                    buf.appendln("  -webkit-box-align : center;");
                    buf.appendln("  -moz-box-pack     : center;");
                    buf.appendln("  -webkit-box-pack  : center;");
                    // The ad size becomes the body height in pixels, e.g. adSize "50" produces
                    // "height : 50px;".
                    buf.appendln("  height            : " + spotSize + "px;");
                    buf.appendln("}");
                    buf.appendln("#ad_contents {");
                    buf.appendln("  margin  : 0;");
                    buf.appendln("  padding : 0;");
                    buf.appendln("}");
                    buf.appendln("#quatevanVascoimageDiv {");
                    buf.appendln("  margin  : 0;");
                    buf.appendln("  padding : 0;");
                    buf.appendln("}");
                    buf.appendln("#quatevanVascofileUrl {");
                    buf.appendln("  margin         : 0;");
                    buf.appendln("  padding        : 0;");
                    buf.appendln("  vertical-align : bottom;");
                    buf.appendln("}");
                    // The beacon image is hidden with display none, so it is loaded with the page
                    // but takes no space.
                    buf.appendln("#quatevanVascobeaconUrl {");
                    buf.appendln("  display : none;");
                    buf.appendln("  margin  : 0;");
                    buf.appendln("}");
                    buf.appendln("</style>");
                    buf.appendln("</head>");
                    buf.appendln("<body>");
                    buf.appendln("<div id=\"quatevanVascoimageDiv\">");
                    // One anchor wraps both images, so the visible image and the hidden beacon
                    // share the sendUrl link.
                    buf.appendln("  <a id=\"ad_contents\" href=" + sendUrl + ">");
                    buf.appendln("    <img id=\"quatevanVascofileUrl\" src=" + fileUrl + " />");
                    buf.appendln("    <img id=\"quatevanVascobeaconUrl\" src=" + response.beaconUrl + " />");
                    buf.appendln("  </a>");
                    buf.appendln("</div>");
                    buf.appendln("</body>");
                    buf.appendln("</html>");
                    // The finished markup is the whole document; the AdInfo also carries the outer
                    // adSpotSize, the checked adSize and the background colour.
                    data = buf.toString();
                    adInfo = new AdInfo();
                    adInfo.data = data;
                    adInfo.adSpotSize = response.adSpotSize;
                    adInfo.adSize = spotSize;
                    adInfo.backgroundColor = response.backgroundColor;
                }
            }
        }
        // The markup is logged only after a successful build, so failed builds log just their
        // error line.
        if (adInfo != null) {
            MLog.d("data情報【IMAGE】========================");
            MLog.d(adInfo.data);
            MLog.d("data情報【IMAGE】========================");
        }

        return adInfo;
    }

    /**
     * HTML広告情報を作成する
     * @param response VascoResponseオブジェクト
     * @return         広告情報
     */
    AdInfo createVascoHtmlAdInfo(VascoResponse response) {
        // Requires htmlSource and adSize, in that order, before wrapping the server-supplied HTML
        // in a page.
        MLog.d("****************広告タイプ:HTML START****************");

        AdInfo adInfo = null;

        String htmlSource = response.htmlSource;
        if (StringUtil.isEmpty(htmlSource)) {
            MLog.e("html_sourceが空でした");
            adInfo = null;
        } else {
            String spotSize = response.adSize;
            if (StringUtil.isEmpty(spotSize)) {
                MLog.e("ad_sizeが空でした");
                adInfo = null;
            } else {
                // Same centring body as the image ad, with adSize as the body height in pixels.
                MAStringBuilder buf = new MAStringBuilder();
                buf.appendln("<!doctype html>");
                buf.appendln("<html>");
                buf.appendln("<head>");
                buf.appendln("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
                buf.appendln("<style>");
                buf.appendln("body {");
                buf.appendln("  margin:0px;");
                buf.appendln("  padding:0px;");
                buf.appendln("  display           : -moz-box;");
                buf.appendln("  display           : -webkit-box;");
                buf.appendln("  -moz-box-align    : center;");
                buf.appendln("  -webkit-box-align : center;");
                buf.appendln("  -moz-box-pack     : center;");
                buf.appendln("  -webkit-box-pack  : center;");
                buf.appendln("  height            : " + spotSize + "px;");
                buf.appendln("}");
                // The universal rule aligns every element to the bottom of its line box.
                buf.appendln("* {");
                buf.appendln("  vertical-align : bottom;");
                buf.appendln("}");
                buf.appendln("</style>");
                buf.appendln("</head>");
                buf.appendln("<body>");
                // htmlSource is appended as it stands inside the body, so its own markup decides
                // the content.
                buf.appendln(htmlSource);
                buf.appendln("</body>");
                buf.appendln("</html>");
                String data = buf.toString();
                adInfo = new AdInfo();
                adInfo.data = data;
                adInfo.adSpotSize = response.adSpotSize;
                // response.adSize is the same value already checked as spotSize above.
                adInfo.adSize = response.adSize;
                adInfo.backgroundColor = response.backgroundColor;
            }
        }
        if (adInfo != null) {
            MLog.d("data情報【HTML】==============================");
            MLog.d(adInfo.data);
            MLog.d("data情報【HTML】==============================");
        }

        return adInfo;
    }

    /**
     * 広告情報の取得
     * VascoResponseより広告情報を編集し作成する（MicroAdテキスト広告対応）
     * @param  response     VascoResponseオブジェクト
     * @param  displayWidth 画面幅(dp)
     * @return              広告情報
     */
    AdInfo createQuatevanSmartphoneAdInfo(VascoResponse response,
            int displayWidth) {
        // Picks the ad height, builds markup for the nested type, and returns null when the nested
        // object, its type or the resulting markup is empty.
        MLog.d("****************広告タイプ:QUATEVAN_SMARTPHONE START****************");

        AdInfo adInfo = null;
        String data = null;

        VascoResponseQuatevan quatevanSource = null;

        // createAdInfo never passes null, but this guard keeps direct calls with null from
        // failing; later reads of response happen only inside the block where quatevanSource is
        // non-null.
        if (response != null) {
            quatevanSource = response.quatevanSource;
        }

        if (quatevanSource != null
                && !StringUtil.isEmpty(quatevanSource.adType)) {
            // 広告枠サイズの決定
            String adSize = null;
            // The outer adSpotSize wins over the nested spotHeight: adSpotSize "100" gives adSize
            // "100", while an empty adSpotSize with spotHeight "50" gives "50".
            if (StringUtil.isNotEmpty(response.adSpotSize)) {
                // 広告枠サイズがある場合はそちらを使用
                adSize = response.adSpotSize;
            } else {
                // レスポンスのspotHeightを広告枠サイズとして使用
                adSize = quatevanSource.spotHeight;
            }

            // text and iconText use adSize and displayWidth, banner only displayWidth, and
            // external neither.
            if ("text".equals(quatevanSource.adType)) {
                // テキストタイプ
                data = createQuatevanSourceText(response, adSize, displayWidth);
            } else if ("iconText".equals(quatevanSource.adType)) {
                // アイコンテキストタイプ
                data = createQuatevanSourceIcontext(
                        response, adSize, displayWidth);
            } else if ("banner".equals(quatevanSource.adType)) {
                // バナータイプの場合
                data = createQuatevanSourceBanner(
                        response, displayWidth);
            } else if ("external".equals(quatevanSource.adType)) {
                // 動的テンプレートタイプの場合
                data = createQuatevanSourceExternal(response);
            } else {
                MLog.e("想定していないMicroAd広告タイプです。 adType: "
                        + quatevanSource.adType);
            }

            // Empty data covers both an unknown nested type and a banner missing one of its
            // images.
            if (StringUtil.isEmpty(data)) {
                MLog.e("dataが空でした");
                adInfo = null;
            } else {
                adInfo = new AdInfo();
                adInfo.data = data;
                // adSpotSize is reported as empty here; its value, when present, has already been
                // used as adSize.
                adInfo.adSpotSize = "";
                adInfo.adSize = adSize;
                adInfo.backgroundColor = response.backgroundColor;
            }
        } else {
            MLog.e("quatevanSourceが空でした");
        }

        if (adInfo != null) {
            MLog.d("data情報【MICROAD】==============================");
            MLog.d(adInfo.data);
            MLog.d("data情報【MICROAD】==============================");
        }

        return adInfo;
    }

    /**
     * MicroAd動的テンプレート広告データを作成する
     * @param  response 広告レスポンス
     * @return          広告データ
     */
    String createQuatevanSourceExternal(VascoResponse response) {
        // Builds a page around external_tag with a fixed 48px height for body and container,
        // ignoring adSize.
        MAStringBuilder buf = new MAStringBuilder();
        buf.appendln("<!doctype html>");
        buf.appendln("<html>");
        buf.appendln("<head>");
        buf.appendln("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        buf.appendln("<style>");
        buf.appendln("body {");
        buf.appendln("  margin  : 0px;");
        buf.appendln("  padding : 0px;");
        buf.appendln("  height  : 48px;");
        buf.appendln("}");
        buf.appendln("#container {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        buf.appendln("  margin            : 0px;");
        buf.appendln("  padding           : 0px;");
        buf.appendln("  height            : 48px;");
        buf.appendln("}");
        buf.appendln("img {");
        buf.appendln("  vertical-align : bottom;");
        buf.appendln("}");
        buf.appendln("</style>");
        buf.appendln("</head>");
        buf.appendln("<body>");
        buf.appendln("<div id=\"container\">");
        // The tag is inserted as it stands inside the centring container, so any markup or script
        // it holds runs in the page.
        buf.appendln(response.quatevanSource.externalTag);
        buf.appendln("</div>");
        buf.appendln("</body>");
        buf.appendln("</html>");
        return buf.toString();
    }

    /**
     * MicroAdアイコンテキスト広告データを作成する
     * @param  response         広告レスポンス
     * @param  adSize           広告枠サイズ
     * @param  displayWidth     画面幅(dp)
     * @return                  広告データ
     */
    String createQuatevanSourceIcontext(VascoResponse response, String adSize, int displayWidth) {
        // adHeightの設定
        int adHeight = getAdHeight(response, adSize);

        // Width, icon-area width and font size come from two fixed layouts chosen by displayWidth:
        // below 480, e.g. 360, gives 318, 212 and 12; 480 or more, e.g. 600, gives 478, 372 and
        // 16.
        String adWidth = null;
        String iconWidth = null;
        String textFontSize = null;
        if (displayWidth < LANDSCAPE_WIDTH) {
            MLog.d("320 の広告を出力します orientation: " + displayWidth);
            adWidth = "318";
            iconWidth = "212";
            textFontSize = "12";
        } else {
            MLog.d("480 の広告を出力します orientation: " + displayWidth);
            adWidth = "478";
            iconWidth = "372";
            textFontSize = "16";
        }

        MAStringBuilder buf = new MAStringBuilder();
        buf.appendln("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        buf.appendln("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ja\" lang=\"ja\">");
        buf.appendln("<head>");
        buf.appendln("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
        buf.appendln("<style type=\"text/css\">");
        buf.appendln("body {");
        buf.appendln("  font-family : HelveticaNeue, Helvetica, HiraKakuProN-W3, sans-serif;");
        buf.appendln("  margin      : 0px;");
        buf.appendln("}");
        buf.appendln("#ad_contents {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        // Border, background and text colours are copied from the nested object into the CSS
        // without checks.
        buf.appendln("  border            : solid 1px " + response.quatevanSource.borderColor + ";");
        buf.appendln("  background        : " + response.quatevanSource.backgroundColor + ";");
        buf.appendln("  text-decoration   : none;");
        // A 318px width plus the 1px border on each side totals 320px, and 478 totals 480,
        // matching the widths named in the log lines.
        buf.appendln("  width             : " + adWidth + "px;");
        // adHeight from getAdHeight sets both the anchor and the outer div height.
        buf.appendln("  height            : " + adHeight + "px;");
        buf.appendln("  margin            : -2px;");
        buf.appendln("  padding           : 0;");
        buf.appendln("}");
        buf.appendln("#textIconDiv {");
        buf.appendln("  height  : " + adHeight + "px;");
        buf.appendln("  margin  : 0;");
        buf.appendln("  padding : 0;");
        buf.appendln("}");
        buf.appendln("#ad_icon {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        buf.appendln("}");
        buf.appendln("#ad_text {");
        buf.appendln("  text-align : left;");
        buf.appendln("}");
        buf.appendln("#ad_text_p {");
        buf.appendln("  text-decoration          : none;");
        buf.appendln("  font-weight              : bold;");
        buf.appendln("  color                    : " + response.quatevanSource.textColor + ";");
        buf.appendln("  -webkit-text-size-adjust : none;");
        buf.appendln("  line-height              : 1.4;");
        buf.appendln("  font-size                : " + textFontSize + "px;");
        buf.appendln("  text-align               : left;");
        buf.appendln("  padding                  : 0px 5px;");
        buf.appendln("  width                    : " + iconWidth + "px;");
        buf.appendln("}");
        buf.appendln("#ad_icon_img {");
        buf.appendln("  margin  : 0;");
        buf.appendln("  padding : 0;");
        // adIcon and actionIcon must be non-null here; convertVascoResponseQuatevan sets both only
        // for the iconText type.
        buf.appendln("  height  : " + response.quatevanSource.adIcon.height + "px;");
        buf.appendln("  width   : " + response.quatevanSource.adIcon.width + "px;");
        buf.appendln("}");
        buf.appendln("#action_icon {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        buf.appendln("}");
        buf.appendln("#action_icon_img {");
        buf.appendln("  height : " + response.quatevanSource.actionIcon.height + "px;");
        buf.appendln("  width  : " + response.quatevanSource.actionIcon.width + "px;");
        buf.appendln("}");
        buf.appendln("</style>");
        buf.appendln("</head>");
        buf.appendln("<body>");
        buf.appendln("<div id=\"textIconDiv\" align=\"center\">");
        // The icon, the text and the action icon all sit inside one anchor, so the whole row links
        // to the nested url.
        buf.appendln("  <a id=\"ad_contents\" href=\"" + response.quatevanSource.url + "\">");
        buf.appendln("    <div id=\"ad_icon\">");
        buf.appendln("      <img id=\"ad_icon_img\" src=\"" + response.quatevanSource.adIcon.src + "\" />");
        buf.appendln("    </div>");
        buf.appendln("    <div id=\"ad_text\">");
        buf.appendln("      <p id=\"ad_text_p\">" + response.quatevanSource.text + "</p>");
        buf.appendln("    </div>");
        buf.appendln("    <div id=\"action_icon\">");
        buf.appendln("      <img id=\"action_icon_img\" src=\"" + response.quatevanSource.actionIcon.src + "\" />");
        buf.appendln("    </div>");
        buf.appendln("  </a>");
        buf.appendln("</div>");
        buf.appendln("</body>");
        buf.appendln("</html>");
        return buf.toString();
    }

    /**
     * 広告の高さを取得する
     * @param response  広告レスポンス
     * @param adSize    広告枠サイズ
     * @return          広告の高さ
     */
    int getAdHeight(VascoResponse response, String adSize) {
        // Needs a non-null quatevanSource; both strings must parse as integers, and
        // Integer.parseInt throws NumberFormatException otherwise, which is not caught here.
        int adHeight = 0;
        if (StringUtil.isNotEmpty(response.quatevanSource.creativeHeight)
                && StringUtil.isNotEmpty(adSize)) {
            int intAdSize = Integer.parseInt(adSize);
            int creativeHeight = Integer.parseInt(response.quatevanSource.creativeHeight);

            // The creative height is used only when the slot exceeds it by more than 10: adSize 90
            // with creativeHeight 50 gives 50, while adSize 55 with creativeHeight 50 gives 55.
            if (intAdSize > creativeHeight + 10) {
                adHeight = creativeHeight;
                MLog.d("intCreativeHeightを採用");
            } else {
                adHeight = intAdSize;
                MLog.d("displayHeightを採用");
            }
        } else {
            // When either value is empty the height falls back to 48.
            adHeight = 48;
            MLog.d("creativeHeightがnullのためデフォルト値を返却. adHeight: "
                    + adHeight);
        }
        return adHeight;
    }

    /**
     * MicroAdテキスト広告データを作成する
     * @param  response         広告レスポンス
     * @param  adSize           広告枠サイズ
     * @param  displayWidth     画面幅(dp)
     * @return                  広告データ
     */
    String createQuatevanSourceText(VascoResponse response, String adSize,
            int displayWidth) {
        // adHeight設定
        int adHeight = getAdHeight(response, adSize);

        // Same 480 split as the icon-text layout: below 480 gives 318 overall, 260 for the text
        // and 14px type; otherwise 478, 420 and 16px.
        String adWidth = null;
        String textWidth = null;
        String textFontSize = null;
        if (displayWidth < LANDSCAPE_WIDTH) {
            MLog.d("320 の広告を出力します orientation: " + displayWidth);
            adWidth = "318";
            textWidth = "260";
            textFontSize = "14";
        } else {
            MLog.d("480 の広告を出力します orientation: " + displayWidth);
            adWidth = "478";
            textWidth = "420";
            textFontSize = "16";
        }

        MAStringBuilder buf = new MAStringBuilder();
        buf.appendln("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        buf.appendln("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ja\" lang=\"ja\">");
        buf.appendln("<head>");
        buf.appendln("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
        buf.appendln("<style type=\"text/css\">");
        buf.appendln("body {");
        buf.appendln("  font-family : HelveticaNeue, Helvetica, HiraKakuProN-W3, sans-serif;");
        buf.appendln("  margin:0px;");
        buf.appendln("  padding:0px;");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        // adHeight is used as the body, anchor and wrapper div height, so all three boxes stay the
        // same size.
        buf.appendln("  height            : " + adHeight + "px;");
        buf.appendln("}");
        buf.appendln("#ad_contents {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        buf.appendln("  border            : solid 1px " + response.quatevanSource.borderColor + ";");
        buf.appendln("  background        : " + response.quatevanSource.backgroundColor + ";");
        buf.appendln("  text-decoration   : none;");
        buf.appendln("  height            : " + adHeight + "px;");
        buf.appendln("  width             : " + adWidth + "px;");
        // The -2px margin is applied to an anchor whose width plus its 1px borders equals 320 or
        // 480.
        buf.appendln("  margin            : -2px;");
        buf.appendln("  padding           : 0px;");
        buf.appendln("}");
        buf.appendln("#microadvascotextDiv {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        buf.appendln("  height            : " + adHeight + "px;");
        buf.appendln("  margin            : 0;");
        buf.appendln("  padding           : 0;");
        buf.appendln("}");
        buf.appendln("#ad_text {");
        buf.appendln("  text-align : left;");
        buf.appendln("}");
        buf.appendln("#ad_text_p {");
        buf.appendln("  font-size                : " + textFontSize + "px;");
        buf.appendln("  text-decoration          : none;");
        buf.appendln("  -webkit-text-size-adjust : none;");
        buf.appendln("  line-height              : 1.4;");
        buf.appendln("  text-decoration          : none;");
        buf.appendln("  color                    : " + response.quatevanSource.textColor + ";");
        buf.appendln("  margin                   : 0px;");
        buf.appendln("  padding                  : 0px 5px;");
        buf.appendln("  width                    : " + textWidth + "px;");
        buf.appendln("}");
        buf.appendln("#action_icon {");
        buf.appendln("  display           : -moz-box;");
        buf.appendln("  display           : -webkit-box;");
        buf.appendln("  -moz-box-align    : center;");
        buf.appendln("  -webkit-box-align : center;");
        buf.appendln("  -moz-box-pack     : center;");
        buf.appendln("  -webkit-box-pack  : center;");
        // The action icon area repeats the ad background colour.
        buf.appendln("  background        : " + response.quatevanSource.backgroundColor + ";");
        buf.appendln("}");
        buf.appendln("#action_icon_img {");
        // actionIcon must be non-null; convertVascoResponseQuatevan sets it for both text and
        // iconText types.
        buf.appendln("  height : " + response.quatevanSource.actionIcon.height + "px;");
        buf.appendln("  width  : " + response.quatevanSource.actionIcon.width + "px;");
        buf.appendln("}");
        buf.appendln("</style>");
        buf.appendln("</head>");
        buf.appendln("<body>");
        buf.appendln("<div id=\"microadvascotextDiv\">");
        // The link target and the action icon source come straight from the nested object.
        buf.appendln("  <a id=\"ad_contents\" href=" + response.quatevanSource.url + ">");
        buf.appendln("    <div id=\"ad_text\">");
        buf.appendln("      <p id=\"ad_text_p\">" + response.quatevanSource.text + "</p>");
        buf.appendln("    </div>");
        buf.appendln("    <div id=\"action_icon\">");
        buf.appendln("      <img id=\"action_icon_img\" src=" + response.quatevanSource.actionIcon.src + " />");
        buf.appendln("    </div>");
        buf.appendln("  </a>");
        buf.appendln("</div>");
        buf.appendln("</body>");
        buf.appendln("</html>");
        return buf.toString();
    }

    /**
     * MicroAdバナー広告データを作成する
     * @param response         広告レスポンス
     * @param displayWidth     画面幅(dp)
     * @return                 広告データ
     */
    String createQuatevanSourceBanner(VascoResponse response, int displayWidth) {
        // Returns null unless both landscape and portrait images are present;
        // createQuatevanSmartphoneAdInfo turns that null into a null AdInfo.
        String data = null;

        VascoResponseImage bannerImage = null;

        // The landscape image is checked first, so when both are missing only the landscape
        // message is logged.
        if (response.quatevanSource.landscape == null) {
            MLog.d("バナーの横用広告情報がありませんでした");
        } else {
            if (response.quatevanSource.portrait == null) {
                MLog.d("バナーの縦用広告情報がありませんでした");
            } else {
                // 縦用画像・横用画像の選択
                // 480ピクセル以上の場合は横用
                if (displayWidth >= LANDSCAPE_WIDTH
                        && !response.quatevanSource.landscape.src.equals(
                                response.quatevanSource.portrait.src)) {
                    // Reached only when displayWidth is 480 or more and the two image sources
                    // differ: width 600 with different sources picks landscape, while width 600
                    // with equal sources or width 360 picks portrait.
                    MLog.d("横用バナー");
                    bannerImage = response.quatevanSource.landscape;
                } else {
                    MLog.d("縦用バナー");
                    bannerImage = response.quatevanSource.portrait;
                }

                MAStringBuilder buf = new MAStringBuilder();
                buf.appendln("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
                buf.appendln("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ja\" lang=\"ja\">");
                buf.appendln("<head>");
                buf.appendln("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
                buf.appendln("<style type=\"text/css\">");
                buf.appendln("body {");
                buf.appendln("  margin  : 0;");
                buf.appendln("  padding : 0;");
                // The chosen image's height sizes the body, the div and the image, and its width
                // sizes only the image.
                buf.appendln("  height  : " + bannerImage.height + "px;");
                buf.appendln("}");
                buf.appendln("#vascoBannerDiv {");
                buf.appendln("  margin  : 0;");
                buf.appendln("  padding : 0;");
                buf.appendln("  height  : " + bannerImage.height + "px;");
                buf.appendln("}");
                buf.appendln("#imageUrl {");
                buf.appendln("  vertical-align :bottom;");
                buf.appendln("  margin         : 0;");
                buf.appendln("  padding        : 0;");
                buf.appendln("  height         : " + bannerImage.height + "px;");
                buf.appendln("  width          : " + bannerImage.width + "px;");
                buf.appendln("}");
                buf.appendln("</style>");
                buf.appendln("</head>");
                buf.appendln("<body>");
                buf.appendln("<div id=\"vascoBannerDiv\" align=\"center\">");
                buf.appendln("  <a href=\"" + response.quatevanSource.url + "\">");
                // Only the alt text is HTML-encoded with TextUtils.htmlEncode; src and url are
                // written inside quotes as they stand.
                buf.appendln("    <img id=\"imageUrl\" src=\"" + bannerImage.src + "\" alt=\""
                        + TextUtils.htmlEncode(response.quatevanSource.text) + "\" />");
                buf.appendln("  </a>");
                buf.appendln("</div>");
                buf.appendln("</body>");
                buf.appendln("</html>");
                data = buf.toString();
            }
        }

        return data;
    }

    /**
     * 広告情報をリクエストしレスポンスJSONを取得する
     * @param  spotId   リクエストURLの第1パラメータ
     * @param  unitId   リクエストURLの第2パラメータ
     * @return          レスポンスJSON（取得できなかった場合はnull）
     */
    public String requestToVasco(String spotId, String unitId) {
        // Builds the request URL from the configured pattern and returns the body of a GET
        // request, or null when it comes back empty.
        MLog.d("VascoAdLogic#connectionVasco START");

        String resultString = null;

        // The setting stored under VASCO_URL is used as a String.format pattern, so its
        // placeholders decide where each argument lands.
        String url = SettingsUtil.get(VASCO_URL);
        StringBuilder buf = new StringBuilder();
        // Appends ten digits, each from (int)(Math.random() * 10), which is always 0 to 9 because
        // Math.random is below 1; a value such as "0384910275" keeps leading zeros because it
        // stays a string.
        for (int i = 0; i < 10; i++) {
            buf.append(String.valueOf((int) (Math.random() * 10)));
        }
        String timestamp = buf.toString();

        // Arguments go to the pattern in this order: spotId, unitId, the random digits, then
        // SDK_VERSION.
        String vascoRequestUrl = String.format(url, spotId, unitId, timestamp, SDK_VERSION);
        MLog.d("url *******" + vascoRequestUrl);

        HttpLogic hllogic = new HttpLogic();
        String response = hllogic.doGet(vascoRequestUrl, "");

        // An empty body is reported as null, the same value callers get when nothing could be
        // fetched.
        if (StringUtil.isEmpty(response)) {
            // レスポンスが空の場合
            MLog.e("広告情報が取得できませんでした");
            resultString = null;

        } else {
            MLog.d("VascoAdLogic#connectionVasco END");
            resultString = response;
        }

        return resultString;
    }
}
