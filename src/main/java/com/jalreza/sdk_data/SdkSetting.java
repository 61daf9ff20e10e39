/*
 * Fetches ad SDK configuration over HTTP and chooses which SDK to show. load must run first: it
 * reads the banner size (320 by 50 when absent), builds sdkMap through Util.createSdkMap and
 * stores each listed SDK's JSON fields as its extras. refreshWeights later fetches a weight and a
 * priority per SDK and resets the loaded flags. selectSdk picks among loaded SDKs by weighted
 * random choice or else by lowest priority, while markStockOver and enableFallback switch single
 * flags. Both fetches go through requestBody, which retries and decompresses gzip bodies through
 * GzipEntity.
 */
package com.jalreza.sdk_data;

import android.app.Activity;

import com.jalreza.util.Logger;
import com.jalreza.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkSetting {
	/**
	 * Null until load receives a non-empty data array; every method reading it checks for null and
	 * then does nothing or returns 0 or null.
	 */
	private Map<Integer, SdkData> sdkMap;
	/**
	 * Banner size from the initial response, or 320 by 50 when either key is missing.
	 */
	private int width;
	private int height;

	/**
	 * Does nothing when load built no map, when offline, or when requestBody gives no body.
	 */
	public final void refreshWeights(Activity activity, String appId, int adSpotNo) {
		if (sdkMap == null) {
			// SdkMapが初期化されていない
			return;
		}

		// オフラインチェック
		if (!Util.isNetworkConnected(activity)) {
			// オフライン
			Logger.debug("SdkDataSetting", "Netowok is Not connect");
			return;
		}

		final StringBuilder sb = new StringBuilder()
				.append(System.getProperty("com.jalreza.sdk_data.server", "https://api.sdk-config.example") + "/").append(
						"weight/").append("?app_id=").append(appId).append(
						"&ver=").append("1.4.2")
				.append("&locale=").append(Locale.getDefault());

		// ad_spot_noがある場合追加
		if (adSpotNo != 0) {
			sb.append("&ad_spot_no=").append(String.valueOf(adSpotNo));
		}

		final String result = requestBody(sb.toString());

		if (result == null) {
			return;
		}

		try {
			final JSONObject obj = new JSONObject(result);
			final JSONArray dataArray = obj.getJSONArray("data");
			final int dataCount = dataArray.length();
			Logger.debug("SdkDataSetting", "dataCount = " + dataCount);
			// 0件の場合は処理しない
			if (dataCount != 0) {

				// 一度アクティブをすべてFalseに
				for (final SdkData data : sdkMap.values()) {
					// Every SDK starts unloaded; only entries in the response with a parsable
					// weight or priority become loaded again.
					data.setLoaded(false);
				}

				Logger.info("SdkDataSetting", "Preferences "+"Init");

				for (int i = 0; i < dataCount; ++i) {
					final JSONObject sdkObj = dataArray.getJSONObject(i);
					int sdkType = 0;
					try {
						sdkType = Integer
								.parseInt(sdkObj.getString("sdk_id"));
					} catch (final Exception e) {
						sdkType = 0;
						// A missing or non-numeric sdk_id skips the entry.
						continue;
					}

					// SdkSettingに対応しているSDKIdのsdkTypeのみ処理
					if (sdkMap.get(sdkType) != null) {
						final SdkData data = sdkMap.get(sdkType);
						int w = 0;
						try {
							w = Integer.parseInt(sdkObj.getString("weight"));
							// 対応しているSDKのみ利用可になる
							data.setLoaded(true);
						} catch (final Exception e) {
							// An unparsable weight becomes 0, which keeps the SDK out of weighted
							// selection.
							w = 0;
						}
						data.setAdCount(w);

						int p = 0;
						try {
							p = Integer.parseInt(sdkObj.getString("priority"));
							// 対応しているSDKのみ利用可になる
							data.setLoaded(true);
						} catch (final Exception e) {
							// An unparsable priority becomes Integer.MAX_VALUE, outside the 1 to
							// 100 range selectSdk accepts, so the SDK can then be picked only by
							// weight.
							p = Integer.MAX_VALUE;
						}
						// Priority is stored through setTimeout and read back through getTimeout
						// in selectSdk.
						data.setTimeout(p);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed body is logged and the method returns, keeping any flags it already
			// changed.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when offline, when requestBody gives no body, or when the JSON cannot be
	 * parsed.
	 */
	public static SdkSetting load(Activity activity, String appId, int adSpotNo) {
		final SdkSetting setting = new SdkSetting();
		final String tag = "SdkDataSetting";
		final StringBuilder builder;

		// オフラインチェック
		if (!Util.isNetworkConnected(activity)) {
			// オフライン
			Logger.debug(tag, "Netowok is Not connect");
			return null;
		}

		builder = new StringBuilder()
				.append(System.getProperty("com.jalreza.sdk_data.server", "https://api.sdk-config.example") + "/")
				.append("initial/")
				.append("?app_id=").append(appId)
				.append("&ver=").append("1.4.2");

		// ad_spot_noがある場合追加
		if (adSpotNo != 0) {
			builder.append("&ad_spot_no=").append(adSpotNo);
		}

		final String result = requestBody(builder.toString());

		// SDKsに読み込めないとnullになる
		if (result == null) {
			return null;
		}

		try {
			final JSONObject obj = new JSONObject(result);
			// イメージサイズを取得する
			if (obj.has("width") && obj.has("height")) {
				setting.width = obj.getInt("width");
				setting.height = obj.getInt("height");
			} else {
				setting.width = 320;
				setting.height = 50;
			}

			final JSONArray dataArray = obj.getJSONArray("data");
			final int dataCount = dataArray.length();

			if (dataCount == 0) {
				// An empty data array returns a setting with a null map, so selectSdk then returns
				// 0.
				return setting;
			}

			// SdkMapの準備
			setting.sdkMap = Util.createSdkMap();

			for (int i = 0; i < dataCount; ++i) {
				final JSONObject sdkObj = dataArray.getJSONObject(i);
				int sdkType = 0;
				try {
					sdkType = Integer.parseInt(sdkObj.getString("sdk_id"));
				} catch (final NumberFormatException e) {
					sdkType = 0;
					// Only a non-numeric sdk_id skips the entry here; a missing one throws
					// JSONException and makes load return null.
					continue;
				}

				// SdkSettingに対応しているSDKIdのsdkTypeのみ処理
				if (setting.sdkMap.get(sdkType) != null) {
					final SdkData data = setting.sdkMap.get(sdkType);
					// extraをひとつずつ格納する
					final Map<String, String> extras = new HashMap<String, String>();
					for (final Iterator<String> iter = sdkObj.keys(); iter
							.hasNext();) {
						final String key = iter.next();
						// Every key of the entry, sdk_id included, is stored as a string in the
						// SDK's extras.
						extras.put(key, sdkObj.getString(key));
					}
					// extra情報を格納する
					data.setExtras(extras);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return setting;
	}

	/**
	 * JSONを取得
	 * 
	 * @param url
	 *            JSONを取得するURL
	 * @return 読み込んだJSONの文字列
	 */
	private static String requestBody(String url) {
		// Returns the body of the first 200 response, decompressed when gzip-encoded, or null when
		// three attempts bring no 200 or setup fails; each attempt has 5 second connect and read
		// timeouts.
		String result = null;

		// 失敗した場合最大3回再トライ
		int retry = 3;
		DefaultHttpClient httpClient = null;
		try {
			// タイムアウト5秒
			httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);

			// The post-decrement runs the body at most three times, with retry 3, 2, then 1 at the
			// test.
			while (retry-- > 0) {
				HttpEntity entity = null;
				try {
					Logger.info("SdkDataSetting", url);

					final HttpGet httpGet = new HttpGet(url);
					httpGet.setHeader("Accept-Encoding", "gzip");

					final HttpResponse waitResponse = httpClient
							.execute(httpGet);
					final int statusCode = waitResponse.getStatusLine().getStatusCode();
					
					if (statusCode == HttpStatus.SC_OK) {
						Logger.info("SdkDataSetting", "requestOK");
						// GzipEntity unwraps the body when its Content-Encoding lists gzip, which
						// the Accept-Encoding header invites.
						entity = new GzipEntity(waitResponse.getEntity());
						result = EntityUtils.toString(entity);
						// Leaving the loop here skips the retry log line.
						break;

					} else {
						Logger.warn("SdkDataSetting","HttpResponse " + statusCode);
					}

				} catch (final IOException e) {
					Logger.debug("SdkDataSetting", "Failed HttpRequest. ", e);
				} catch (final Exception e) {
						Logger.debug("SdkDataSetting", "Exception ", e);
				} finally {
					if (entity != null) {
						try {
							// Consuming releases the connection; entity is set only after a 200,
							// so only then does this run.
							entity.consumeContent();
						} catch (IOException e) {
							Logger.debug("SdkDataSetting", "IOException ", e);
						} catch (Exception e) {
							Logger.debug("SdkDataSetting", "Exception ", e);
						}
					}
				}
				// After attempt n, retry holds 3 minus n, so this logs the attempts made so far:
				// 1, 2, then 3.
				Logger.warn("SdkDataSetting", "retry " + (3-retry));
			}
		} catch (final Exception e) {
			Logger.debug("SdkDataSetting", "Exception ", e);
		} finally {
			try {
				// HttpClientを開放
				if (httpClient != null) {
					// The client is created per call, so its connection manager is shut down
					// whatever the outcome.
					httpClient.getConnectionManager().shutdown();
				}
			} catch (final Exception e) {
				Logger.debug("SdkDataSetting", "Exception ", e);
			}
		}

		return result;
	}

	/**
	 * True when any element of the Content-Encoding header is named gzip, ignoring case; false
	 * when the header is absent.
	 */
	public static boolean isGzip(final HttpEntity entity) {
		final Header header = entity.getContentEncoding();

		if (header == null) {
			return false;
		}

		final HeaderElement[] codecs = header.getElements();
		
		for (int i = 0; i < codecs.length; i++) {
			if (codecs[i].getName().equalsIgnoreCase("gzip")) {
				return true;
			}
		}
		
		return false;
	}
	
	public final int getWidth() {
		return width;
	}

	/**
	 * Returns the sdkType of the chosen SDK, or 0 when nothing qualifies; weighted SDKs take
	 * precedence over prioritised ones.
	 */
	public final int selectSdk() {
		// SdkMapが初期化されていない場合は選ぶことができない
		if (sdkMap == null) {
			return 0;
		}

		String selectName = "";
		int selectSdk = 0;

		// 全リストのweight格納
		int allWeight = 0;

		// priority格納用
		final List<SdkData> priorityList = new ArrayList<SdkData>();
		// weight格納
		final List<SdkData> weightList = new ArrayList<SdkData>();

		for (final SdkData sdk : sdkMap.values()) {

			// Sdkが未初期化 or 対応していないSDK
			if (sdk == null || !sdk.isAvailable()) {
				continue;
			}

			// 各ロード可否をチェック
			Logger.debug("SdkDataSetting", "StockOverCheck " + sdk.name + " = " + sdk.isLoaded());
			if (!sdk.isLoaded()) {
				continue;
			}

			// A positive weight puts the SDK in the weighted pool only, even when it also has a
			// priority.
			if (sdk.getAdCount() > 0) {
				allWeight += sdk.getAdCount();
				weightList.add(sdk);
				continue;
			}

			// Without weight, only priorities 1 to 100 qualify; 0, negatives and Integer.MAX_VALUE
			// do not.
			if (sdk.getTimeout() > 0 && sdk.getTimeout() <= 100) {
				priorityList.add(sdk);
			}
		}

		if (weightList.size() > 0) {
			Logger.debug("SdkDataSetting", "select with weight.");
			// weightListに1つ以上あるとき
			final Random rand = new Random();
			// Roulette choice: with weights 3 and 1, index is 0 to 3; 0, 1 or 2 minus 3 goes
			// negative at the first SDK, while 3 reaches 0 and then -1 at the second, a 3:1 split.
			int index = rand.nextInt(allWeight);

			for (final SdkData sdk : weightList) {
				index -= sdk.getAdCount();
				selectSdk = sdk.sdkType;
				selectName = sdk.name;
				if (index < 0) {
					break;
				}
			}

		} else if (priorityList.size() > 0) {
			// Priority
			Logger.debug("SdkDataSetting", "select with priority.");
			int priority = Integer.MAX_VALUE;

			for (final SdkData sdk : priorityList) {
				// The lowest value wins; strict comparison keeps the first SDK seen among equal
				// priorities, so ties follow sdkMap's iteration order.
				if (priority > sdk.getTimeout()) {
					priority = sdk.getTimeout();
					selectName = sdk.name;
					selectSdk = sdk.sdkType;
				}
			}
		} else {
			// 0もいれるとこちらにくる
			Logger.debug("SdkDataSetting", "select target sdk is none.");
		}

		Logger.debug("SdkDataSetting", "selected sdk " + selectName);
		return selectSdk;
	}

	/**
	 * Null when the map is missing or lacks the type; otherwise the SDK's extras, such as those
	 * load stores.
	 */
	public final Map<String, String> getExtras(int sdkType) {
		final SdkData sdk = (sdkMap == null) ? null : sdkMap.get(sdkType);
		return (sdk == null) ? null : sdk.getExtras();
	}

	public final int getHeight() {
		return height;
	}

	public final SdkData getSdk(int sdkType) {
		return (sdkMap == null) ? null : sdkMap.get(sdkType);
	}

	/**
	 * Counts loaded entries whether or not they are available, unlike selectSdk.
	 */
	public final int countActive() {
		int countOfActive = 0;
		if (sdkMap == null) {
			return countOfActive;
		}
		
		for (SdkData sd : sdkMap.values()) {
			if (sd.isLoaded()) {
				countOfActive++;
			}
		}
		return countOfActive;
	}

	/**
	 * Marks the SDK with type 27 loaded again, if the map holds it.
	 */
	public final void enableFallback() {
		final SdkData sdk = (sdkMap == null) ? null : sdkMap.get(27);
		if (sdk != null) {
			sdk.setLoaded(true);
		}
	}
	
	/**
	 * Clearing the flag removes this SDK from selectSdk and countActive until refreshWeights or
	 * enableFallback can set it again.
	 */
	public final void markStockOver(int sdkType) {
		// sdkTypeがすでにSdkDataに格納されている
		SdkData sdk = (sdkMap == null) ? null : sdkMap.get(sdkType);
		if (sdk != null) {
			Logger.debug("SdkDataSetting", "StockOver " + sdk.name);
			sdk.setLoaded(false);
		}
	}
	
}
