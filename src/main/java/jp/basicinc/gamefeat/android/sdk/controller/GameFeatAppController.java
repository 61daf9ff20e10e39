/*
 * Keeps one shared instance that holds the device identifier, site ID and user agent, and builds
 * every request to the ad API from them. getIncetance configures it once: the UUID comes from this
 * app's preferences, or else from another installed app's preferences, and the site ID comes from
 * manifest meta-data. Later calls only swap the context and clear the cached installed-app list.
 * requestAds chains two async calls: it fetches candidate packages, keeps the installed ones and
 * posts them back, relaying start, error and finish to the caller's listener. Install tracking
 * stores pending package-to-ad entries as one JSON string in this app's preferences; addCpi*
 * writes them, and sendCpi, reSendCpi and their async callbacks read, delete or timestamp them.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatAppActivity;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatOverlayActivity;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * GameFeat SDKのコントローラ
 *
 */
public class GameFeatAppController {
	// singleton
	private static GameFeatAppController instance;
	
	/**
	 * バージョン
	 */
	private String SDK_VERSION = "v1";
	/**
	 * The base address is read from a system property when the instance is created, and every URL
	 * field below is derived from it at that moment, so the property must be set before the first
	 * getIncetance call.
	 */
	private String API_DOMAIN = System.getProperty("jp.basicinc.gamefeat.server", "https://api.adsdk.example") + "/api/" + SDK_VERSION + "/";
	private String RQEUEST_UUID_URL = API_DOMAIN + "requestUUID.json";
	private String RQEUEST_APP_LIST_URL = API_DOMAIN + "requestAppList.json";
	private String REPORT_INSTALL_APPS_URL = API_DOMAIN + "reportInstallApps";
	private String RQEUEST_ADS_URL = API_DOMAIN + "requestAds/";
	private String SEND_CPI_URL = API_DOMAIN + "reportCv/";
	private String SEND_CLICK_URL = API_DOMAIN + "reportClick/";
	/**
	 * URLs starting with this prefix are ad links handled by the SDK; any other URL is treated as
	 * a normal one (see isNormalUrl).
	 */
	private String DOWNLOAD_URL = "gamefeat://";
	private String REQUEST_OVERLAY = API_DOMAIN + "requestOverlay";
	private String REQUEST_BANNER = API_DOMAIN + "requestBanner";
	private String REQUEST_RECT_BANNER = API_DOMAIN + "requestRectBanner";
	private String CONFIG_FILE_NAME = "gamefeat_sdk";
	private String UUID_KEY = "uuid";
	private String CPI_KEY = "cpi";
	private String JSON_AD_ID = "ad_id";
	private String JSON_EXPIRE = "expire";
	private String JSON_CV_TIME = "cv_time";
	/**
	 * 1000*60*60*24 = 86,400,000 ms, or 24 hours. An entry added at time t is sent by sendCpi only
	 * while now < t + this.
	 */
	private long CPI_LIMIT_TERM = (1000 * 60 * 60 * 24);
	private String META_SITE_ID = "gamefeat_site_id";
	
	/**
	 * コンテキスト
	 */
	private Context mContext;
	/**
	 * サイトID
	 */
	private String mSiteId;
	/**
	 * 端末ID
	 */
	public String mUuid;
	/**
	 * インストールアプリリスト
	 */
	private List<ApplicationInfo> mAppInfoList;
	/**
	 * Stays empty until configure runs; getUserAgent returns the default string while no instance
	 * exists.
	 */
	public String mUserAgent = "";

	/**
	 * GameFeatAppControllerインスタンスの取得
	 * 
	 * @param context コンテキスト
	 * 
	 * @return このAPIの <code>GameFeatAppController</code> オブジェクト
	 */
	public static GameFeatAppController getIncetance(Context context) {
		// Only the first call runs configure. Later calls just replace the context, so the UUID,
		// site ID and user agent keep the values from that first call.
		if (instance == null) {
			instance = new GameFeatAppController();
			instance.configure(context);	
		} else {
			instance.setContext(context);
		}
		// Clearing the cache makes the next isExistAppli query the package manager again, so apps
		// installed since the last call are seen.
		instance.mAppInfoList = null;	// インストールアプリを毎回取得
		return instance;
	}
	
