package jp.basicinc.gamefeat.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameFeatTest {

    /**
     * Every expected request line and URL below is built on this path prefix.
     */
    private static final String API = "/jp.basicinc.gamefeat/api/v1/";

    private String server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        // The request log is shared across tests. Clearing it keeps each contains check limited to
        // this test's traffic.
        AdServer.requests.clear();
        // the controller is a process-wide singleton: start each test with a fresh one
        Field instance = GameFeatAppController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // a host app of today targets Android 7 or later, where world-readable preferences throw
        host.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
    }

    @Test
    public void openingTheWallRegistersTheDeviceAndLoadsTheWall() throws Exception {
        GameFeatAppWebView wall = openWall();

        waitFor(() -> wall.getUrl() != null);
        // gf-0001 is the uuid the server returns from requestUUID.json, and the wall URL must
        // carry it with site_id 1.
        assertEquals(server + API + "requestAds/?uuid=gf-0001&site_id=1", wall.getUrl());
        assertTrue(AdServer.requests.contains("GET " + API + "requestUUID.json"));
        assertTrue(AdServer.requests.contains("POST " + API + "reportInstallApps"));
        // Registration must persist the uuid in the per-package preferences, which the click and
        // conversion reports read back.
        assertEquals("gf-0001", host.getSharedPreferences("gamefeat_sdk_" + host.getPackageName(), 0)
                .getString("uuid", ""));
    }

    @Test
    public void aFailedRegistrationShowsTheErrorPage() throws Exception {
        // Pointing the server property at a nonexistent path makes registration fail, so the wall
        // must fall back to the bundled error page.
        System.setProperty("jp.basicinc.gamefeat.server", server + "/jp.basicinc.gamefeat/none");
        try {
            GameFeatAppWebView wall = openWall();

            waitFor(() -> wall.getUrl() != null);
            assertEquals("file:///android_asset/gamefeat_error.html", wall.getUrl());
        } finally {
            AdServer.start();
        }
    }

    @Test
    public void theOverlayShowsTheServerImageAndItsClickLinkOpensTheWall() throws Exception {
        GameFeatAppController.showOverlay(host, GameFeatOverlayActivity.DISPLAY_LANDSCAPE);
        // The overlay activity is built from the intent the host actually started, so any extras
        // set by showOverlay reach it.
        Activity overlay = Robolectric.buildActivity(GameFeatOverlayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup content = overlay.findViewById(android.R.id.content);
        WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // uuid is empty because no registration ran in this test. The time value varies, so only
        // the text up to "time=" is matched.
        assertTrue(html.contains("src=\"" + server + API + "requestOverlay?uuid=&site_id=1&w=960&h=640&time="));
        assertTrue(html.contains("gamefeat_overlay_l.png"));
        // The click link must be intercepted, start the wall activity and finish the overlay.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/click");
        assertEquals(GameFeatAppActivity.class.getName(),
                shadowOf(overlay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void theBannerViewsShowTheServerBannerAndOpenTheWallOnTap() throws Exception {
        ImageView banner = new GameFeatBannerView(host);
        ImageView rect = new GameFeatRectBannerView(host);

        // Waiting until the bitmaps reach the served widths, 120 and 112, shows that the server
        // images have replaced whatever was shown first.
        waitFor(() -> width(banner) == 120 && width(rect) == 112);
        // getNextStartedActivity consumes each started intent, so each view's click is checked
        // against its own launch.
        for (ImageView view : new ImageView[] {banner, rect}) {
            view.performClick();
            assertEquals(GameFeatAppActivity.class.getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aClickFromTheWallIsReportedAsAConversionOnceTheAppIsInstalled() throws Exception {
        GameFeatAppWebView wall = openWall();
        waitFor(() -> wall.getUrl() != null);

        // The install link must open the market page and report the click with the app id and ad
        // id.
        shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall,
                "gamefeat://install?id=com.example.puzzle&ad_id=101");
        Intent market = shadowOf((Activity) wall.getContext()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", market.getDataString());
        waitFor(() -> AdServer.requests.contains(
                "GET " + API + "reportClick/?pid=com.example.puzzle&uuid=gf-0001&site_id=1&ad_id=101"));

        GameFeatAppController.getIncetance(host).sendCpi();
        // Before the app is installed, sendCpi must not report a conversion.
        assertFalse(AdServer.requests.toString().contains("reportCv"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.puzzle";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(host.getPackageManager()).installPackage(app);
        GameFeatAppController.getIncetance(host).sendCpi();

        String report = "GET " + API + "reportCv/?pid=com.example.puzzle&uuid=gf-0001&site_id=1&ad_id=101&cv_time=";
        // cv_time varies, so only the prefix is matched. After reporting, the pending entry must
        // leave the cpi preference.
        waitFor(() -> AdServer.requests.stream().anyMatch(line -> line.startsWith(report)));
        waitFor(() -> !host.getSharedPreferences("gamefeat_sdk_" + host.getPackageName(), 0)
                .getString("cpi", "").contains("com.example.puzzle"));
    }

    private GameFeatAppWebView openWall() {
        GameFeatAppController.show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity wall = Robolectric.buildActivity(GameFeatAppActivity.class, intent).setup().get();
        ViewGroup content = wall.findViewById(android.R.id.content);
        // The WebView sits as the first child of the first child of the activity's content root.
        return (GameFeatAppWebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Polls for up to 10 seconds and idles the main looper between checks, so posted callbacks and
     * network results get delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check lets work that is already posted run before the
        // condition is tested.
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
