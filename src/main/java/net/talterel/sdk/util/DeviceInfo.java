/*
 * Static Android helpers for an SDK: they read the host app's manifest meta-data, build a
 * user-agent string, test for installed packages and network state, rewrite URL queries and derive
 * a persistent device identifier. setContext has to be called first; the context-dependent methods
 * either throw AdcRuntimeException while it is null or fail when they dereference it. getDeviceId
 * tries a stored random id, then the telephony id, then a hashed Wi-Fi MAC, and finally a fresh
 * UUID that it saves to a private file, and it caches the result in a static field. buildSignature
 * folds that id, in two encodings, together with the media id and key into one MD5 digest.
 */
package net.talterel.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.talterel.sdk.LogConfig;
import net.talterel.sdk.exception.AdcMessageException;
import net.talterel.sdk.exception.AdcRuntimeException;
import net.talterel.sdk.model.KeyValue;

/**
 * デバイス情報を管理します。<br>
 * 端末ごとに異なる情報が含まれます。(例: 言語、IMEI)
 */
public final class DeviceInfo implements LogConfig {
	// ----------------------------------------------
	// Static Variables
	// ----------------------------------------------
	private static Context context = null;

	/**
	 * Key/value pair behind getConfigPrimary and getConfigSecondary; nothing in this class assigns
	 * it, so both getters return null while it stays null.
	 */
	private static KeyValue config = null;

	/**
	 * Holds the id computed by getDeviceId; an empty value means it has not been computed yet, so
	 * the first call does the full lookup and later calls return this value for the life of the
	 * class.
	 */
	private static String cachedDeviceId = "";

	/**
	 * Package names that checkRootPackages probes in order; finding any one of them installed
	 * makes it throw.
	 */
	private static String[] ROOT_PACKAGES = { "com.noshufou.android.su",
			"android.tether", "com.keramidas.TitaniumBackup",
			"com.koushikdutta.rommanager.license", "net.szym.barnacle",
			"com.z4mod.z4root" };

	// ----------------------------------------------
	// Properties
	// ----------------------------------------------
	public static Context getContext() {
		return context;
	}

	public static void setContext(final Context context) {
		// Must be called before any of the context-dependent methods below.
		DeviceInfo.context = context;
	}

	/**
	 * 設定のキーを応答します。未設定の場合は null です。
	 */
	public static String getConfigPrimary() {
		return config == null ? null : config.getKey();
	}

	/**
	 * 設定の値を応答します。未設定の場合は null です。
	 */
	public static String getConfigSecondary() {
		return config == null ? null : config.getValue();
	}

