package net.talterel.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.conversion.ConversionController;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.resources.AdcIds;
import net.talterel.sdk.util.DeviceInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import adserver.AdServer;

/**
 * Wall tests against the local AdServer. The list has one header row, so list positions run one
 * ahead of adapter positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdcViewListActivityTest {

    private Application app;

    /**
     * Runs before each test. start() makes the server only once but resets every server property,
     * which undoes any change a test made.
     */
    @Before
    public void startServer() throws Exception {
        AdServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Idles the main looper until done holds. The sleep lets network threads post their results.
     * It fails after 10000 ms.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the wall as a host app does and waits for its first page. */
    private AdcViewListActivity openWall() throws InterruptedException {
        AdcViewListActivity activity = Robolectric.buildActivity(AdcViewListActivity.class,
                new Intent(app, AdcViewListActivity.class)).setup().get();
        // 5 is one served page.
        waitFor(() -> activity.adapter.getCount() == 5);
        return activity;
    }

    @Test
    public void listShowsServedAdsAndLoadsTheNextPage() throws Exception {
        // Request lines pile up over the process, so counts are compared with a baseline taken
        // first.
        int impressions = AdServer.count("/net.talterel.sdk/imp?a=1001");
        AdcViewListActivity activity = openWall();
        ListView list = activity.getListView();
        // List position 1 is adapter item 0 (Jewel Quest). The adapter's row 1 is the second ad,
        // Castle Defense.
        assertEquals("Jewel Quest", ((AdData) list.getItemAtPosition(1)).getTitle());
        View row = activity.adapter.getView(1, null, list);
        assertEquals("Castle Defense", ((TextView) row.findViewById(AdcIds.ITEM_TITLE)).getText().toString());
        assertEquals("120円", ((TextView) row.findViewById(AdcIds.ITEM_PRICE)).getText().toString());
        assertEquals("5件ずつ表示・タップで再読み込み",
                ((TextView) activity.findViewById(AdcIds.APP_COUNT_TEXT)).getText().toString());
        // Both the impression for ad 1001 and a request under /i/ are sent in the background, so
        // the test waits for them.
        waitFor(() -> AdServer.count("/net.talterel.sdk/imp?a=1001") > impressions && AdServer.count("/net.talterel.sdk/i/") > 0);

        View more = list.findViewById(AdcIds.MORE_ITEM);
        // Position 6 is the footer: 1 header plus 5 ads.
        list.performItemClick(more, 6, 0);
        waitFor(() -> activity.adapter.getCount() == 7);
        // List position 7 is adapter item 6, the second page's last ad.
        assertEquals("Tiny Farm", ((AdData) list.getItemAtPosition(7)).getTitle());
        // the server had no third page: the "more" row is gone
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void workerLeavesTheShownListToTheUiThread() {
        // The request needs the device context. The list is reset so that the isEmpty check below
        // means something.
        DeviceInfo.setContext(app);
        AdcSdk.resetAdList();
        // With no listener, fetchPage only returns the page. The shared list must stay empty for
        // the UI thread to fill.
        AdcSdk.getXmlRequester().setListener(null);
        ArrayList fetched = AdcSdk.getXmlRequester().fetchPage();
        assertEquals(5, fetched.size());
        assertTrue(AdcSdk.getAdList().isEmpty());
    }

    @Test
    public void detailScreenShowsTheAdAndOpensItsLink() throws Exception {
        AdcViewListActivity activity = openWall();
        ListView list = activity.getListView();
        // Position 2 is the header plus adapter row 1, Castle Defense.
        list.performItemClick(activity.adapter.getView(1, null, list), 2, 0);
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        ActivityController<AdcDetailActivity> controller = Robolectric.buildActivity(AdcDetailActivity.class, detailIntent).setup();
        AdcDetailActivity detail = controller.get();

        assertEquals("Castle Defense", ((TextView) detail.findViewById(AdcIds.DETAIL_TITLE)).getText().toString());
        assertEquals("120円", ((TextView) detail.findViewById(AdcIds.DETAIL_PRICE)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(AdcIds.DETAIL_PRICE_DOWN).getVisibility());
        assertEquals(View.GONE, detail.findViewById(AdcIds.DETAIL_PRICE_UP).getVisibility());
        assertEquals("50.0ポイント", ((TextView) detail.findViewById(AdcIds.DETAIL_POINT)).getText().toString());
        detail.findViewById(AdcIds.DETAIL_LINK_BUTTON).performClick();
        // The link start is looked for on the application, not on the detail activity.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(System.getProperty("net.talterel.sdk.server") + "/click?a=1002", view.getDataString());

        // made anew after a rotation, it still shows the ad
        controller.recreate();
        assertEquals("Castle Defense", ((TextView) controller.get().findViewById(AdcIds.DETAIL_TITLE)).getText().toString());
    }

    @Test
    public void addedParamKeepsAnExistingValueWithEquals() {
        // The existing query, with its "=" inside the value, is kept as it is, and the new pair is
        // joined with "&".
        assertEquals("http://h/imp?t=YWI=&k=v", DeviceInfo.addUrlParam("http://h/imp?t=YWI=", "k", "v"));
    }

    @Test
    public void conversionOfAnInstalledFreeAppIsSentOnceAndAPaidOneWaits() throws Exception {
        AdcViewListActivity activity = openWall();
        AdData free = (AdData) activity.adapter.getItem(0);
        // Baselines, because request lines pile up over the process.
        int sent = AdServer.count("/ad/p/cv?");
        int sentFree = AdServer.count("_article=1001");
        install("com.example.jewelquest");
        install("com.example.castledefense");

        // init starts the conversion check for the installed apps.
        AdcSdk.init(app);
        waitFor(() -> ConversionController.isConverted(free));
        assertEquals(sent + 1, AdServer.count("/ad/p/cv?"));
        assertEquals(sentFree + 1, AdServer.count("_article=1001"));

        // the timer's next pass sends neither again, and the paid app waits its 15 minutes
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent + 1, AdServer.count("/ad/p/cv?"));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
