/*
 * Picks one banner ad network on each show() call by a weighted random draw, builds that network's
 * view inside the caller's container and, when rotation is on, posts show() again after
 * rotationSeconds through a static Handler. Networks are keyed by number strings: register methods
 * store each network's settings in items, while weights come from the "adprofit" preferences,
 * filtered by carrier or device locale, falling back to the percent fields. onFinishDownload
 * parses a downloaded tab-separated file, rewrites those preferences and raises notifications from
 * marked rows. Static fields carry the last view, activity and container between calls, and stop()
 * cancels the pending rerun.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalreza.adp.AdpapriView;
import com.jalreza.rtb.RTBView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.g.f;
import com.jumptap.adtag.k;
import com.jumptap.adtag.l;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import jp.adlantis.android.AdlantisView;
import jp.adlantis.android.c;
import jp.sylezo.ADResultView;
import jp.co.cyberagent.AMoAdView;
import jp.co.quatevan.smartphone.vasco.sdk.QuatevanVascoLayout;
import jp.co.nobot.libAdMaker.libAdMaker;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.evrotia.androidsdk.EvrotiaMediaView;

import mediba.ad.sdk.android.openx.MasAdView;

import net.nend.android.NendAdView;

/**
 * One instance serves one appId, but the rotation timer, saved view, saved container and loading
 * flags are static, so every instance shares them.
 */
public class Adprofit {
	
	public final static String TAG = "Adprofit";
	// Formatted with the server (getServer(): scheme and host, a setting) and the file's key.
	final static String TSV_URL = "%s/ad/%s.tsv";
	/**
	 * Fills the second slot of TSV_URL, so the file fetched is the server followed by /ad/, the
	 * appId and .tsv.
	 */
	private String appId;
	
	/**
	 * Maps an ad number as a string ("1", "21", ...) to the MyListItem of settings given by the
	 * matching register method. getWeight treats a number with no item, or an empty one, as weight
	 * zero, and the show() cases read their settings back by the same key.
	 */
	private HashMap items = new HashMap();
	/**
	 * Fallback weights, used only when no stored weight passed the locale filter. -1 marks a value
	 * never set: normalize leaves it untouched and the draw skips it, because only weights above
	 * zero can win. The zero methods set 0, and setAdMobAll sets 100 for AdMob.
	 */
	private float percent3 = -1;
	private float percent1 = -1;
	private float percent5 = -1;
	private float percent6 = -1;
	private float percent7 = -1;
	private float percent4 = -1;
	private float percent8 = -1;
	private float percent9 = -1;
	private float percent12 = -1;
	private float percent11 = -1;
	private float percent13 = -1;
	private float percent14 = -1;
	private float percent15 = -1;
	private float percent17 = -1;
	private float percent18 = -1;
	private float percent20 = -1;
	private float percent21 = -1;
	private float percent22 = -1;
		
	/**
	 * Fallback comma-separated locale lists paired with the percent fields, where "*" matches any
	 * device. The setLocale methods replace them, and show() copies them into localeMap only when
	 * no stored locale entry was accepted.
	 */
	private String locale3 = "*";
	private String locale1 = "*";
	private String locale5 = "*";
	private String locale6 = "*";
	private String locale7 = "*";
	private String locale4 = "*";
	private String locale8 = "*";
	private String locale9 = "*";
	private String locale12 = "*";
	private String locale11 = "*";
	private String locale13 = "*";
	private String locale14 = "*";
	private String locale15 = "*";
	private String locale17 = "*";
	private String locale18 = "*";
	private String locale20 = "*";
	private String locale21 = "*";
	private String locale22 = "*";
	
	/**
	 * Seconds between draws. A value above zero turns on rotation and view reuse; zero or below
	 * turns both off. show() replaces it with a stored "adprofitRotation" preference when one
	 * exists, and onFinishDownload replaces it with the downloaded value.
	 */
	private int rotationSeconds;
	/**
	 * AdLantis refresh in seconds; when above zero it overrides the item's "interval". A stored -1
	 * in the preferences is read as no value.
	 */
	private int adlantisInterval;
	/**
	 * Default link for notifications. A url= field in the notification row overrides it, and a
	 * notification is posted only when some url results.
	 */
	private String notificationUrl;
	/**
	 * Small icon for notifications; 0 selects the system star drawable instead.
	 */
	private int iconResId;
	
	/**
	 * Maps an ad number string to its Float weight, read by getWeight. show() installs the map it
	 * built from preferences, and onFinishDownload replaces it with the map from the downloaded
	 * file.
	 */
	private HashMap percentages;
	/**
	 * Maps "Locale_N" to the accepted locale string, built alongside percentages in both show()
	 * and onFinishDownload.
	 */
	private HashMap localeMap;
	
	/**
	 * Created lazily by scheduleRotation on the thread that first schedules, so later show() calls
	 * are posted to that thread's looper.
	 */
	private static Handler handler;
	
	/**
	 * When true, AdMob uses the smart banner size, added without fixed layout params, instead of
	 * the fixed 320x50 dp banner.
	 */
	private boolean smartBanner;
	/**
	 * Together with a zero "prevDate" preference, this makes show() download before any download
	 * time has been stored.
	 */
	private boolean forceDownload = true;
	
	/**
	 * Per-network flags. A true flag makes getWeight return 0, so that network drops out of the
	 * draw, and any true flag makes show() build a new view instead of redisplaying the saved one.
	 * The catch blocks for Jumptap, AMoAd and SmarTap set theirs before drawing again.
	 */
	boolean disabled3;
	boolean disabled1;
	boolean disabled5;
	boolean disabled6;
	boolean disabled7;
	boolean disabled4;
	private boolean disabled8;
	boolean disabled9;
	boolean disabled12;
	boolean disabled11;
	private boolean disabled13;
	private boolean disabled14;
	boolean disabled15;
	boolean disabled17;
	boolean disabled18;
	boolean disabled20;
	boolean disabled21;
	boolean disabled22;
		
	/**
	 * True from show() until stop(); the rotation runnable shows again only while it holds.
	 */
	static boolean loading;
	/**
	 * Set by stop() when it cancels a pending rotation, so that the next show() taking the reuse
	 * path schedules a new one; scheduleRotation clears it.
	 */
	static boolean needsRetry;
	// Set by stop() so that a failure reported after it starts no new ad; show() clears them.
	boolean jumpTapStopped;
	boolean secondJumpTapStopped;
	boolean adStirStopped;
	
	// Nend, Mediba, InMobi
	private static final int[] excludedTypes = {
		4,
		9,
		11,
	};
	
	/**
	 * Number of the network chosen by the last draw, or -1 when none was. stop() reads it to empty
	 * the container for AdStir and AdPapri2 when rotation is off.
	 */
	private static int lastAdType = -1;	
	
	public Adprofit(String appId) {
		this.appId = appId;
	}
	
	/**
	 * The server base is the JVM system property named here, or the built-in default when that
	 * property is unset.
	 */
	static String getServer() {
		return System.getProperty("jp.co.ixvomex.ad.adprofit.server", "https://adconfig.example");
	}
	
	/**
	 * Posts a one-shot rerun of show() after rotationSeconds, using the activity and container
	 * kept in reuseAdObjectParams; stop() can remove it through pendingRunnable. The delay is
	 * multiplied as a long so large settings cannot overflow: for example, 30 seconds posts at
	 * 30000 ms.
	 */
	private void scheduleRotation() {
		needsRetry = false;
		if (handler == null) {
			handler = new Handler();
		}

		pendingRunnable = new Runnable() {

			@Override
			public void run() {
				// Cleared first, so that once the rerun has started a later stop() neither removes
				// it nor sets needsRetry.
				pendingRunnable = null;

				String.format("request next timer*****************");
				// Skipped after stop(), which clears loading, or when no show() has yet saved an
				// activity and container.
				if (loading && reuseAdObjectParams != null) {
					show(reuseAdObjectParams.activity, reuseAdObjectParams.container);
				}
			}
			
		};
		handler.postDelayed(pendingRunnable, rotationSeconds * 1000L);
	}
	