	// ----------------------------------------------
	// Public static functions
	// ----------------------------------------------
	/**
	 * アドクロップス専用UserAgentを用いて、ユーザエージェント情報を取得します。
	 *
	 * @return Userエージェント / 書式 {RELEASE}/{MODEL}/{DEVICE}/{LANGUAGE}
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static String getUserAgent() {
		if (context == null) {
			throw new AdcRuntimeException();
		}
		// Only the language part of the current locale is used, such as "en", without the country.
		final String localeStr = context.getResources().getConfiguration().locale.getLanguage();

		// The slots are filled in the order release, model, device, language after a fixed prefix,
		// and the string ends with a slash; for example release 9, model M1, device d1 and
		// language en append /9/M1/d1/en/ to the prefix.
		return new MessageFormat("8CHK.A/Android/2.1.0/{0}/{1}/{2}/{3}/")
				.format(new String[] { Build.VERSION.RELEASE, Build.MODEL, Build.DEVICE, localeStr, });
	}

	/**
	 * パッケージ名を指定してパッケージがインストールされているか判断します。
	 *
	 * @param packageName パッケージ名(文字列)
	 * @return インストールされていれば true
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static boolean isPackageInstalled(String packageName) {
		if (context == null) {
			throw new AdcRuntimeException();
		}
		boolean installedPackage = false;
		final PackageManager manager = context.getPackageManager();
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package, so reaching
			// the next line means the package is installed; flag 0 asks for no extra data.
			manager.getApplicationInfo(packageName, 0);
			installedPackage = true;
		} catch (final PackageManager.NameNotFoundException e) {
			// not installed
		}
		return installedPackage;
	}

	/**
	 * メタデータ "ADC_MEDIA_SITE_ID"に設定される値を収益化識別子として応答します。<br>
	 * @return 収益化識別子
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static String getAppMediaId() {
		if (context == null) {
			throw new AdcRuntimeException();
		}

		ApplicationInfo appInfo = null;
		try {
			// GET_META_DATA is required, otherwise metaData is not filled in.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("getAppMediaId faild. ", e);
			// A lookup failure on the app's own package is logged and yields null instead of
			// throwing.
			return null;
		}

		// The value is read as Object and turned into text, so a numeric meta-data entry also
		// comes back in its string form.
		return appInfo.metaData.get("ADC_MEDIA_SITE_ID").toString();
	}

	/**
	 * storePackageNameで指定されたパッケージがインストールされているかを確認します。<br>
	 * ログレベルがVERBOSEの場合は、インストール済みパッケージ一覧も走査します。<br>
	 * @param storePackageName インストール対象のパッケージ名
	 * @return true:パッケージがインストール済み false:未インストール態
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static boolean isDelivered(String storePackageName) {
		// パッケージ名が空の場合はインストール済みとみなす
		if (StringUtils.isEmpty(storePackageName)) {
			return true;
		}

		final String checkMessage = "check deliverred:" + storePackageName;
		Logger.logDebug();

		// The package listing below runs only at VERBOSE level; it only logs and does not change
		// the result.
		if (LOG_LEVEL == LogLevel.VERBOSE.getValue()) {
			// インストール済みアプリ一覧のlabelとpackage名を出力
			final PackageManager packageManager = context.getPackageManager();
			// ACTION_MAIN without a category matches every activity that declares the main action.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
			// Sorting by display label makes the log read alphabetically.
			Collections.sort(infoList, new ResolveInfo.DisplayNameComparator(packageManager));
			for (final ResolveInfo info : infoList) {
				String appLog = new StringBuilder().append("appName:")
						.append(info.loadLabel(packageManager).toString()).append(":package:")
						.append(info.activityInfo.packageName).append(":storePackageName:").append(storePackageName)
						.toString();
				Logger.logDebug();
			}
		}

		// インストール済みか否か
		return DeviceInfo.isPackageInstalled(storePackageName);
	}

	/**
	 * メタデータ "ADC_MEDIA_SITE_KEY"に設定される値を収益化鍵として応答します。
	 *
	 * @return 収益化鍵
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static String getAppMediaKey() {
		if (context == null) {
			throw new AdcRuntimeException();
		}
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("getAppMediaKey faild. ", e);
			return null;
		}

		return appInfo.metaData.get("ADC_MEDIA_SITE_KEY").toString();
	}

	/**
	 * メタデータ "ADC_LIST_COUNT"に設定される値を広告リスト項目表示数として応答します。
	 *
	 * @return int 広告リスト項目表示数
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static int getAppListCount() {
		if (context == null) {
			throw new AdcRuntimeException();
		}

		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("getAppListCount faild. ", e);
			// When the lookup fails, 5 is returned as the item count.
			return 5;
		}

		// Going through toString before parsing accepts both an Integer and a String entry, so 10
		// and "10" both give 10; non-numeric text throws NumberFormatException.
		return new Integer(appInfo.metaData.get("ADC_LIST_COUNT").toString()).intValue();
	}

	/**
	 * メタデータ "ADC_CONVERSION_TIMER_INTERVAL"に設定される値を成果確認をする間隔をして応答します。
	 *
	 * @return int 成果確認をする間隔
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static int getConversionTimerInterval() {
		if (context == null) {
			throw new AdcRuntimeException();
		}

		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("getConversionTimterInterval faild. ", e);
			// When the lookup fails, 60 is returned as the interval.
			return 60;
		}

		// Parsed the same way as the list count, so a numeric entry and its text form give the
		// same result.
		return new Integer(appInfo.metaData.get("ADC_CONVERSION_TIMER_INTERVAL").toString()).intValue();
	}

	/**
	 * メタデータ "ADC_USE_INSTALLED_LIST_ITEM"に設定される値を「インストール済みリスト項目の使用」として応答します。
	 *
	 * @return boolean インストール済みリスト項目の使用
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static boolean isUseInstalledListItem() {
		if (context == null) {
			throw new AdcRuntimeException();
		}

		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("useInstalledListItem faild. ", e);
			return false;
		}

		// Boolean(String) is true only for "true" in any letter case, so a Boolean true entry or
		// the text true yields true and any other value yields false.
		return new Boolean(appInfo.metaData.get("ADC_USE_INSTALLED_LIST_ITEM").toString()).booleanValue();
	}

	/**
	 * メタデータ "ADC_USE_POINT_DISPLAY_ITEM"に設定される値を「ポイント表示リンクの使用」として応答します。
	 *
	 * @return boolean ポイント表示リンクの使用
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static boolean isUsePointDisplayItem() {
		if (context == null) {
			throw new AdcRuntimeException();
		}

		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("usePointDisplayItem faild. ", e);
			return false;
		}

		// Parsed like isUseInstalledListItem: only "true" in any letter case gives true.
		return new Boolean(appInfo.metaData.get("ADC_USE_POINT_DISPLAY_ITEM").toString()).booleanValue();
	}

	/**
	 * メタデータ "ADC_INSTALLED_LIST_ITEM_URL"に設定される値を「インストール済みリスト項目のURL」として応答します。
	 *
	 * @return String インストール済みリスト項目のURL
	 * @throws AdcRuntimeException
	 *             初期化前にこのメソッドを使用すると例外がスローされます。
	 */
	public static String getInstalledListItemUrl() {
		if (context == null) {
			throw new AdcRuntimeException();
		}

		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.logError("getInstalledListItemUrl faild. ", e);
			return null;
		}

