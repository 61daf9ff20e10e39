/*
 * Processes recorded ad clicks for a zone in a background service started with the zone id as an
 * Intent extra. onHandleIntent opens the per-zone database into a static field that both helpers
 * read, lists the installed applications, then runs updateClickStatus followed by pingClickedAds.
 * The order matters because the ping step only sends rows with status 2, which the update step may
 * have just set. An exception from either step is printed and ends that request.
 */
package jp.ralravex.MoreApps;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MoreAppsIntentService extends IntentService {
	// データベース
	public static SQLiteDatabase database;
	private String zoneId;
	// DBHELPER
	private ClickStatusDbHelper dbHelper;
	
	/**
	 * Deletes rows whose clicklog is older than 60 days, then walks the status 1 rows whose id
	 * matches an installed package. Type 1 moves straight to status 2, a missing timelog is
	 * stamped with the current time, and a timelog older than 15 minutes moves to status 2. A row
	 * of another type therefore needs one run to be stamped and a later run, at least 15 minutes
	 * on, before it is pinged.
	 */
	private static int updateClickStatus(List installedApps) {
		// TimeStampを取得して60日前より古いものは消去する
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 60 days in milliseconds: 1000 * 60 * 60 * 24 * 60 = 5,184,000,000, which fits only
		// because the 1000L literal makes the product a long.
		long beforetimestamp = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 60;
		String beforedatestr = sdf.format(new Date(beforetimestamp));
		// The zero-padded yyyy-MM-dd HH:mm:ss form orders the same as text and as time, so this
		// string comparison and the compareTo below act as date comparisons.
		database.delete("clickstatus", "clicklog < ?", new String[] { beforedatestr });
		String debugStr;
		debugStr = "CLICKLOG DELETED BEFORE: " + beforedatestr;
		
		// DBからテーブル情報を取得
		// クリックはされたが、まだポストバックを通知していないものを取得
		Cursor results = database.query("clickstatus", null,
				"status = ?", new String[] { "1" }, null, null, null);
		String stringId;
		String stringType;
		String stringTimeLog;
		String querydatestr;
		// 15 minutes is 900,000 ms, which fits in int before being widened to long.
		long duration = 1000 * 60 * 15;
		// 15分前の時刻
		querydatestr = sdf.format(new Date(System.currentTimeMillis()
				- duration));
		if (results.moveToFirst()) {
			do {
				// クリック済みだけど、ポスト済みではないデータをひとつづつ検索
				stringId = results.getString(0);
				stringType = results.getString(3);
				stringTimeLog = results.getString(4);
				// インストール済みのものはステータスを更新
				for (int i=0; i<installedApps.size(); i++) {
					if (stringId.equals(((ApplicationInfo)installedApps.get(i)).packageName)) {
						if (stringType.equals("1")) {
							ContentValues statusUpdate = new ContentValues();
							statusUpdate.put("status", 2);
							database.update("clickstatus", statusUpdate,
									"id = ?", new String[] { stringId });
						} else if (stringTimeLog == null) {
							ContentValues statusUpdate = new ContentValues();
							Date nowTime = new Date();
							statusUpdate.put("timelog", sdf.format(nowTime));
							database.update("clickstatus", statusUpdate, "id = ?",
									new String[] { stringId });
						} else if (stringTimeLog.compareTo(querydatestr) < 0) {
							ContentValues statusUpdate = new ContentValues();
							statusUpdate.put("status", 2);
							database.update("clickstatus", statusUpdate,
									"id = ?", new String[] { stringId });
						}
					}
				}
			} while (results.moveToNext());
		}
		results.close();
		return 1;
	}

	/**
	 * Sends one GET per status 2 row with the ad id, zone id, request id and URL-encoded click
	 * time, and deletes the row only on HTTP 200, so a row whose ping fails stays for a later run.
	 * An IOException ends the loop, and the remaining rows also wait for a later run.
	 */
	private void pingClickedAds() throws IOException {
		// クリック済みのDBだけ取得する
		Cursor results = database.query("clickstatus", null, "status=?",
				new String[] { "2" }, null, null, null);

		if (results.moveToFirst()) {
			do {
				// 送信ポーリングの対象データを取得
				String bundleID = results.getString(0);
				int adId = results.getInt(1);
				String clickLog = results.getString(5);
				String reqID = results.getString(6);

				StringBuffer rpsUrl = new StringBuffer();
				rpsUrl.append(MoreAppsActivity.server() + "/ping/moreapps");

				String encodedClickLog = URLEncoder.encode(clickLog, "utf-8");

				rpsUrl.append("?adid=").append(adId).append("&zoneid=")
						.append(zoneId);

				rpsUrl.append("&u=").append(reqID);
				rpsUrl.append("&click=").append(encodedClickLog);

				URL mUrl = new URL(rpsUrl.toString());
				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				conn.setRequestMethod("GET");
				// getResponseCode sends the request itself, so no explicit connect call is needed.
				int status = conn.getResponseCode();
				conn.disconnect();
				if (status == 200) {
					String debugMsg = "RPS OK: " + mUrl.toString();
					database.delete("clickstatus", "id = ?",
							new String[] { bundleID });
				}
			} while (results.moveToNext());
		}
		results.close();
	}

	public MoreAppsIntentService() {
		super("MoreAppsIntentService");
	}

	public MoreAppsIntentService(String name) {
		super(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// データベースを閉じる。
		if (dbHelper != null)
			dbHelper.close();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// Intent受取
		zoneId = workIntent.getStringExtra("MoreAppsZoneId");
		// An absent or empty zone id makes the request do nothing.
		if (zoneId != null && zoneId.length() != 0) {
			// データベースを開く。
			if (dbHelper != null)
				dbHelper.close();
			// A database left open by an earlier request is closed first, since each request may
			// name a different zone.
			dbHelper = new ClickStatusDbHelper(this, "moreapps_" + zoneId);
			database = dbHelper.getWritableDatabase();
			// すべてのアプリを取得する
			List installedApps = getPackageManager().getInstalledApplications(
					PackageManager.GET_META_DATA);
			String debugStr;
			debugStr = "INSTALLED APPS: " + installedApps.size();
			try {
				// タイムアウトを確認し、必要に応じてステータス/クリックデータを更新
				updateClickStatus(installedApps);
				// ping送信、及び成功時データベース更新
				pingClickedAds();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