	/**
	 * Returns the raw weight of ad number no. It returns 0 when the number has no item, its item
	 * is empty, its disabled flag is set, or percentages holds nothing for it; numbers outside the
	 * switch have no flag and go straight to the lookup. The result can be negative, such as -1
	 * from an unset percent field, and the draw's weight-above-zero checks keep such entries from
	 * being picked.
	 */
	private float getWeight(int no) {
		float weight;
		
		MyListItem item = (MyListItem)items.get("" + no);
		if (item == null || item.size() <= 0) {
			return 0f;
		}
		switch (no) {
		case 1: // AdMob
			if (disabled1) {
				return 0;
			}
			break;
		case 3: // AdMaker
			if (disabled3) {
				return 0;
			}
			break;
		case 4: // Nend
			if (disabled4) {
				return 0;
			}
			break;
		case 5: // Jumptap
			if (disabled5) {
				return 0;
			}
			break;
		case 6: // AMoAd
			if (disabled6) {
				return 0;
			}
			break;
		case 7: // AdPapri
			if (disabled7) {
				return 0;
			}
			break;
		case 8: // AdLantis
			if (disabled8) {
				return 0;
			}
			break;
		case 9: // Mediba
			if (disabled9) {
				return 0;
			}
			break;
		case 12: // i-mobile
			if (disabled12) {
				return 0;
			}
			break;
		case 11: // InMobi
			if (disabled11) {
				return 0;
			}
			break;
		case 13: // QuateVan
			if (disabled13) {
				return 0;
			}
			break;
		case 14: // Evrotia
			if (disabled14) {
				return 0;
			}
			break;
		case 15: // SmarTap
			if (disabled15) {
				return 0;
			}
			break;
		case 17: // AdStir
			if (disabled17) {
				return 0;
			}
			break;
		case 18: // AdPapri2
			if (disabled18) {
				return 0;
			}
			break;
		case 20: // AdResult
			if (disabled20) {
				return 0;
			}
			break;
		case 21: // DFP
			if (disabled21) {
				return 0;
			}
			break;
		case 22: // i-mobile PC
			if (disabled22) {
				return 0;
			}
			break;
		default:
			break;
		}		
		Float l = (Float)percentages.get("" + no);
		if (l != null) {
			weight = l.floatValue();
		}
		else {
			weight = 0;
		}
		return weight;
	}
	
