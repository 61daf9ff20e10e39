package jp.co.ixvomex.ad.adprofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.jalreza.rtb.RTBView;

import java.util.Locale;
import java.util.concurrent.Callable;

import jp.co.ixvomex.solitaire.ad.Ad;
import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdprofitTest {

    /**
     * Captured when the instance is built, before setUp changes it, because the default locale is
     * JVM-wide and would leak into later tests.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private Activity activity;
    private LinearLayout container;

    @BeforeClass
    public static void startServer() throws Exception {
        adserver.AdServer.start();
    }

    @Before
    public void setUp() {
        // Picks go by locale, so it is fixed to make them deterministic.
        Locale.setDefault(Locale.US);
        // These statics survive from one test to the next in the same JVM.
        Adprofit.reuseAdObject = null;
        Adprofit.reuseAdObjectParams = null;
        Adprofit.pendingRunnable = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("adprofit", Context.MODE_PRIVATE);
    }

    private View shown() {
        // Exactly one child, because each show replaces the previous ad view.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 10 s deadline, checked before every sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Parses a config as a download hands it over, then shows an ad from a fresh Adprofit. */
    private Adprofit showWithConfig(String config) {
        Adprofit adprofit = Ad.createAdProfit();
        adprofit.onFinishDownload(config, activity);
        // A fresh instance, so the show goes by what the download stored rather than by state held
        // in the first.
        adprofit = Ad.createAdProfit();
        adprofit.show(activity, container);
        return adprofit;
    }

    @Test
    public void showDownloadsTheServedConfigShowsItsPickAndFallsBackOnFailure() throws Exception {
        Ad.createAdProfit().show(activity, container);
        // With no config stored yet, show falls back to an AdView while the config downloads.
        assertTrue(shown() instanceof AdView);
        // prevDate is written only once the download has been handled.
        waitFor(() -> prefs().getLong("prevDate", 0) > 0);
        // Weights are stored per network number: 17 gets 70, 4 gets 30 and 1 gets 0; the rotation
        // gets 30.
        assertEquals(70f, prefs().getFloat("17", -1), 0);
        assertEquals(30f, prefs().getFloat("4", -1), 0);
        assertEquals(0f, prefs().getFloat("1", -1), 0);
        assertEquals(30, prefs().getInt("adprofitRotation", 0));

        Ad.createAdProfit().show(activity, container);
        View first = shown();
        // The pick is weighted 70:30, so either network may come first. A failure of either one
        // must bring up the other.
        if (first instanceof RTBView) {
            ((RTBView) first).listener.onFailed();
            assertTrue(shown() instanceof NendAdView);
        } else {
            ((NendAdView) first).listener.onFailedToReceiveAd((NendAdView) first);
            assertTrue(shown() instanceof RTBView);
        }
    }

    @Test
    public void pickGoesByCarrierThenDeviceLocaleAndSkipsZeroWeights() {
        // Fields are name, number, weights per locale and locales. Under ja_JP AdMob weighs 100
        // and nend 0; under * AdMob weighs 0 and nend 100.
        String config = "AdMob\t1\t100,0\tja_JP,*\nnend\t4\t0,100\tja_JP,*\n";
        showWithConfig(config);
        // The US locale falls to *, and AdMob's zero weight there is skipped.
        assertTrue(shown() instanceof NendAdView);

        Locale.setDefault(Locale.JAPAN);
        showWithConfig(config);
        assertTrue(shown() instanceof AdView);

        Locale.setDefault(Locale.US);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With a jp SIM and a US locale AdMob still wins, because the carrier country counts
        // before the device locale.
        shadowOf(tm).setSimCountryIso("jp");
        showWithConfig(config);
        assertTrue(shown() instanceof AdView);
    }

    @Test
    public void aShortRowIsSkippedWithoutLosingTheRestOfTheConfig() {
        Ad.createAdProfit().onFinishDownload(
                "adprofitRotation\t45\nnend\t4\t0\nbad\t9\t-1\t*\nAdStir\t17\t100\t*\n", activity);
        assertEquals(45, prefs().getInt("adprofitRotation", 0));
        // The three-field nend row is skipped, but the rows after it still apply.
        assertEquals(100f, prefs().getFloat("17", -1), 0);
        assertEquals(-1f, prefs().getFloat("9", -1), 0);
    }

    @Test
    public void pauseKeepsALateFailureFromStartingAnotherAd() {
        Adprofit adprofit = showWithConfig("adprofitRotation\t30\nAdStir\t17\t100\t*\n");
        RTBView rtbView = (RTBView) shown();
        // After stop, a late failure must neither replace the shown view nor disable network 17.
        adprofit.stop();
        rtbView.listener.onFailed();
        assertEquals(rtbView, shown());
        assertTrue(!adprofit.disabled17);
    }

    @Test
    public void eachNotificationRevIsShownOnce() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The rev number becomes the notification id, and under Locale.US the #en line is the
        // ticker.
        String block = "#--notification rev.%d url=http://127.0.0.1/news\n#ja 日本語\n#en News\n#-end-notification\n";
        Adprofit adprofit = Ad.createAdProfit();
        adprofit.onFinishDownload(String.format(block, 7), activity);
        // The same rev a second time posts nothing.
        adprofit.onFinishDownload(String.format(block, 7), activity);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("News", shadowOf(nm).getNotification(7).tickerText.toString());
        adprofit.onFinishDownload(String.format(block, 8), activity);
        assertEquals(2, shadowOf(nm).size());
    }
}
