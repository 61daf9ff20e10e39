package jp.ralravex.MoreApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;

/**
 * Runs on Robolectric against the local AdServer. The one test walks the wall through its load, a
 * click, the install ping and back handling, so each step relies on the state the step before
 * left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoreAppsActivityTest {

    @Test
    public void wallShowsInAppRecordsAClickAndTheServicePingsItOnceInstalled() throws Exception {
        // start() sets the server property read on the next line, so it has to run first.
        AdServer.start();
        String server = System.getProperty("jp.ralravex.MoreApps.server");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MoreAppsActivity.class).putExtra("MoreAppsZoneId", "YOUR_ZONE_ID");
        MoreAppsActivity wall = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // webView is still null right after setup(). Idling runs what other threads posted to the
        // main looper, and the sleep gives them time. The loop fails after 10000 ms.
        while (wall.webView == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // the wall page loads in the web view, not in the browser
        ShadowWebView web = shadowOf(wall.webView);
        // The wall URL is built from the server property and the zone id, with h left empty.
        assertEquals(server + "/moreApps/2/YOUR_ZONE_ID/android/?h=", web.getLastLoadedUrl());
        // Runs the client's page-start and page-finish callbacks for the wall URL. No started
        // activity afterwards shows the wall stays in the web view.
        web.performSuccessfulPageLoadClientCallbacks();
        assertNull(shadowOf(wall).getNextStartedActivity());

        // a tap on an ad of an app not installed is recorded, then opens in the browser
        web.getWebViewClient().onPageStarted(wall.webView, server + "/click?adid=101", null);
        Intent browser = shadowOf(wall).getNextStartedActivity();
        // Only the prefix is fixed: the u value goes on after the zone id with text this test does
        // not pin.
        assertTrue(browser.getDataString().startsWith(server + "/click?adid=101&u=moreApps-YOUR_ZONE_ID-"));
        // Columns are read by position (0 the package, 2 the status), so the table's column order
        // matters here.
        Cursor row = wall.database.query("clickstatus", null, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("com.example.jewelquest", row.getString(0));
        assertEquals(1, row.getInt(2));
        row.close();

        Intent work = new Intent(app, MoreAppsIntentService.class).putExtra("MoreAppsZoneId", "YOUR_ZONE_ID");
        MoreAppsIntentService service = Robolectric.buildIntentService(MoreAppsIntentService.class, work).create().get();
        // Request lines pile up over the whole process, so pings are compared with this baseline
        // rather than with zero.
        int pings = AdServer.count("/jp.ralravex.MoreApps/ping/moreapps?adid=101&zoneid=YOUR_ZONE_ID&u=moreApps-");
        service.onHandleIntent(work);
        assertEquals(pings, AdServer.count("/ping/moreapps?adid=101"));

        // installPackage makes the package manager report the advertised app as installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.jewelquest";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Two runs but only one more ping: a recorded click is pinged once.
        service.onHandleIntent(work);
        service.onHandleIntent(work);
        assertEquals(pings + 1, AdServer.count("/jp.ralravex.MoreApps/ping/moreapps?adid=101&zoneid=YOUR_ZONE_ID&u=moreApps-"));

        // once a page of the wall has loaded, back goes back through its pages, then leaves it
        wall.webView.loadUrl(server + "/moreApps/2/YOUR_ZONE_ID/android/?page=2");
        shadowOf(Looper.getMainLooper()).idle();
        // canGoBack is set by hand, so both branches of the back handling are hit.
        web.setCanGoBack(true);
        pressBack(wall);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(wall.isFinishing());
        web.setCanGoBack(false);
        pressBack(wall);
        assertTrue(wall.isFinishing());
    }

    /**
     * Sends both down and up, as a real key press does, so handling on either event is exercised.
     */
    private static void pressBack(MoreAppsActivity wall) {
        wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