		return appInfo.metaData.get("ADC_INSTALLED_LIST_ITEM_URL").toString();
	}

	/**
	 * 広告検索のための署名を作成します。
	 * 
	 * @param referrer
	 *            端末のクエリー情報
	 * @return 署名
	 */
	public static String buildSignature(String referrer) {
		// The order of the parts decides the digest, so any reordering changes the signature; the
		// device id enters twice, once Base64-encoded and once DES-encrypted.
		String formatStr = new StringBuilder().append("e56").append(DeviceInfo.getAppMediaId())
				.append(referrer).append(DeviceInfo.getEncodedDeviceId())
				.append(DeviceInfo.getHashedDeviceId())
				.append(DeviceInfo.getAppMediaKey()).append("8ac").toString();

		return Crypto.md5(formatStr);
	}

	/**
	 * URLにクエリーパラメータを追加します。<br>
	 * 同じパラメータ名が既にある場合は値を置き換えます。
	 *
	 * @param url 対象URL
	 * @param key パラメータ名
	 * @param value パラメータ値(nullの場合はURLをそのまま応答します)
	 * @return パラメータを追加したURL
	 */
	public static String addUrlParam(String url, String key, String value) {
		if (value != null) {
			final MessageFormat urlFormat = new MessageFormat("{0}://{1}{2}{3}");
			URL parsedUrl;
			try {
				// An unparsable URL is logged and returned unchanged.
				parsedUrl = new URL(url);
			} catch (final MalformedURLException e) {
				Logger.logError("addUrlParam error:", e);
				return url;
			}
			final String baseUrl = parsedUrl.getPort() == -1
					? urlFormat.format(new String[] { parsedUrl.getProtocol(), parsedUrl.getHost(), "",
							parsedUrl.getPath() })
					: urlFormat.format(new String[] { parsedUrl.getProtocol(), parsedUrl.getHost(),
							":" + new Integer(parsedUrl.getPort()).toString(), parsedUrl.getPath() });
			final StringBuffer buffer = new StringBuffer(baseUrl);
			final String query = parsedUrl.getQuery();
			if (!StringUtils.isEmpty(query)) {
				// Pairs are split on & and kept in a LinkedHashMap so that the output keeps their
				// order; a name that appears twice keeps only its last value.
				final String[] pairs = query.split("&");
				final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				for (int i = 0; i < pairs.length; i++) {
					// Only the first "=" splits the pair; for "a=b=c" the value is "b=c".
					final String[] pair = pairs[i].split("=", 2);
					// 値のないパラメータは空文字として扱う
					params.put(pair[0], pair.length > 1 ? pair[1] : "");
				}
				// Only the new value is URL-encoded, and existing values are copied as they were;
				// for an existing key, put replaces the value but keeps its original position. For
				// example, query a=1&b with key c and value "x y" gives ?a=1&b=&c=x+y.
				params.put(key, URLEncoder.encode(value));
				final MessageFormat paramFormat = new MessageFormat("{0}{1}={2}");
				final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
				final StringBuffer queryBuffer = new StringBuffer();
				while (iterator.hasNext()) {
					final Map.Entry<String, String> entry = iterator.next();
					// The first entry is prefixed with ? and every later one with &.
					if (StringUtils.isEmpty(queryBuffer.toString())) {
						queryBuffer.append(paramFormat.format(new String[] { "?", entry.getKey(),
								entry.getValue() }));
						continue;
					}
					queryBuffer.append(paramFormat.format(new String[] { "&", entry.getKey(), entry.getValue() }));
				}
				buffer.append(queryBuffer.toString());
			} else {
				// When the URL has no query, the new pair becomes the whole query.
				buffer.append(new MessageFormat("?{0}={1}").format(new String[] { key, URLEncoder.encode(value) }));
			}
			url = buffer.toString();
		}
		return url;
	}
	
	/**
	 * ネットワーク接続状態を確認します。
	 * 
	 * @return true:接続状態 false:非接続状態
	 */
	public static boolean isNetworkConnected(){
		// A null context makes this call throw NullPointerException, because there is no context
		// check here.
		ConnectivityManager manager = (ConnectivityManager) DeviceInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager == null){
			return false;
		}
		
		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// disconnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info == null){
			return false;
		}
		if(info.isConnected()){
			return true;
		}
		return false;
	}

	/**
	 * 端末をRoot化しているか確認します。
	 * 
	 * @throws AdcMessageException RootPackageを発見したとき
	 */
	public static void checkRootPackages() throws AdcMessageException {
		final TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tManager != null){
			if("000000000000000".equals(tManager.getDeviceId())){
				// エミュレータは処理しない
				return;
			}
		}
		
		// Stops at the first installed package it finds, and the thrown message is the same
		// whichever package matched.
		for (int i = 0; i < ROOT_PACKAGES.length; i++) {
			String rootPkg = ROOT_PACKAGES[i];
			final String checkMessage = "check root package:" + rootPkg;
			Logger.logDebug();
			if (DeviceInfo.isPackageInstalled(rootPkg)) {
				throw new AdcMessageException("talterel security error.");
			}
		}
	}
	
	// ----------------------------------------------
	// Private static functions
	// ----------------------------------------------
	/**
	 * メタデータ "ADC_USE_APP_UNIQUE_ID"に設定される値をアプリ独自IDを使用するか否かとして応答します。
	 * @return true:アプリ独自IDを使用する false:デバイスIDを使用する
	 */
	private static boolean useAppUniqueId(){
		if (context == null) {
			throw new AdcRuntimeException();
		}
		boolean ret = false;
		
		try {
			
			final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any failure, including the key being absent so that get returns null, is caught
			// below and yields false, so an app without the flag uses the device-derived id.
			ret = new Boolean(appInfo.metaData.get("ADC_USE_APP_UNIQUE_ID").toString()).booleanValue();
		} catch (Exception e) {
			Logger.logError("useAppUniqueId faild. ", e);
			return ret;
		}
		final String message = "useAppUniqueId:" + ret;
		Logger.logDebug();
		
		return ret;
	}

	/**
	 * MACADDRESSをmd5ハッシュ化して応答します。
	 * @return mac addressがmd5で暗号化された値
	 */
	private static String getMacAddressId() {
		String md5Id = null;
		final WifiManager wifi = (WifiManager) context
		.getSystemService(Context.WIFI_SERVICE);
		// When no MAC is reported, null is returned, and getDeviceId then falls through to its
		// UUID fallback.
		final String macAddr = wifi.getConnectionInfo().getMacAddress();
		if(!StringUtils.isEmpty(macAddr)){
			final String macMessage = "mac address:" + macAddr;
			Logger.logDebug();
			// Only the MD5 digest of the MAC is returned, never the raw address.
			md5Id = Crypto.md5(macAddr);
			final String idMessage = "macAddressId:" + md5Id;
			Logger.logDebug();
		}
		return md5Id;
	}
	
	/**
	 * このデバイス固有のIDを応答します。
	 *
	 * @return デバイス固有のID
	 */
	private synchronized static String getDeviceId() {
		// Once an id is cached, no file, telephony or Wi-Fi access happens again.
		if(cachedDeviceId != null && cachedDeviceId.length() > 0){
			final String cachedMessage = "deviceID: " + cachedDeviceId;
			Logger.logDebug();
			return cachedDeviceId;
		}

		String uniqueId = "";
		String tmpId = "";
		// loadRandomDeviceId already returns the MD5 of the stored UUID, so a restored id has the
		// same form as one created below.
		String randomId = loadRandomDeviceId();
		Boolean isEmulator = false;
		// The do/while(false) runs exactly once and lets each source break out as soon as it
		// decides; the check after the loop handles whatever uniqueId holds at that point.
		do {
			// まずrandom_device_idを確認します。
			if(!StringUtils.isEmpty(randomId)){
				uniqueId = randomId;
				final String getMessage = "UID is UUID[GET]: " + uniqueId;
				Logger.logDebug();
				break;
			}
			
			// 独自ID使用フラグON
			if(useAppUniqueId()){
				// Breaking out with uniqueId still empty skips telephony and MAC, so the UUID
				// fallback below supplies the id.
				break;
			}
			
			final TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tManager != null){
				tmpId = tManager.getDeviceId();
				
				// A null or "0" telephony id counts as unavailable.
				if(tmpId == null || tmpId.equals("0")){
					Logger.logDebug();
					tmpId = "";
				}else if(tmpId.equals("000000000000000")){
					// エミュレータのIMEIは使用しない
					Logger.logDebug();
					isEmulator = true;
					tmpId = "";
				}
			}

			
			// IMEIが取得できない場合はMACADDRESS
			if(StringUtils.isEmpty(tmpId)){
				// getMacAddressId may return null; the empty check after the loop covers that.
				uniqueId = getMacAddressId();
				final String macMessage = "UID is MACADDRESS:" + tmpId;
				Logger.logDebug();
				break;
			}

			// IMEIが取得できれば
			final String imeiMessage = "UID is IMEI[original]:" + tmpId;
			Logger.logDebug();
			// The raw telephony id is never kept as the result; only its MD5 is used.
			tmpId = Crypto.md5(tmpId);
			final String imeiHashMessage = "UID is IMEI md5:" + tmpId;
			Logger.logDebug();
			
			// エミュレータ処理
			if(isEmulator){
				if(randomId.length() > 0){
					randomId = uniqueId;
					final String setMessage = "set load random deviceID: " + randomId;
					Logger.logDebug();
					break;
				}
			}else if(randomId.length() > 0){
				randomId = uniqueId;
				final String setMessage = "set load random deviceID: " + randomId;
				Logger.logDebug();
				break;
			}

			// IMEIのmd5をIDとして使用
			uniqueId = tmpId;
		} while (false);

		// Reached when no source produced an id or the app-unique flag is set; the raw UUID is
		// saved and its MD5 becomes the id, which matches what loadRandomDeviceId returns on later
		// runs.
		if (uniqueId == null || uniqueId.length() == 0) {
			tmpId = UUID.randomUUID().toString();
			final String createMessage = "UID is UUID[CREATE]: " + tmpId;
			Logger.logDebug();
			// RandomUUIDの保存
			saveRandomDeviceId(tmpId);
			tmpId = Crypto.md5(tmpId);
			uniqueId = tmpId;
		}

		cachedDeviceId = uniqueId;
		final String resultMessage = "deviceID: " + cachedDeviceId;
		Logger.logDebug();

		return cachedDeviceId;
	}

	/**
	 * デバイス固有のIDをエンコードして応答します。
	 *
	 * @return エンコードしたデバイス固有のID
	 */
	public synchronized static String getEncodedDeviceId() {
		final String did = getDeviceId();
		final String message = "after:" + Base64Encoder.encode(did.getBytes());
		Logger.logDebug();
		// Returns the Base64 form of the id's bytes.
		return Base64Encoder.encode(did.getBytes());
	}

	/**
	 * DES + Base64エンコードしたデバイス固有のIDを応答します。
	 *
	 * @return ハッシュ化したデバイス固有のID
	 */
	public static synchronized String getHashedDeviceId() {
		String did = null;

		final String uid = DeviceInfo.getDeviceId();
		// An empty id yields an empty result without encryption.
		if (uid.length() <= 0) {
			did = "";
		} else {
			try {
				// The id is Base64-encoded before DES encryption; if encryption fails, the error
				// is logged and null is returned, so buildSignature receives null.
				did = Crypto.encryptDes(Base64Encoder.encode(uid.getBytes()));
			} catch (final GeneralSecurityException e) {
				Logger.logErrorMessage("getDeviceId failed. "
						+ e.getMessage());
			}
		}
		return did;
	}
	
	/**
	 * このデバイス固有のIDをファイルから読み込んで応答します。 読み込みに失敗すると空文字で応答します。
	 *
	 * @return デバイス固有のID
	 */
	private synchronized static String loadRandomDeviceId() {
		String randomId = "";
		FileInputStream in = null;
		// A missing file (nothing saved yet) and read errors both leave randomId empty, which
		// makes getDeviceId look at other sources.
		try {
			final Properties props = new Properties();
			in = context.openFileInput("__TALTEREL_RANDOM_DEVICE_ID__");

			props.load(in);
			// A file without this property also yields an empty string.
			randomId = props.getProperty("random_device_id", "");
		} catch (final FileNotFoundException e) {
			// debug
			Logger.logDebug();
		} catch (final IOException e) {
			Logger.logErrorMessage("loadRandomDeviceId failed. "
					+ e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					// ignore.
				}
			}
		}
		if(randomId == null){
			randomId = "";
		}
		
		// LOG
		final String loadMessage = "load1: random_device_id:" + randomId;
		Logger.logDebug();
		
		if(!StringUtils.isEmpty(randomId)){
			// The file holds the raw UUID; hashing it on load gives the same MD5 that getDeviceId
			// produced when it created and saved it.
			randomId = Crypto.md5(randomId);
			
			// LOG
			final String hashedMessage = "load2 after: random_device_id:" + randomId;
			Logger.logDebug();
		}
		return randomId;
	}
	
	/**
	 * デバイス固有のIDをファイルに保存します。
	 * @param new_id 保存するデバイス固有のID。
	 */
	private synchronized static void saveRandomDeviceId(final String new_id){
		// Null or empty ids are not written.
		if(new_id == null || new_id.length() <= 0){
			return;
		}
		FileOutputStream out = null;
		// Errors are only logged, so a freshly generated id still serves this process but is not
		// found by loadRandomDeviceId later.
		try {
			final Properties props = new Properties();
			// The property name and the file name must match the ones loadRandomDeviceId reads.
			props.setProperty("random_device_id", new_id);

			// MODE_PRIVATE replaces any existing file and keeps it in the app's private storage.
			out = context.openFileOutput("__TALTEREL_RANDOM_DEVICE_ID__", Context.MODE_PRIVATE);
			props.store(out, "Random Device ID");
		} catch (final FileNotFoundException e) {
			Logger.logWarning();
		} catch (final IOException e) {
			Logger.logErrorMessage("saveRandomDeviceId failed. "
					+ e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
					// ignore.
				}
			}
		}
		
		// LOG
		final String saveMessage = "save: random_device_id:" + new_id;
		Logger.logDebug();
	}	
}