	/**
	 * Handles the "#--notification" row at index row of the downloaded lines. It parses the row's
	 * space-separated fields, gathers localized text from the rows that follow, and posts a system
	 * notification once per revision; any failed check returns without posting.
	 */
	private void handleNotification(Context context, String[] lines, int row) {
		if (false == lines[row].startsWith("#--notification ")) {
			return;
		}
		
		// The revision is kept in the separate "adprofitc" file because onFinishDownload clears
		// "adprofit" on every download. Stored there, it would be lost and the same notification
		// would be posted again.
		SharedPreferences pref = context.getSharedPreferences("adprofitc", Context.MODE_PRIVATE);
		int prevNotificationRev = pref.getInt("notification.rev", -1);
		
		int rev = -1;
		String url = null;
		String[] fields = lines[row].split(" ");
		if (fields.length < 2) {
			return;
		}
		String notificationText = null;
		url = notificationUrl;
		for (String field : fields) {
			// A "rev.N" field gives the revision, which also serves as the notification id. A
			// revision equal to the stored one means it was already posted, and a non-number
			// aborts the row.
			if (field.startsWith("rev.")) {
				try {
					rev = Integer.valueOf(field.substring(4));
					if (prevNotificationRev == rev) {
						return;
					}
				} catch (Exception e) {
					String errorMessage = "error #--notification invalid rev " + field;
					return;
				}
			}
			else if (field.startsWith("url=")) {
				url = field.substring(4);
			}
			else if (field.startsWith("target")) {
				// A "target" field compares the app's version name with the value after an
				// operator of one or two characters; a '=' second character selects the
				// two-character form. For "target>=1.2", space is ">=1.2", op is ">=" and the
				// value is "1.2". The comparison is lexicographic String.compareTo, so "1.10"
				// sorts before "1.9". An unknown operator leaves validTarget false and drops the
				// row.
				int index = 1;
				String version = MyHelpers.getAppVersionName(context);
				String space  = field.substring(6);
				if (2 < space.length() &&
					'=' == space.charAt(1)) {
					index = 2;
				}

				boolean validTarget = false;
				String op = space.substring(0, index);
				space = space.substring(index);
				if (op.equals("<")) {
					validTarget = (version.compareTo(space) < 0);
				}
				else if (op.equals("<=")) {
					validTarget = (version.compareTo(space) <= 0);
				}
				else if (op.equals(">")) {
					validTarget = (version.compareTo(space) > 0);
				}
				else if (op.equals(">=")) {
					validTarget = (version.compareTo(space) >= 0);
				}
				else if (op.equals("=")) {
					validTarget = (version.compareTo(space) == 0);
				}	    	
				if (false == validTarget) {
					return;
				}
			}
		}
		// Both a url and a revision are required; without a rev field, rev stays -1 and nothing is
		// posted.
		if (url != null && rev != -1) {
			StringBuffer sb = new StringBuffer();
			String target;
			// Only the exact ja_JP default locale reads "#ja " lines; every other locale reads
			// "#en " lines. Matching lines up to "#-end-notification" are joined with no
			// separator, so "#en Hello" followed by "#en world" gives "Helloworld".
			if (Locale.JAPAN.equals(Locale.getDefault())) {
				target = "#ja ";
			}
			else {
				target = "#en ";
			}
			for (int rowIndex = row + 1; rowIndex < lines.length; rowIndex++) {
				String data = lines[rowIndex];
				if (data.startsWith("#-end-notification")) {
					break;
				}
				if (data.startsWith(target)) {
					sb.append(data.substring(target.length()));
				}
			}
			notificationText = sb.toString();
			if (notificationText.length() > 0) {
				// The revision is committed before anything is posted, so it is marked as seen
				// even when the NotificationManager lookup below returns null, and a later
				// download will not retry it.
				SharedPreferences.Editor prefEdit = pref.edit();
				prefEdit.putInt("notification.rev", rev);
				prefEdit.commit();
				
				String startMessage = "register notification start rev." + rev + " " + notificationText;
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);		
				if (mNotificationManager == null) {
					return;
				}
				
				PackageManager pm = context.getPackageManager();
				CharSequence appName = pm.getApplicationLabel(context.getApplicationInfo());
				int resId = iconResId;
				if (0 == resId) {
					resId = android.R.drawable.btn_star;
				}
				Notification notification = new Notification(
						resId, 
						notificationText,
						System.currentTimeMillis());
				// Tapping opens the URL with ACTION_VIEW. FLAG_AUTO_CANCEL removes the
				// notification once tapped, and notify() with id rev replaces an earlier
				// notification of the same revision.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				notification.setLatestEventInfo(context,
						appName, 
						notificationText, 
						pendingIntent);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(rev, notification);
				
				String doneMessage = "register notification " + notificationText;
			}
		}
	}

	/**
	 * The posted rotation runnable, or null when none is waiting. It is static so that stop() on
	 * any instance can remove it.
	 */
	static Runnable pendingRunnable;

	/**
	 * Scales the positive weights in place so they sum to 100, leaving zero and negative entries
	 * as they are. Each positive entry gains its share of the gap to 100: for [30, 10, 0] the
	 * total is 40 and the gap 60, giving [75, 25, 0]; for [50, 100] the gap is -50, giving about
	 * [33.3, 66.7]. Entries that would fall below zero are clamped to 0. With no positive entry,
	 * the array is unchanged.
	 */
	static private void normalize(float[] percentage) {
		float total = 0;
		int countPositive = 0;
		float max = 0;
		int maxIndex = 0;
		float adjusted = 0;
		int n = percentage.length;
		int i;
		for (i = 0; i < n; i++) {
			total += percentage[i];
			if (percentage[i] > 0) {
				// This counts the entries with a positive weight; zero means
				// there is nothing to scale.
				countPositive++;
			}
		}
		// Negative entries still count in total. For [-1, 50] the total is 49, so 50 scales to
		// about 102.04, and the remainder step below brings it back to 100.
		if (countPositive > 0) {
			float gap = 100f - total;
			for (i = 0; i < n; i++) {
				if (percentage[i] <= 0) {
					continue;
				}
				percentage[i] += percentage[i] * gap / total;
				if (percentage[i] < 0) {
					percentage[i] = 0;
				}
				adjusted += percentage[i];
				if (max < percentage[i]) {
					max = percentage[i];
					maxIndex = i;
				}
			}
			// Float arithmetic can leave the sum slightly off 100, as with the -2.04 above; the
			// difference is added to the largest entry, where it changes the odds least.
			if (adjusted != 100) {
				// 端数を誤差が大きい所で調整
				percentage[maxIndex] += 100f - adjusted;
			}
		}
	}
	
	/**
	 * The last built view and its layout params. While rotation is on and no network is disabled,
	 * show() redisplays this instead of drawing again. It is cleared when rotation is off, or
	 * after a draw of Nend, Mediba or InMobi.
	 */
	static Adprofit$ReuseAdObject reuseAdObject;
	/**
	 * Activity and container of the latest show(), used by the rotation runnable and by stop().
	 */
	static Adprofit$ReuseAdObjectParams reuseAdObjectParams;
	
	
	/**
	 * Adds an AdMob banner using the item's "id": either a smart banner without layout params, or
	 * a horizontally centred 320x50 dp banner scaled by density (640x100 px at density 2.0). The
	 * view is kept for reuse when rotation is on, and an AdMobFailureListener receives its ad
	 * events.
	 */
	private void showAdMob(Activity activity, final ViewGroup container) {
		final DisplayMetrics metrics = new DisplayMetrics();
		final MyListItem item = (MyListItem)items.get("1");
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final AdView adView;
		if (smartBanner) {
			adView = new AdView(activity, AdSize.SMART_BANNER, item.getValue("id"));
			container.addView(adView);
			if (rotationSeconds > 0) {
				reuseAdObject = new Adprofit$ReuseAdObject(adView);
			}
		}
		else {
			adView = new AdView(activity, AdSize.BANNER, item.getValue("id"));
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
					(int)(320 * metrics.density), (int)(50 * metrics.density));
			adParams.gravity = Gravity.CENTER_HORIZONTAL;
			container.addView(adView, adParams);
			if (rotationSeconds > 0) {
				reuseAdObject = new Adprofit$ReuseAdObject(adView, adParams);
			}
		}
		AdRequest request = new AdRequest();
		// Test devices come from consecutive keys testDevice_0, testDevice_1, ... up to the first
		// missing one, and the emulator is added only when testDevice_0 exists. With _0 and _1
		// set, the request gets the emulator plus two ids.
		String id = item.getValue("testDevice_0");
		if (id != null) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);
			int no = 0;
			while (id != null) {
				request.addTestDevice(id);
				id = item.getValue(String.format("testDevice_%d", ++no));
			}
		}
		adView.setAdListener(new AdMobFailureListener(this, container, adView, activity));
		adView.loadAd(request);		
	}
	
	/**
	 * Works like the fixed-size path of showAdMob for the DFP item "21": a centred 320x50 dp
	 * banner, the same test-device scan, and a DfpFailureListener.
	 */
	private void showDfp(Activity activity, final ViewGroup container) {
		DisplayMetrics metrics = new DisplayMetrics();
		MyListItem item = (MyListItem)items.get("21");
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final DfpAdView adView = new DfpAdView(activity, AdSize.BANNER, item.getValue("id"));
		LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
			(int)(320 * metrics.density), (int)(50 * metrics.density));
		adParams.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(adView, adParams);
		if (rotationSeconds > 0) {
			reuseAdObject = new Adprofit$ReuseAdObject(adView, adParams);
		}
		AdRequest request = new AdRequest();
		String id = item.getValue("testDevice_0");
		if (id != null) {
			request.addTestDevice(AdRequest.TEST_EMULATOR);
			int no = 0;
			while (id != null) {
				request.addTestDevice(id);
				id = item.getValue(String.format("testDevice_%d", ++no));
			}
		}
		adView.setAdListener(new DfpFailureListener(this, container, adView, activity));
		adView.loadAd(request);		
	}
	
	/**
	 * Draws again after a network failed while its view was being built. The caller sets that
	 * network's disabled flag first, so getWeight returns 0 for it and the repeated draw cannot
	 * pick it.
	 */
	private void showFallback(Activity activity, final ViewGroup container) {
		show(activity, container);
	}

	/**
	 * Makes the next show() download when no download time is stored yet. Once "prevDate" exists,
	 * the one-hour age check and the locale check decide instead.
	 */
	public final void requestDownload() {
		forceDownload = true;
	}
	
	/**
	 * Shows one ad in container. It loads the stored weights filtered by carrier or locale and
	 * starts a download when one is due. Then it either skips while the screen is locked,
	 * redisplays the saved view, or draws a network and builds its view. Finally it saves the
	 * activity and container and, with rotation on, schedules the next round. The Handlers it
	 * creates bind to the calling thread's looper.
	 */
	@SuppressWarnings("unchecked")
	public final void show(final Activity activity, final ViewGroup container) {
		long now;
		long prevDate;
		
		Adprofit.loading = true;		
		// Cleared so that failures reported after an earlier stop() are acted on again for the new
		// views.
		jumpTapStopped = secondJumpTapStopped = adStirStopped = false;
		SharedPreferences prefs = activity.getSharedPreferences("adprofit", Context.MODE_PRIVATE);
		HashMap newPercentages = new HashMap();
		HashMap newLocaleMap = new HashMap();
		final String locale = Locale.getDefault().toString();
		final String carrier = MyHelpers.getCarrierLocale(activity);	
		
		// -10 is the not-stored default for rotation, so a stored -1 (rotation off) still applies;
		// for adlantisInterval, -1 plays the same role.
		int r = prefs.getInt("adprofitRotation", -10);
		if (r != -10) {
			rotationSeconds = r;
		}
		r = prefs.getInt("adlantisInterval", -1);
		if (r != -1) {
			adlantisInterval = r; 
		}
		
		// Weights are stored under the keys "1" to "22", and their locale lists under "Locale_N";
		// a missing or negative weight skips the number. A weight is accepted when its list holds
		// the carrier locale, the device locale or "*", checked in that order, so "ja_JP,*"
		// accepts any device.
		for (int i = 1; i <= 22; i++) {
			float f;
			try {
				f = prefs.getFloat("" + i, -1);
			} catch (ClassCastException e) {
				// A value stored as an int under the key makes getFloat throw ClassCastException,
				// so it is read as an int instead.
				f = prefs.getInt("" + i, -1);
			}
			String lang = prefs.getString("Locale_" + i, "*");
			String s = "Locale_" + i;
			if (f >= 0) {
				new StringBuilder(s).append(" => ").append(lang).toString();
				String[] langs = lang.split(",");
		     	if (carrier != null &&
		     	    Arrays.asList(langs).indexOf(carrier) >= 0) {
		        	newPercentages.put("" + i, f);
		        	newLocaleMap.put(s, lang);
				} 
				else if (Arrays.asList(langs).indexOf(locale) >= 0) {
					newPercentages.put("" + i, f);
					newLocaleMap.put(s, lang);
				} 
				else if (Arrays.asList(langs).indexOf("*") >= 0) {
					newPercentages.put("" + i, f);
					newLocaleMap.put(s, lang);
				}
			}
		}
        // Only when no stored number was accepted are all the fallback percent fields used,
        // including those still at -1. A single accepted stored weight causes every fallback field
        // to be ignored.
        if (newPercentages.size() <= 0) {
        	newPercentages.put("3", percent3);
        	newPercentages.put("1", percent1);
        	newPercentages.put("5", percent5);
        	newPercentages.put("6", percent6);
        	newPercentages.put("7", percent7);
        	newPercentages.put("4", percent4);
        	newPercentages.put("8", percent8);
        	newPercentages.put("9", percent9);
        	newPercentages.put("12", percent12);
        	newPercentages.put("11", percent11);
        	newPercentages.put("13", percent13);
        	newPercentages.put("14", percent14);
        	newPercentages.put("15", percent15);
        	newPercentages.put("17", percent17);
        	newPercentages.put("18", percent18);
        	newPercentages.put("20", percent20);
        	newPercentages.put("21", percent21);
        	newPercentages.put("22", percent22);
        }
        if (newLocaleMap.size() <= 0) {
        	newLocaleMap.put("Locale_3", locale3);
        	newLocaleMap.put("Locale_1", locale1);
        	newLocaleMap.put("Locale_5", locale5);
        	newLocaleMap.put("Locale_6", locale6);
        	newLocaleMap.put("Locale_7", locale7);
        	newLocaleMap.put("Locale_4", locale4);
        	newLocaleMap.put("Locale_8", locale8);
        	newLocaleMap.put("Locale_9", locale9);
        	newLocaleMap.put("Locale_12", locale12);
        	newLocaleMap.put("Locale_11", locale11);
        	newLocaleMap.put("Locale_13", locale13);
        	newLocaleMap.put("Locale_14", locale14);
        	newLocaleMap.put("Locale_15", locale15);
        	newLocaleMap.put("Locale_17", locale17);
        	newLocaleMap.put("Locale_18", locale18);
        	newLocaleMap.put("Locale_20", locale20);
        	newLocaleMap.put("Locale_21", locale21);
        	newLocaleMap.put("Locale_22", locale22);
        }
                                    
        // A download starts in three cases: none has ever completed and forceDownload is set; the
        // last one is more than an hour old (3,600,000 ms); or the device locale differs from the
        // one stored with the data (ja_JP when none is stored). The result arrives through the
        // method looked up by the name "onFinishDownload" with String and Object parameters, so
        // renaming that method changes what is found.
        prevDate = prefs.getLong("prevDate", 0);
        now = System.currentTimeMillis();
        String prevLocale = prefs.getString("deviceLocale", "ja_JP");
        
		if ((forceDownload && prevDate == 0) ||
		    (prevDate > 0 && now - prevDate > 60 * 60 * 1000) ||
		    false == Locale.getDefault().toString().equals(prevLocale)) {					
			FileDownloader downloader = new FileDownloader();
			downloader.listener = this;
			downloader.callback = MyHelpers.findMethod(this, "onFinishDownload", new Class[]{String.class, Object.class});
			downloader.download(String.format(TSV_URL, getServer(), appId), activity);
		}

		// These maps are installed after the download is started, so this draw uses the weights
		// read above; values from onFinishDownload take effect at a later show().
		percentages = newPercentages;
		localeMap = newLocaleMap;

        KeyguardManager myKM = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard is up and rotation is on, nothing is drawn or built and the container
        // is left as it was; only the next rotation is scheduled.
        if ((rotationSeconds > 0) && myKM != null && (myKM.inKeyguardRestrictedInputMode())) {
        	String.format("ignore locked*****************");
        	scheduleRotation();
        	return;
        }

        // Any disabled network makes release true, so the saved view is not redisplayed while a
        // network is excluded.
        boolean release = false;
        if (disabled1 ||
    		disabled3 ||	
    		disabled5 ||
    		disabled6 ||
    		disabled7 ||
    		disabled4 ||
    		disabled8 ||
    		disabled9 ||
    		disabled12 ||
    		disabled11 ||
    		disabled13 ||
    		disabled14 ||
    		disabled15 ||
    		disabled17 ||
    		disabled18 ||
    		disabled20 ||
    		disabled21 ||
    		disabled22) {
        	release = true;
        }

        // On the reuse path, the saved view is first detached from its old parent, because a view
        // can have only one parent, and is then added to container with its saved params. A new
        // rotation is scheduled here only when stop() set needsRetry; no new draw happens on this
        // path.
        if (false == release && 0 < rotationSeconds && reuseAdObject != null) {
        	// 前回の広告ビューを再表示
        	container.removeAllViews();
        	View v = reuseAdObject.view;
        	LinearLayout.LayoutParams lp = reuseAdObject.params;	        		
        	if (v.getParent() != null)
        		((ViewGroup)v.getParent()).removeView(v);     			
        	if (lp != null) {
        		container.addView(v, lp);
        	}
        	else {
        		container.addView(v);
        	}
        	if (reuseAdObjectParams == null) {
        		reuseAdObjectParams = new Adprofit$ReuseAdObjectParams();
        	}
        	reuseAdObjectParams.activity = activity;
        	reuseAdObjectParams.container = container;
        	if (needsRetry) {
        		scheduleRotation();
        	}
        	return;
        }

        // With rotation off, the saved view is dropped so it is never redisplayed;
        // reuseAdObjectParams is built again at the end of this call.
        if (rotationSeconds <= 0 &&
        	(reuseAdObject != null || reuseAdObjectParams != null)) {
        	reuseAdObject = null;
        	reuseAdObjectParams = null;
        }
        container.removeAllViews();
                                    
        // -1 means no network. With no registered items, the switch takes the default case, and
        // only the saved activity and container are updated.
        int t = -1;
        if (items.size() <= 0) {
    		Log.i(TAG, "request ad NONE");
        }
        else {
        	// The slot order here sets both the order of the cumulative ranges in the draw and the
        	// indexes read back below; AdPapri (7) sits before AMoAd (6) in both.
        	float[] percentage = new float[18];
        	percentage[0] = getWeight(3);
        	percentage[1] = getWeight(1);
        	percentage[2] = getWeight(5);
        	percentage[3] = getWeight(7);
        	percentage[4] = getWeight(6);
        	percentage[5] = getWeight(4);
        	percentage[6] = getWeight(8);    	
        	percentage[7] = getWeight(9);
        	percentage[8] = getWeight(12);
        	percentage[9] = getWeight(11);
        	percentage[10] = getWeight(13);
        	percentage[11] = getWeight(14);
        	percentage[12] = getWeight(15);
        	percentage[13] = getWeight(17);
        	percentage[14] = getWeight(18);
        	percentage[15] = getWeight(20);
        	percentage[16] = getWeight(21);
        	percentage[17] = getWeight(22);
        	normalize(percentage);
        	float admakerWeight = percentage[0];
        	float admobWeight = percentage[1];
        	float jumptapWeight = percentage[2];
        	float adpapriWeight = percentage[3];
        	float amoadWeight = percentage[4];
        	float nendWeight = percentage[5];
        	float adlantisWeight = percentage[6];
        	float medibaWeight = percentage[7];
        	float imobileWeight = percentage[8];
        	float inmobiWeight = percentage[9];
        	float quatevanWeight = percentage[10];
        	float evrotiaWeight = percentage[11];
        	float smarTapWeight = percentage[12];
        	float stirWeight = percentage[13];
        	float papri2Weight = percentage[14];
        	float resultWeight = percentage[15];
        	float dfpWeight = percentage[16];
        	float imobilePCWeight = percentage[17];

        	float baseWeight = 0f;
        	// num is uniform in [0, 100). Each branch tests num against the sum of the weights
        	// before it plus its own, so after normalize a network wins with chance equal to its
        	// weight. With only AdMob at 75 and Nend at 25, a num of 80 misses AdMob's range below
        	// 75 and falls to Nend, whose range ends at 100.
        	float num = new Random().nextFloat() * 100;
        	Log.i(TAG, String.format(
        			"num=%f AdMob=%f Nend=%f JumpTap=%f AMoAd=%f AdPapri=%f " +
        			"AdLantis=%f Mediba=%f InMobi=%f i-mobile=%f QuateVan=%f " +
        			"Evrotia=%f SmarTap=%f AdStir=%f AdPapri2=%f AdResult=%f " +
        			"DFP=%f imobilePC=%f",
        			num, admobWeight, nendWeight, jumptapWeight, amoadWeight, adpapriWeight,
        			adlantisWeight, medibaWeight, inmobiWeight, imobileWeight, quatevanWeight,
        			evrotiaWeight, smarTapWeight, stirWeight, papri2Weight, resultWeight,
        			dfpWeight, imobilePCWeight));
        	if ((admakerWeight > 0) &&
        		(num < baseWeight + admakerWeight)) {
        		t = 3;
        		Log.i(TAG, "request ad AdMaker");
        	}
        	else if ((admobWeight > 0) &&
        		(num < baseWeight + admakerWeight+ admobWeight)) {
        		t = 1;
        		Log.i(TAG, "request ad AdMob");
        	}
        	else if ((jumptapWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight)) {
        		t = 5;
        		Log.i(TAG, "request ad Jumptap");
        	}
        	else if ((adpapriWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight)) {
        		t = 7;
        		Log.i(TAG, "request ad AdPapri");
        	}
        	else if ((amoadWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
        			amoadWeight)) {
        		t = 6;
        		Log.i(TAG, "request ad AmoAd");
        	}
        	else if ((nendWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
        			amoadWeight + nendWeight)) {
        		t = 4;
        		Log.i(TAG, "request ad Nend");
        	}
        	else if ((adlantisWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
        			amoadWeight + nendWeight + adlantisWeight)) {
        		t = 8;
        		Log.i(TAG, "request ad AdLantis");
        	}    	
        	else if ((medibaWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
        			amoadWeight + nendWeight + adlantisWeight + medibaWeight)) {
        		t = 9;
        		Log.i(TAG, "request ad Mediba");
        	}    	
        	else if ((imobileWeight > 0) &&
        		(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
        			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight)) {
        		t = 12;
        		Log.i(TAG, "request ad i-mobile");
        	}
        	else if ((inmobiWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight)) {
        		t = 11;
            	Log.i(TAG, "request ad InMobi");
        	}
        	else if ((quatevanWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight)) {
        		t = 13;
            	Log.i(TAG, "request ad QuateVan");
        	}
        	else if ((evrotiaWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight)) {
        		t = 14;
            	Log.i(TAG, "request ad Evrotia");
        	}
        	else if ((smarTapWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight + smarTapWeight)) {
        		t = 15;
            	Log.i(TAG, "request ad SmarTap");
        	}
        	else if ((stirWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight + smarTapWeight + stirWeight)) {
        		t = 17;
            	Log.i(TAG, "request ad AdStir");
        	}
        	else if ((papri2Weight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight + smarTapWeight + stirWeight +
            			papri2Weight)) {
        		t = 18;
            	Log.i(TAG, "request ad AdPapri2");
        	}
        	else if ((resultWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight + smarTapWeight + stirWeight +
            			papri2Weight + resultWeight)) {
        		t = 20;
            	Log.i(TAG, "request ad AdResult");
        	}    	
        	else if ((dfpWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight + smarTapWeight + stirWeight +
            			papri2Weight + resultWeight + dfpWeight)) {
        		t = 21;
            	Log.i(TAG, "request ad DFP");
        	}    	
        	else if ((imobilePCWeight > 0) &&
            	(num < baseWeight + admakerWeight + admobWeight + jumptapWeight + adpapriWeight + 
            			amoadWeight + nendWeight + adlantisWeight + medibaWeight + imobileWeight +
            			inmobiWeight + quatevanWeight + evrotiaWeight + smarTapWeight + stirWeight +
            			papri2Weight + resultWeight + dfpWeight + imobilePCWeight + 0.1f)) {
        		t = 22;
            	Log.i(TAG, "request ad imobilePC");
        	}
        	else {
        		Log.i(TAG, "request ad NONE 2");
        	}
        	
        }
    	// Recorded even when t is -1, which stop() then treats as neither AdStir nor AdPapri2.
    	lastAdType = t;

		String.format("random AD %d*********************", t);
	    // Each case reads its settings from items by its number, adds the view to container and,
	    // with rotation on, usually saves it with its params for reuse. 320x50 dp sizes are
	    // multiplied by density to get pixels.
	    switch (t) {
	    case 1: // AdMob
	    	
	    	showAdMob(activity, container);
	    	
	    	break;
	    case 3: // AdMaker
            // This case saves nothing in reuseAdObject. Gravity 1 equals
            // Gravity.CENTER_HORIZONTAL.
            MyListItem adMakerItem = (MyListItem)this.items.get("3");
            DisplayMetrics adMakerMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(adMakerMetrics);
            libAdMaker adMaker = new libAdMaker(activity);

            LinearLayout.LayoutParams adMakerParams = new LinearLayout.LayoutParams((int)(320.0F * adMakerMetrics.density), (int)(50.0F * adMakerMetrics.density));
            adMakerParams.gravity = 1;
            container.addView(adMaker, adMakerParams);
            adMaker.a = adMakerItem.getValue("siteId");
            adMaker.b = adMakerItem.getValue("zoneId");
            adMaker.a(adMakerItem.getValue("url"));
            adMaker.a(new AdMakerFailureListener(this, container, adMaker, activity));
            adMaker.d();
    		
	    	break;
	    case 9: // Mediba
	    	
            // The Mediba view is saved here but dropped again at the end, because 9 is in
            // excludedTypes.
            MyListItem medibaItem = (MyListItem)items.get("9");
            DisplayMetrics medibaMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(medibaMetrics);
            String auid = medibaItem.getValue("auid");
            MasAdView medibaView = new MasAdView(activity);
            medibaView.setAuid(auid);
            medibaView.setAdListener(new MedibaFailureListener(this, container, medibaView, activity));
            medibaView.start();
            container.addView(medibaView);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(medibaView);
    		}

			break;
		case 7: // AdPapri
			
			// Posted to a Handler on this thread, so AdPapriSkipStep runs only after show() has
			// returned.
			new Handler().post(new AdPapriSkipStep(this, activity, container));
			
			break;
		case 4: // Nend

            // The spot id text is parsed as an int, so the "00000" from registerNend becomes 0,
            // and a non-numeric value throws NumberFormatException. -2 is WRAP_CONTENT.
            MyListItem item4 = (MyListItem)items.get("4");
            
            DisplayMetrics metrics4 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics4);
            
            String spotIdStr = item4.getValue("spotId");
            String apiKey = item4.getValue("apiKey");
            
            NendAdView nendView = new NendAdView(activity, Integer.valueOf(spotIdStr).intValue(), apiKey);
            
            LinearLayout.LayoutParams nendParams = new LinearLayout.LayoutParams(-2, -2);
            nendParams.gravity = 1;

            nendView.a(new NendFailureListener(this, activity, container));
            container.addView(nendView, nendParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(nendView, nendParams);
    		}
			
			break;
		case 6: // AMoAd

            // Any exception while setting up AMoAd disables it and draws again through
            // showFallback, possibly after the view was already added. On its drawing path, the
            // repeated show() empties the container before adding a new view.
            final MyListItem item3 = (MyListItem)items.get("6");
            DisplayMetrics metrics3 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics3);
            try {
            	AMoAdView moAd = new AMoAdView(activity);
            	
            	LinearLayout.LayoutParams amoadParams = 
            		new LinearLayout.LayoutParams(-2, -2);
            	amoadParams.gravity = Gravity.CENTER_HORIZONTAL;
            	
            	moAd.setLayoutParams(amoadParams);
            	moAd.c();
            	container.addView(moAd);
	    		if (rotationSeconds > 0) {
	    			reuseAdObject = new Adprofit$ReuseAdObject(moAd, amoadParams);
	    		}
        		moAd.b();
        		moAd.a(item3.getValue("sid"));
        		moAd.a(new AMoAdFailureListener(this, activity, container));
        		moAd.a();
            } catch (Exception e) {
            	e.printStackTrace();
            	disabled6 = true;
            	showFallback(activity, container);
            }
			
			break;
		case 8: // AdLantis

            MyListItem item2 = (MyListItem)items.get("8");
            // resId and interval are parsed from the item's strings. The interval, in seconds, is
            // converted to milliseconds and applied only when above 0, with a positive
            // adlantisInterval taking precedence over the item's value.
            int resId = Integer.valueOf(item2.getValue("resId")).intValue();
            LayoutInflater adlantisInflater = (LayoutInflater)activity
              .getSystemService("layout_inflater");
            DisplayMetrics metrics2 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics2);

	        int interval = Integer.valueOf(item2.getValue("interval")).intValue();
            if (adlantisInterval > 0) {
            	interval = adlantisInterval;
            }
	        if (interval > 0) {
	            c.b().a(interval * 1000);
	        }

	        // The view comes from inflating the stored resource number as a layout, so that
	        // layout's root must be an AdlantisView or the cast throws.
	        AdlantisView adlantisView = (AdlantisView)adlantisInflater.inflate(resId, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		(int)(320 * metrics2.density), (int)(50 * metrics2.density));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(adlantisView, params);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(adlantisView, params);
    		}

			break;
		case 5: // Jumptap

            // Jumptap settings come from the item's strings, with "refresh" at "0" as registered.
            // Constructing JtAdView can throw the caught exception, which disables Jumptap and
            // draws again.
            MyListItem item1 = (MyListItem)items.get("5");
            k jumptapSettings = l.a();
            jumptapSettings.d(item1.getValue("url"));
            jumptapSettings.a(item1.getValue("id"));
            jumptapSettings.c(item1.getValue("spotId"));
            jumptapSettings.b(item1.getValue("siteId"));
            jumptapSettings.e(item1.getValue("language"));
            jumptapSettings.a(Integer.valueOf(item1.getValue("refresh")).intValue());
            DisplayMetrics metrics1 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics1);
            try {
            	JtAdView jumptapAdView = new JtAdView(activity, jumptapSettings);
            	LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
            			(int)(320 * metrics1.density), (int)(50 * metrics1.density));
            	params1.gravity = Gravity.CENTER_HORIZONTAL;
	    		if (rotationSeconds > 0) {
	    			reuseAdObject = new Adprofit$ReuseAdObject(jumptapAdView, params1);
	    		}
        		jumptapAdView.a(new JumptapFailureListener(this, container, jumptapAdView, activity));
        		container.addView(jumptapAdView, params1);
            } catch (f e1) {
            	e1.printStackTrace();
            	disabled5 = true;
        		showFallback(activity, container);
            }
			
			break;
		case 11: // InMobi

            MyListItem item9 = (MyListItem)items.get("11");
            final DisplayMetrics metrics9 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics9);
            
            // "testMode" is parsed with Boolean.valueOf, so anything other than "true" (in any
            // case) gives false, and "refresh" is "-1" as registered. The view is saved but
            // dropped at the end, because 11 is in excludedTypes.
            final IMAdView inmobiView = new IMAdView(activity, 15, item9.getValue("siteId"));
            IMAdRequest imAdRequest = new IMAdRequest();
            boolean testMode = Boolean.valueOf(item9.getValue("testMode")).booleanValue();
            imAdRequest.setTestMode(testMode);
            inmobiView.setIMAdRequest(imAdRequest);
            inmobiView.setIMAdListener(new InMobiFailureListener(this, container, inmobiView, activity));
            inmobiView.setRefreshInterval(Integer.valueOf(item9.getValue("refresh")));
            inmobiView.loadNewAd();
            LinearLayout.LayoutParams inmobiParams = new LinearLayout.LayoutParams((int)(320.0F * metrics9.density), (int)(50.0F * metrics9.density));
            inmobiParams.gravity = 1;
            container.addView(inmobiView, inmobiParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(inmobiView, inmobiParams);
    		}
			
			break;
		case 12: // i-mobile

		    // Follows the same inflate pattern as AdLantis: the stored number is inflated as a
		    // layout whose root must be the i-mobile AdView.
		    MyListItem imobileItem = (MyListItem)items.get("12");
		    int resIdImobile = Integer.valueOf(imobileItem.getValue("resId")).intValue();
		    LayoutInflater imobileInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    DisplayMetrics imobileMetrics = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(imobileMetrics);
		    jp.co.imobile.android.AdView imobileAdView = 
		      (jp.co.imobile.android.AdView)imobileInflater.inflate(resIdImobile, null);
		    LinearLayout.LayoutParams imobileParams = new LinearLayout.LayoutParams(
		    		(int)(320 * imobileMetrics.density),
		    		(int)(50 * imobileMetrics.density));
		    imobileParams.gravity = Gravity.CENTER_HORIZONTAL;
		    container.addView(imobileAdView, imobileParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(imobileAdView, imobileParams);
    		}
		    imobileAdView.a(new ImobileFailureListener(this, container, imobileAdView, activity));
			
			break;
		case 13: // QuateVan
            DisplayMetrics quatevanMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(quatevanMetrics);
            // The QuateVan item only lets getWeight give this network a weight; this case reads no
            // settings from it.
            QuatevanVascoLayout quatevanVascoLayout = new QuatevanVascoLayout(activity);
            quatevanVascoLayout.init(activity);
            LinearLayout.LayoutParams quatevanParams = new LinearLayout.LayoutParams((int)(320.0F * quatevanMetrics.density), (int)(50.0F * quatevanMetrics.density));
            quatevanParams.gravity = 1;
            container.addView(quatevanVascoLayout, quatevanParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(quatevanVascoLayout, quatevanParams);
    		}
            
			break;
		case 14: // Evrotia

		    // Evrotia gets its site and location ids through initAds before startAds is called.
		    MyListItem evrotiaItem = (MyListItem)items.get("14");
		    String evrotiaSiteId = evrotiaItem.getValue("siteId");
		    String evrotiaLocationId = evrotiaItem.getValue("locationId");
		    DisplayMetrics evrotiaMetrics = new DisplayMetrics();
		    activity.getWindowManager().getDefaultDisplay().getMetrics(evrotiaMetrics);
		    EvrotiaMediaView evrotiaAdView = new EvrotiaMediaView(activity);
		    evrotiaAdView.initAds(evrotiaSiteId, evrotiaLocationId);
			evrotiaAdView.startAds();
		    LinearLayout.LayoutParams evrotiaParams = 
		      new LinearLayout.LayoutParams((int)(320.0F * evrotiaMetrics.density), (int)(50.0F * evrotiaMetrics.density));
		    evrotiaParams.gravity = 1;
		    container.addView(evrotiaAdView, evrotiaParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(evrotiaAdView, evrotiaParams);
    		}

			break;
		case 15: // SmarTap

            // SmarTap uses the same Jumptap classes and settings layout as case 5, but with its
            // own item "15" and disabled15 on failure.
            MyListItem item5 = (MyListItem)items.get("15");
            k smarTapSettings = l.a();
            smarTapSettings.d(item5.getValue("url"));
            smarTapSettings.a(item5.getValue("id"));
            smarTapSettings.c(item5.getValue("spotId"));
            smarTapSettings.b(item5.getValue("siteId"));
            smarTapSettings.e(item5.getValue("language"));
            smarTapSettings.a(Integer.valueOf(item5.getValue("refresh")).intValue());
            DisplayMetrics metrics5 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics5);
            try {
				JtAdView smarTapAdView = new JtAdView(activity, smarTapSettings);

            	LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams((int)(320.0F
                    * metrics5.density), (int)(50.0F * metrics5.density));
            	params5.gravity = 1;

            	smarTapAdView.a(new SmarTapFailureListener(this, container, smarTapAdView, activity));
            	container.addView(smarTapAdView, params5);
	    		if (rotationSeconds > 0) {
	    			reuseAdObject = new Adprofit$ReuseAdObject(smarTapAdView, params5);
	    		}
            } catch (f e5) {
            	e5.printStackTrace();
            	disabled15 = true;
            	showFallback(activity, container);
            }
			
			break;
		case 17: // AdStir

            MyListItem item6 = (MyListItem)items.get("17");
            // The key is spelled "meidaId" here and in registerAdStir; the two spellings must
            // match, or the value reads back as missing.
            String adStirMediaId = item6.getValue("meidaId");
            String adStirSpotNo = item6.getValue("spotNo");
            RTBView rtbView = new RTBView(activity, adStirMediaId, adStirSpotNo);
            rtbView.setListener(new AdStirFailureListener(this, activity, container));
    		// The AdStir view is added and saved without layout params, so reuse also adds it with
    		// the container's defaults.
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(rtbView);
    		}
            //ビューをレイアウトに追加
            container.addView(rtbView);
			
			break;

		case 18: // AdPapri2

            // The spot number is parsed as an int here, although registerAdPapri2 stores it as
            // text; a non-numeric value throws NumberFormatException.
            MyListItem item7 = (MyListItem)items.get("18");
            String adpapriMediaId = item7.getValue("meidaId");
            int adpapriSpotNo = Integer.valueOf(item7.getValue("spotNo")).intValue();
            DisplayMetrics adpapriDisplayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(adpapriDisplayMetrics);
            AdpapriView adpapriView = new AdpapriView(activity, adpapriMediaId, adpapriSpotNo);
            adpapriView.a();
            LinearLayout.LayoutParams adpapriParams = new LinearLayout.LayoutParams((int)(320.0F * adpapriDisplayMetrics.density), (int)(50.0F * adpapriDisplayMetrics.density));
            adpapriParams.gravity = 1;
            container.addView(adpapriView, adpapriParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(adpapriView, adpapriParams);
    		}
            adpapriView.a(new AdPapri2FailureListener(this, container, adpapriView, activity));
		
			break;
		case 20: // AdResult

            // Gravity 17 equals Gravity.CENTER.
            final MyListItem item10 = (MyListItem)this.items.get("20");
            DisplayMetrics adResultMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(adResultMetrics);
            final ADResultView adResultView = new ADResultView(activity);
            LinearLayout.LayoutParams adResultParams = new LinearLayout.LayoutParams((int)(320.0F * adResultMetrics.density), (int)(50.0F * adResultMetrics.density));
            adResultParams.gravity = 17;

            adResultView.a(item10.getValue("sId"));
            adResultView.b();
            adResultView.a(new AdResultFailureListener(this, container, adResultView, activity));
            adResultView.a();
            container.addView(adResultView, adResultParams);
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(adResultView, adResultParams);
    		}
			
			break;
		case 21: // DFP

			showDfp(activity, container);
			
			break;
		case 22: // i-mobile PC

            MyListItem item11 = (MyListItem)items.get("22");
            // i-mobile PC loads the item's "url" in a WebView with JavaScript on.
            // Adprofit$ImobileWebViewClient is attached before loadUrl, so it sees the first
            // page's events.
            WebView webView = new WebView(container.getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            DisplayMetrics webViewMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(webViewMetrics);
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams((int)(320.0F * webViewMetrics.density), (int)(50.0F * webViewMetrics.density));
            webViewParams.gravity = 1;
            container.addView(webView, webViewParams);
	        webView.setWebViewClient(new Adprofit$ImobileWebViewClient(this, webView, activity, container));
	        webView.loadUrl(item11.getValue("url"));
    		if (rotationSeconds > 0) {
    			reuseAdObject = new Adprofit$ReuseAdObject(webView, webViewParams);
    		}	            
            
			break;
		default:
			
			break;
		}
		// 再表示用
		if (reuseAdObjectParams == null) {
			reuseAdObjectParams = new Adprofit$ReuseAdObjectParams();
		}
		reuseAdObjectParams.activity = activity;
		reuseAdObjectParams.container = container;

		// Only with rotation on is the saved view dropped for the excluded networks and the next
		// show() posted; with rotation off, no timer is started.
		if (rotationSeconds > 0) {
			for (int excludedType : excludedTypes) {
				if (t == excludedType) {
					// NEND、MEDIBA、INMOBIは再表示対象外
					reuseAdObject = null;
					break;
				}
			}
			scheduleRotation();
		}
    }
    
	/**
	 * Receives the downloaded file in result and the Context in obj. Lines are tab-separated:
	 * "adprofitRotation" and "adlantisInterval" rows set those fields, rows starting "#--" go to
	 * handleNotification, and other "#" rows and rows with fewer than 4 columns are skipped. The
	 * parsed weights replace percentages and localeMap, and the "adprofit" preferences are
	 * rewritten from scratch with them and the download time.
	 */
	@SuppressWarnings("unchecked")
	public void onFinishDownload(String result, Object obj) {
		String.format("finish ");

		Context context = (Context)obj;
        this.percentages = new HashMap();
        this.localeMap = new HashMap();
        String s = Locale.getDefault().toString();
        String carrier = MyHelpers.getCarrierLocale(context);
        String[] array = result.split("\n");
        
        String.format("lines=%d", array.length);
		int row = -1;
        for (String line : array) {
        	row++;
			String[] strings = line.split("\t");
        	if (strings.length >= 2 &&
        		"adprofitRotation".equals(strings[0])) {
        		// Integer.valueOf throws on a non-numeric value, which ends parsing before any
        		// preference is written.
        		this.rotationSeconds = Integer.valueOf(strings[1]).intValue();
        		String.format("rotation update %d sec",
        				Integer.valueOf(this.rotationSeconds));
        	}
        	if (strings.length >= 2 &&
        		"adlantisInterval".equals(strings[0])) {
        		this.adlantisInterval = Integer.valueOf(strings[1]).intValue();
        		String.format("adlantis rotation update %d sec",
        				Integer.valueOf(this.adlantisInterval));
        	}
        	
        	// strings[0] is the whole line when it has no tab. The "#ja " and "#en " text lines
        	// and "#-end-notification" start with "#" but not "#--", so only handleNotification
        	// reads them.
        	if (strings[0].startsWith("#--")) {
        		handleNotification(context, array, row);
        		continue;
        	}
        	else if (strings.length < 4 ||
        		strings[0].startsWith("#")) {
        		continue;
        	}
            // Column 1 is the ad number, column 2 a comma list of weights, and column 3 a comma
            // list of locales in the same order; column 0 is not read. For the row
            // "ad<TAB>1<TAB>80,20<TAB>ja_JP,*", a ja_JP device gets weight 80 and locale "ja_JP"
            // for number 1, and any other device gets 20 and "*".
            String s2 = strings[1];
            
            String[] parray = strings[2].split(",");
            Float f = Float.valueOf(parray[0]);
		    String lang = strings[3];

            // Only the first weight is checked: a negative or NaN first weight skips the row,
            // while the other weights are taken as given.
            if (false == (f >= 0)) {
            	continue;
            }
            String s3 = "Locale_" + s2 + " => " + lang;
            String[] array2 = lang.split(",");
          	  
            int n;
            // The carrier locale beats the device locale, which beats "*". The weight at the
            // matching locale's index is used, and only that single locale is stored, so show()
            // later accepts it for the same carrier or locale only, or for any device when it is
            // "*".
            if ((carrier != null) && 
          	  (n = Arrays.asList(array2).indexOf(carrier)) >= 0) {
            	String localeLog = "carrier locale mLocaleMap => " + array2[n];
            	String percentageLog = "carrier percentage mPercentageMap => " + Float.valueOf(parray[n]);
            	this.localeMap.put("Locale_" + s2, array2[n]);
            	this.percentages.put(s2, Float.valueOf(parray[n]));
            	continue;
            } 
            if ((n = Arrays.asList(array2).indexOf(s)) >= 0) {
            	String localeLog = "device locale mLocaleMap => " + array2[n];
            	String percentageLog = "device percentage mPercentageMap => " + Float.valueOf(parray[n]);
            	this.localeMap.put("Locale_" + s2, array2[n]);
            	this.percentages.put(s2, Float.valueOf(parray[n]));
            	continue;
            } 
            if ((n = Arrays.asList(array2).indexOf("*")) >= 0) {
            	String localeLog = "* locale mLocaleMap => " + array2[n];
            	String percentageLog = "* percentage mPercentageMap => " + Float.valueOf(parray[n]);
            	this.localeMap.put("Locale_" + s2, array2[n]);
            	this.percentages.put(s2, Float.valueOf(parray[n]));
            }
        }
        this.percentages.toString();
        this.localeMap.toString();
        
        // clear() removes every stored key first, so numbers missing from this file lose their
        // stored weights; when none remain, show() falls back to the percent fields. prevDate
        // restarts the one-hour window, and deviceLocale records the locale this data was chosen
        // for.
        SharedPreferences.Editor editor = context.getSharedPreferences("adprofit", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putLong("prevDate", System.currentTimeMillis());
        // Both values are stored even when the file had no such row, so the current field values
        // persist.
        editor.putInt("adprofitRotation", this.rotationSeconds);
        editor.putInt("adlantisInterval", this.adlantisInterval);
        
        for (Map.Entry entry1 : (Set<Map.Entry>) this.percentages.entrySet()) {
          // Weights are written as floats under the bare number, matching show()'s getFloat read
          // of keys "1" to "22".
          editor.putFloat((String)entry1.getKey(), ((Float)entry1.getValue()).floatValue());
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) this.localeMap.entrySet()) {
          editor.putString((String)entry2.getKey(), (String)entry2.getValue());
        }
        editor.putString("deviceLocale", Locale.getDefault().toString());
        editor.commit();

	}

	/**
	 * Creates a fresh item under "1", replacing any earlier one; AdMob can be drawn only when a
	 * weight for it is present too.
	 */
	public final void registerAdMob(String id) { 
		Log.i(TAG, String.format("AdMob library load OK %s", AdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("1", item);
    	item.putValue("id", id);
	}
	/**
	 * Sets the AdMob fallback weight to 100. It applies only when no stored weight was accepted,
	 * and normalize makes other positive fallbacks share the 100 with it.
	 */
	public final void setAdMobAll() {
		percent1 = 100;
	}
	public final void setLocale1(String locale) {
		this.locale1 = locale;
	}
	
	public final void registerDfp(String id) { 
		Log.i(TAG, String.format("DFP library load OK %s", DfpAdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("21", item);
    	item.putValue("id", id);
	}
	/**
	 * Fallback weight 0 keeps DFP out of the draw when no stored weights are accepted; an accepted
	 * stored weight for 21 still applies.
	 */
	public final void zeroDfp() {
		percent21 = 0;
	}
	public final void setLocale21(String locale) {
		this.locale21 = locale;
	}

	
	/**
	 * The media id goes in under the key "meidaId", which show() reads back with the same
	 * spelling.
	 */
	public final void registerAdStir(String meidaId, String spotNo) { 
		Log.i(TAG, String.format("AdStir library load OK %s", RTBView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("17", item);
    	item.putValue("meidaId", meidaId);
    	item.putValue("spotNo", spotNo);
	}
	public final void zeroAdStir() {
		percent17 = 0;
	}
	public final void setLocale17(String locale) {
		this.locale17 = locale;
	}

	
	/**
	 * Jumptap settings with "refresh" fixed at "0"; show() parses it as an int for the library.
	 */
	public final void registerJumptap(String url, String id, String spotId, 
			String siteId, String language) {
		Log.i(TAG, String.format("Jumptap library load OK %s", l.class.toString()));
		MyListItem item = new MyListItem();
		items.put("5", item);
    	item.putValue("url", url);
    	item.putValue("id", id);
    	item.putValue("spotId", spotId);
    	item.putValue("siteId", siteId);
    	item.putValue("language", language);
    	item.putValue("refresh", "0");
	}
	public final void setLocale5(String locale) {
		this.locale5 = locale;
	}

	
	public final void zeroAdPapri() {
		percent7 = 0;
	}
	/**
	 * Stores only "resId" "0", which the AdPapri case in show() never reads; that case posts
	 * AdPapriSkipStep instead of building a view.
	 */
	public final void registerAdPapri() {
		Log.i(TAG, String.format("Adpapri sdk not available."));
		MyListItem item = new MyListItem();
		items.put("7", item);
    	item.putValue("resId", "0");
	}
	public final void setLocale7(String locale) {
		this.locale7 = locale;
	}

	
	public final void zeroAmoAd() {
		percent6 = 0;
	}
	/**
	 * "interval" "0" is stored, but the AMoAd case in show() reads only "sid".
	 */
	public final void registerAmoAd(String sid) {
		Log.i(TAG, String.format("AmoAd library load OK %s", AMoAdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("6", item);
    	item.putValue("sid", sid);
    	item.putValue("interval", "0");
	}
	public final void setLocale6(String locale) {
		this.locale6 = locale;
	}	

	
	public final void zeroAdPapri2() {
		percent18 = 0;
	}
	/**
	 * spotNo is kept as text and parsed in show(), where a non-number throws.
	 */
	public final void registerAdPapri2(String meidaId, String spotNo) {
		Log.i(TAG, String.format("Adpapri2 library load OK %s", AdpapriView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("18", item);
    	item.putValue("meidaId", meidaId);
    	item.putValue("spotNo", spotNo);
	}
	public final void setLocale18(String locale) {
		this.locale18 = locale;
	}	

	
	public final void zeroSmarTap() {
		percent15 = 0;
	}
	/**
	 * Uses the same keys as registerJumptap, under number 15.
	 */
	public final void registerSmarTap(String url, String id, String spotId, 
			String siteId, String language) {
		Log.i(TAG, String.format("SmarTap library load OK %s", l.class.toString()));
		MyListItem item = new MyListItem();
		items.put("15", item);
    	item.putValue("url", url);
    	item.putValue("id", id);
    	item.putValue("spotId", spotId);
    	item.putValue("siteId", siteId);
    	item.putValue("language", language);
    	item.putValue("refresh", "0");
	}
	public final void setLocale15(String locale) {
		this.locale15 = locale;
	}	

	
	public final void zeroAdResult() {
		percent20 = 0;
	}
	/**
	 * sId is passed to the ADResultView in show().
	 */
	public final void registerAdResult(String sId) {
		Log.i(TAG, String.format("AdResult library load OK %s", ADResultView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("20", item);
    	item.putValue("sId", sId);
    	
	}
	public final void setLocale20(String locale) {
		this.locale20 = locale;
	}	

	
	public final void zeroAdLantis() {
		percent8 = 0;
	}
	/**
	 * The resource number and interval are stored as strings and parsed in show(). The interval
	 * "0" is not applied, so AdLantis uses an interval only when adlantisInterval is positive.
	 */
	public final void registerAdLantis() {
		Log.i(TAG, String.format("AdLantis library load OK %s", AdlantisView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("8", item);
    	item.putValue("resId", "2130903045");
    	item.putValue("interval", "0");
	}
	public final void setLocale8(String locale) {
		this.locale8 = locale;
	}
	
	/**
	 * The spot id is fixed to "00000", which show() parses to the int 0.
	 */
	public final void registerNend(String apiKey) {
		Log.i(TAG, String.format("nend library load OK %s", NendAdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("4", item);
		item.putValue("spotId", "00000");
    	item.putValue("apiKey", apiKey);
	}
	public final void zeroNend() {
		percent4 = 0;
	}
	public final void setLocale4(String locale) {
		this.locale4 = locale;
	}
	

	
	public final void zeroImobile() {
		percent12 = 0;
	}
	/**
	 * The resource number stored here is inflated by show() as the i-mobile layout.
	 */
	public final void registerImobile() {
		Log.i(TAG, String.format("i-mobile library load OK %s", jp.co.imobile.android.AdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("12", item);
		item.putValue("resId", "2130903046");
	}
	public final void setLocale12(String locale) {
		this.locale12 = locale;
	}
	

	public final void zeroMediba() {
		percent9 = 0;
	}
	/**
	 * auid is passed to the Mediba view in show().
	 */
	public final void registerMediba(String auid) {
		Log.i(TAG, String.format("Mediba library load OK %s", MasAdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("9", item);
    	item.putValue("auid", auid);
	}
	public final void setLocale9(String locale) {
		this.locale9 = locale;
	}
	
	
	public final void zeroInMobi() {
		percent11 = 0;
	}
	/**
	 * "refresh" "-1" and "testMode" "false" are the values that show() parses for InMobi.
	 */
	public final void registerInMobi(String siteId) {
		Log.i(TAG, String.format("InMobi library load OK %s", IMAdView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("11", item);
		item.putValue("siteId", siteId);
    	item.putValue("refresh", "-1");
    	item.putValue("testMode", "false");
	}
	public final void setLocale11(String locale) {
		this.locale11 = locale;
	}
	

	
	public final void zeroQuateVan() {
		percent13 = 0;
	}
	/**
	 * The "width" entry is not read by show(); the QuateVan view takes no settings.
	 */
	public final void registerQuateVan() {
		Log.i(TAG, String.format("QuateVan library load OK %s", QuatevanVascoLayout.class.toString()));
		MyListItem item = new MyListItem();
		items.put("13", item);
    	item.putValue("width", "0");
	}
	public final void setLocale13(String locale) {
		this.locale13 = locale;
	}	

	/**
	 * The Evrotia ids go to initAds in show().
	 */
	public final void registerEvrotia(String siteId, String locationId) {
		Log.i(TAG, String.format("Evrotia library load OK %s", EvrotiaMediaView.class.toString()));
		MyListItem item = new MyListItem();
		items.put("14", item);
		item.putValue("siteId", siteId);
		item.putValue("locationId", locationId);
	}
	public final void setLocale14(String locale) {
		this.locale14 = locale;
	}
	
	/**
	 * siteId, zoneId and url are applied to libAdMaker in show().
	 */
	public final void registerAdMaker(String siteId, String zoneId, String url) {
		Log.i(TAG, String.format("AdMaker library load OK %s", libAdMaker.class.toString()));
		MyListItem item = new MyListItem();
		items.put("3", item);
		item.putValue("siteId", siteId);
		item.putValue("zoneId", zoneId);
		item.putValue("url", url);
	}
	
	/**
	 * The url is loaded in a WebView by show().
	 */
	public final void registerImobilePC(String url) {
		Log.i(TAG, "i-mobile PC web view");
		MyListItem item = new MyListItem();
		items.put("22", item);
		item.putValue("url", url);
	}
	

	/**
	 * Turns rotation off until show() reads a stored "adprofitRotation" or onFinishDownload parses
	 * one; either value replaces this -1.
	 */
	public final void disableRotation() {
		rotationSeconds = -1;
	}
	
	/**
	 * Clears loading so that a runnable already running cannot show again, and sets the stopped
	 * flags. It removes a pending runnable and sets needsRetry, so the next show() on the reuse
	 * path schedules again. With rotation off and AdStir or AdPapri2 as the last draw, it also
	 * empties the saved container.
	 */
	public final void stop() {
		loading = false;
		jumpTapStopped = secondJumpTapStopped = adStirStopped = true;
		if (pendingRunnable != null) {
	        // handler is not null here, because scheduleRotation creates it before it ever sets
	        // pendingRunnable.
	        handler.removeCallbacks(pendingRunnable);
	        pendingRunnable = null;
	        needsRetry = true;
		}
		
		if (rotationSeconds <= 0 &&
			reuseAdObjectParams != null &&
			(lastAdType == 17 || lastAdType == 18)) {
			ViewGroup container = reuseAdObjectParams.container;
			if (container != null) {
				container.removeAllViews();
			}
		}		
	}
}