	/**
	 * UserAgentの取得
	 * 
	 * @return UserAgent
	 */
	public static String getUserAgent() {
		if (instance == null) {
			return getUserAgentDefault();
		}
		return instance.mUserAgent;
	}
	
	/**
	 * デフォルトUserAgentの取得
	 * 
	 * @return デフォルトUserAgent
	 */
	private static String getUserAgentDefault() {
		StringBuilder sb = new StringBuilder();
		// Ends with "; " so configure can append further "key=value; " segments.
		sb.append("Andorid; GameFeatSDK; ");
		sb.append(Build.MODEL);
		sb.append("; API LEVEL ");
		sb.append(Build.VERSION.SDK_INT);
		sb.append("; ");
		return sb.toString();
	}
	
	/**
	 * ゲームウォールの表示
	 * 
	 * @param context コンテキスト
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, GameFeatAppActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * オーバレイの表示
	 * 
	 * @param context コンテキスト
	 */
	public static void showOverlay(Context context, int displayMode){
		Intent i = new Intent(context, GameFeatOverlayActivity.class);
		// The display mode is passed to the overlay activity unchanged as an intent extra.
		i.putExtra(GameFeatOverlayActivity.DISPLAY_MODE, displayMode);
		context.startActivity(i);
	}
	
	/**
	 * 初期構成
	 * 
	 * @param context コンテキスト
	 */
	private void configure(Context context){
		setContext(context);
		mUuid = getUuid();
		// デフォルトのユーザーエージェントの取得
		mUserAgent = getUserAgentDefault();
        // ユーザエージェント用情報取得    
		try {
			// If the service lookup or any getter throws, the exception is caught and the agent
			// keeps the segments already appended.
			TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			mUserAgent = mUserAgent + "Operator=" + telephonyManager.getSimOperator() + "; ";
			mUserAgent = mUserAgent + "OperatorName=" + telephonyManager.getSimOperatorName() + "; ";
			mUserAgent = mUserAgent + "PhoneType=" + telephonyManager.getPhoneType() + "; ";
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// PreferenceにUUIDがなければ他アプリのPreferenceからUUIDの取得を試す 
		if(!isUuid()){
			mUuid = searchUuid();
		}
		try{
			// If the meta-data or the key is absent, the call throws, the exception is swallowed,
			// and mSiteId keeps its previous value (null on first configure).
			PackageItemInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			mSiteId = appInfo.metaData.get(META_SITE_ID).toString();
		}catch (Exception e) {
			//サイトIDの取得に失敗
		}
	}
	
	/**
	 * コンテキストの保存
	 * 
	 * @param context コンテキスト
	 */
	private void setContext(Context context){
		// Stores the application context, so the long-lived singleton does not hold on to an
		// activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * UUIDの保持状況
	 * 
	 * @return UUIDのtrue/false
	 */
	public boolean isUuid(){
		// Both null and empty count as no UUID; getUuid returns "" when the key was never saved.
		if (mUuid == null || mUuid.length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Uuidの取得
	 */
	private String getUuid(){
		SharedPreferences sp = getSelfPreference();
		return sp.getString(UUID_KEY, "");
	}
	
	/**
	 * 広告取得リクエストのURLを取得
	 * 
	 * @return 広告取得リクエストのURL
	 */
	public String getRequestAdsUrl(){
		// Example: uuid "abc" and site "12" give RQEUEST_ADS_URL + "?uuid=abc&site_id=12".
		StringBuilder sb = new StringBuilder();
		sb.append(RQEUEST_ADS_URL);
		sb.append("?uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		return sb.toString();
	}
	
	/**
	 * ゲームウォール広告の取得 （全ての処理を行う）
	 * 
	 * @param listener イベント処理用リスナ
	 */
	public void requestAds(GameFeatAppControllerListener listener) {
		// インストールアプリ取得
		requestAppList(listener);
	}
	
	/**
	 * インストールアプリの取得
	 * 
	 * @param listener イベント処理用リスナ
	 */
	private void requestAppList(final GameFeatAppControllerListener listener) {
		// 非同期リクエスト用リスナ
		GameFeatAsyncRequestListener clientListener = new GameFeatAsyncRequestListener(){

			// Expects {"Items":{"packagename":[...]}} and keeps only the names isExistAppli finds
			// installed. A parse failure reports onError and then onFinish itself, because this
			// task's onFinish is empty.
			@Override
			public void onSuccess(String responseStr) {
				try {
					JSONObject json = new JSONObject(responseStr);
					JSONArray jsonArray = json.getJSONObject("Items").getJSONArray("packagename");
					JSONArray jsonPackageNames = new JSONArray();
		            for (int i = 0; i < jsonArray.length(); i++) {
		            	String packageName = jsonArray.getString(i);
		                // パッケージ名がインストールされているのか調べる
		            	if (isExistAppli(packageName)){
		                	// してある場合 リストに追加
		            		jsonPackageNames.put(packageName);
		                }	
		            }
		            postPackage(jsonPackageNames, listener);
				} catch (Exception e) {
					listener.onError();
					listener.onFinish();
				}
			}
	
			@Override
			public void onStart() {
				// The caller's onStart fires here and again when postPackage's task starts, so a
				// full requestAds reports onStart twice.
				listener.onStart();
			}

			// Left empty because completion is reported by postPackage's task or by the error
			// paths here. Forwarding it would make the caller see onFinish twice.
			@Override
			public void onFinish() {
				// 完了通知はpostPackage側で行う
			}

			@Override
			public void onError() {
				// Calls onFinish as well, since the empty onFinish above will not.
				listener.onError();
				listener.onFinish();
			}

		};
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequest client = new GameFeatAsyncRequest(clientListener);
		// リクエスト開始
		StringBuilder sb = new StringBuilder();
		sb.append(RQEUEST_APP_LIST_URL);
		sb.append("?uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		client.get(sb.toString());
	}
	
	/**
	 * インストールパッケージの送信
	 * 
	 * @param jsonPackageNames パッケージ名
	 * @param listener イベント処理用リスナ
	 */
	private void postPackage(JSONArray jsonPackageNames, final GameFeatAppControllerListener listener) {
		// 非同期リクエスト用リスナ
		GameFeatAsyncRequestListener clientListener = new GameFeatAsyncRequestListener(){

			@Override
			public void onSuccess(String responseStr) {
				// The response body is ignored; only the status decides between success and error.
				listener.onSuccess();
			}

			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}

			@Override
			public void onError() {
				listener.onError();
			}
			
		};
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequest client = new GameFeatAsyncRequest(clientListener);
		// 送信JSON文字列生成
		JSONObject json = new JSONObject();	
		// Exceptions while building the body are ignored, and the post goes out with whatever
		// fields were set. putOpt skips the packages field if the array is null.
		try {
			json.put("uuid", mUuid);
			json.put("site_id", mSiteId);
			json.putOpt("packages", jsonPackageNames);
		} catch (Exception e) {}
		// リクエスト開始
		client.post(REPORT_INSTALL_APPS_URL, json.toString());	
	}
	
	/**
	 * インストール済みアプリのPreferenceからUuidを探す
	 */
	private String searchUuid(){
		// Returns the first non-empty UUID found in any installed app's preferences, in package
		// manager order, or "" if none has one.
		String uuid = "";
		PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> appInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for(ApplicationInfo appinfo : appInfoList){
			// getOtherPreference returns null when the other package's context cannot be created;
			// such packages are skipped.
			SharedPreferences sp = getOtherPreference(appinfo.packageName);
			if(sp != null){
				uuid = sp.getString(UUID_KEY, "");
				if(uuid.length() != 0){
					break;
				}
			}
		}
		return uuid;
	}

	/**
	 * UUIDの登録
	 */
	public void registUuid(final GameFeatAppControllerListener listener){
		// 非同期リクエスト用リスナ
		GameFeatAsyncRequestListener clientListener = new GameFeatAsyncRequestListener(){

			// Expects {"Items":{"uuid":...}}. The UUID is stored in memory and committed to this
			// app's preferences before the listener's onSuccess. A parse failure calls onError,
			// and the task's onFinish still follows.
			@Override
			public void onSuccess(String responseStr) {
				try {
					JSONObject json = new JSONObject(responseStr);
					mUuid = json.getJSONObject("Items").getString("uuid");
					SharedPreferences mSharedPreferences = getSelfPreference();
					SharedPreferences.Editor e = mSharedPreferences.edit();
					e.putString(UUID_KEY, mUuid);
					e.commit();
					listener.onSuccess();
				} catch (Exception e) {
					listener.onError();
				}
			}

			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}

			@Override
			public void onError() {
				listener.onError();
			}
			
		};
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequest client = new GameFeatAsyncRequest(clientListener);
		// リクエスト開始
		client.get(RQEUEST_UUID_URL);
	}

	/**
	 * URLが通常URLかGamefeatURLかを判断する
	 */
	public boolean isNormalUrl(String url) {
		if (url.indexOf(DOWNLOAD_URL) == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public String getOtherDlUrl(String url) {
		String mUrl = "";
		try {
			URI uri = new URI(url);
			List<NameValuePair> list = URLEncodedUtils.parse(uri, "UTF-8");
			for (NameValuePair valuePair : list) {
				if (valuePair.getName().compareTo("url") == 0) {
					mUrl = valuePair.getValue();
					break;
				}
			}
		} catch (Exception e) {
			mUrl = "";
		}
		return mUrl;
	}
	
	/**
	 * cpi
	 * cpi情報を保存
	 */
	public GameFeatAd addCpiFromUrl(String url){
		String adid = "";
		String packagename = "";
		if (url.indexOf(DOWNLOAD_URL) == 0) {
			try {
				URI uri = new URI(url);
				List<NameValuePair> list = URLEncodedUtils.parse(uri, "UTF-8");
				for (NameValuePair valuePair : list) {
					if (valuePair.getName().compareTo("ad_id") == 0){
						adid = valuePair.getValue();
					} else if (valuePair.getName().compareTo("id") == 0){
						packagename = valuePair.getValue();
					}
				}
				addCpi(packagename, adid);
			} catch (Exception e) { }
		}
		return new GameFeatAd(packagename,adid);
	}
	
	/**
	 * マーケットのURLを解析してcpiに挿入
	 */
	public GameFeatAd addCpiFromMarketUrl(String url){
		// Same parsing as addCpiFromUrl, but with no scheme check, so any parsable URL is stored.
		String adid = "";
		String packagename = "";
		try {
			URI uri = new URI(url);
			List<NameValuePair> list = URLEncodedUtils.parse(uri, "UTF-8");
			for (NameValuePair valuePair : list) {
				if (valuePair.getName().compareTo("ad_id") == 0){
					adid = valuePair.getValue();
				} else if (valuePair.getName().compareTo("id") == 0){
					packagename = valuePair.getValue();
				}
			}
			addCpi(packagename, adid);
		} catch (Exception e) { }
		return new GameFeatAd(packagename,adid);
	}
	
	/**
	 * Read-modify-write of the map {package: {ad_id, expire = now + 24h, cv_time = 0}}. Re-adding
	 * a package replaces its entry and restarts its expiry. Any failure drops the change silently.
	 */
	private void addCpi(String packageName, String adid) {
		JSONObject json = getCpi();
		// A missing or unparsable stored string starts a new map, so unparsable old content is
		// overwritten on commit.
		if (json == null) {
			json = new JSONObject();	
		}
		try {
			if (json.has(packageName)) {
				json.remove(packageName);			
			}
			JSONObject obj = new JSONObject();
			obj.put(JSON_AD_ID, adid);
			obj.put(JSON_EXPIRE, (System.currentTimeMillis()+CPI_LIMIT_TERM));
			obj.put(JSON_CV_TIME, 0);
			json.put(packageName, obj);
			SharedPreferences mSharedPreferences = getSelfPreference();
			SharedPreferences.Editor e = mSharedPreferences.edit();
			e.putString(CPI_KEY, json.toString());
			e.commit();
		} catch (Exception e) { }
		
	}
	
	private JSONObject getCpi() {
		SharedPreferences sp = getSelfPreference();
		try {
			// The "" default cannot be parsed as JSON, so a key that was never saved yields null.
			return new JSONObject(sp.getString(CPI_KEY, ""));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sends a conversion for each stored package that is now installed and not yet expired.
	 * Expired entries of installed packages are deleted. Entries for packages that are not
	 * installed are kept whatever their expiry.
	 */
	public void sendCpi() {
		JSONObject json = getCpi();		
		if (json == null) {
			json = new JSONObject();	
		}
		for (Iterator iterator = json.keys();iterator.hasNext();){
			String packageName = (String)(iterator.next());
			log("JSON_LOOP:" + packageName);
			if (isExistAppli(packageName)) {
				// CPI
				try {
					JSONObject obj = json.getJSONObject(packageName);
					if (System.currentTimeMillis() < obj.getLong(JSON_EXPIRE)) {
						String adid = obj.getString(JSON_AD_ID);
						long cvTime = obj.getLong(JSON_CV_TIME);
						sendCpi(packageName, adid, cvTime);
					} else {
						// 有効期間外
						log("TIME_OVER");
						// On Android, keys() iterates the object's own key set, so this removes
						// the entry from json, and the write below drops it.
						iterator.remove();
					}
				} catch (Exception e) {
				}
			}
		}
		// The map is written back even when nothing was removed.
		SharedPreferences mSharedPreferences = getSelfPreference();
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putString(CPI_KEY, json.toString());
		e.commit();
	}
	
	/**
	 * Resends only entries whose cv_time is non-zero, set when an earlier send failed. There is no
	 * install or expiry check here, and nothing is written back.
	 */
	public void reSendCpi() {
		JSONObject json = getCpi();		
		if (json == null) {
			json = new JSONObject();	
		}
		for (Iterator iterator = json.keys();iterator.hasNext();){
			String packageName = (String)(iterator.next());
			try {
				JSONObject obj = json.getJSONObject(packageName);
				long cvTime = obj.getLong(JSON_CV_TIME);
				if (cvTime > 0) {
					String adid = obj.getString(JSON_AD_ID);
					sendCpi(packageName, adid, cvTime);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reports a click and ignores every outcome of the request.
	 */
	public void sendClick(GameFeatAd adinfo) {
		// 非同期リクエスト用リスナ
		GameFeatAsyncRequestListener listener = new GameFeatAsyncRequestListener(){

			@Override
			public void onSuccess(String responseStr) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError() {
			}

		};
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequest client = new GameFeatAsyncRequest(listener);
		// リクエスト開始
		StringBuilder sb = new StringBuilder();
		sb.append(SEND_CLICK_URL);
		sb.append("?pid=");
		sb.append(adinfo.getPackagename());
		sb.append("&uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		sb.append("&ad_id=");
		sb.append(adinfo.getAdID());
		client.get(sb.toString());
	}
	
	/**
	 * A cv_time of 0 marks a first attempt, so the current time is sent instead. On success the
	 * entry is removed from a fresh read of the stored map. On a first-attempt error the current
	 * time is saved as cv_time, so reSendCpi picks the entry up later; failed resends keep the
	 * time already saved.
	 */
	private void sendCpi(final String packageName,final String adid,final long cvTime) {
		// 非同期リクエスト用リスナ
		GameFeatAsyncRequestListener listener = new GameFeatAsyncRequestListener(){

			@Override
			public void onSuccess(String responseStr) {
				try {
					JSONObject json = getCpi();
					if (json == null) {
						json = new JSONObject();	
					}
					json.remove(packageName);
					SharedPreferences mSharedPreferences = getSelfPreference();
					SharedPreferences.Editor e = mSharedPreferences.edit();
					e.putString(CPI_KEY, json.toString());
					e.commit();
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onError() {
				try {
					JSONObject json = getCpi();
					if (json == null) {
						json = new JSONObject();	
					}
					// エラーの場合にcvTimeを更新
					JSONObject obj = json.getJSONObject(packageName);
					if (cvTime == 0) {
						obj.put(JSON_CV_TIME, System.currentTimeMillis());
						json.remove(packageName);
						json.put(packageName, obj);
						SharedPreferences mSharedPreferences = getSelfPreference();
						SharedPreferences.Editor e = mSharedPreferences.edit();
						e.putString(CPI_KEY, json.toString());
						e.commit();
					}
				} catch (Exception e) {
				}
			}

		};
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequest client = new GameFeatAsyncRequest(listener);
		// リクエスト開始
		long _cvTime = cvTime;
		if (_cvTime == 0) {
			_cvTime = System.currentTimeMillis();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(SEND_CPI_URL);
		sb.append("?pid=");
		sb.append(packageName);
		sb.append("&uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		sb.append("&ad_id=");
		sb.append(adid);
		sb.append("&cv_time=");
		sb.append(_cvTime);
		client.get(sb.toString());	
	}
	
	public void startMarket(Context context,GameFeatAd adinfo){
		try {
			sendClick(adinfo);
			startOtherAppli(context, "market://details?id=" + adinfo.getPackagename().toString());
		} catch (Exception e) {
			// Exception:Market非対応端末
		}
	}
	
	public void startBrowser(Context context,GameFeatAd adinfo,String url){
		try {
			sendClick(adinfo);
			startOtherAppli(context, url);
		} catch (Exception e) {
			// Exception:Browser非対応端末
		}
	}
	
	
	private void startOtherAppli(Context context,String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);	
	}
	
	/**
	 * パッケージ名から判断してアプリがインストールされているのか調べる
	 * 
	 */
	public boolean isExistAppli(String packageName){
		// Builds the installed list once and reuses it until getIncetance clears it; each lookup
		// is a linear scan.
		if(mAppInfoList == null){
			PackageManager pm = mContext.getPackageManager();
			mAppInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		}
		for (ApplicationInfo appInfo : mAppInfoList) {
			if(appInfo.packageName.equals(packageName)){
    			return true;
            }	
        }
		return false;
	}
	
	public void log(String msg){
	}
	
	/**
	 * URLの取得
	 */
	public String getOverlayUrl(int w, int h) {
		// Appends the current time in milliseconds, so calls made in different milliseconds build
		// different URLs.
		StringBuilder sb = new StringBuilder();
		sb.append(REQUEST_OVERLAY);
		sb.append("?uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		sb.append("&w=");
		sb.append(w);
		sb.append("&h=");
		sb.append(h);
		sb.append("&time=");
		sb.append(System.currentTimeMillis());
		return sb.toString();
	}
	
	/**
	 * バナーの取得
	 */
	public void getBanner(GameFeatAsyncRequestImageListener listener) {
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequestImage client = new GameFeatAsyncRequestImage(listener);
		// リクエスト開始
		StringBuilder sb = new StringBuilder();
		// The image is fetched and delivered through the caller's listener; this method itself
		// returns nothing.
		sb.append(REQUEST_BANNER);
		sb.append("?uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		client.get(sb.toString());
	}
	
	/**
	 * 長方形バナーの取得
	 */
	public void getRectBanner(GameFeatAsyncRequestImageListener listener) {
		// 非同期リクエスト用クライアント
		GameFeatAsyncRequestImage client = new GameFeatAsyncRequestImage(listener);
		// リクエスト開始
		StringBuilder sb = new StringBuilder();
		sb.append(REQUEST_RECT_BANNER);
		sb.append("?uuid=");
		sb.append(mUuid);
		sb.append("&site_id=");
		sb.append(mSiteId);
		client.get(sb.toString());
	}
	
	/**
	 * Preferenceの取得
	 */
	private SharedPreferences getSelfPreference() {
		// The file name is "gamefeat_sdk_" plus the own package. getOtherPreference builds the
		// same pattern for other packages, so the two formats must stay in step or searchUuid
		// finds nothing.
		return mContext.getSharedPreferences(CONFIG_FILE_NAME + '_' + mContext.getPackageName(), Context.MODE_PRIVATE); 
	}
	
	/**
	 * 他アプリのPreference取得
	 * @param searchPackageName 対象パッケージ名
	 */
	private SharedPreferences getOtherPreference(String searchPackageName) {
		try {
			// Any failure, such as an unknown package, is swallowed and yields null.
			Context con = mContext.createPackageContext(searchPackageName, Context.CONTEXT_RESTRICTED);
			return con.getSharedPreferences(CONFIG_FILE_NAME + '_' + searchPackageName, Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
		return null;
	}
}
