package jp.co.ixvomex.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import adserver.AdServer;
import android.content.Context;
import android.preference.PreferenceManager;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdprofitAnalyzerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        AdServer.start();
    }

    /**
     * The server thread appends while requests are counted, so iteration holds the list's lock.
     */
    static int requests(String path) {
        synchronized (AdServer.requests) {
            return (int) AdServer.requests.stream().filter(line -> line.startsWith("POST " + path)).count();
        }
    }

    /**
     * About 5 s (200 turns of 25 ms), then the test fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static String count(AdprofitAnalyzer analyzer, String event) {
        // eventData is read as one bucket holding each event's detail, whose "val" is the count as
        // a string.
        HashMap bucket = (HashMap) analyzer.eventData.values().iterator().next();
        HashMap detail = (HashMap) bucket.get(event);
        return detail == null ? null : (String) detail.get("val");
    }

    @Test
    public void eventsAreCountedThenSentAndClearedAndTheDeviceRegistersOnce() throws Exception {
        String api = "/jp.co.ixvomex.analyze/rest/wapi/analyze/";
        // Counted before the test and compared as differences, because the request list is never
        // cleared between tests.
        int registered = requests(api + "@sequence/");
        int reported = requests(api + "@multi_report/");
        AdprofitAnalyzer analyzer = new AdprofitAnalyzer(ctx, "APP");
        analyzer.trackEvent(ctx, "2,0,0,0,PLAY");
        analyzer.trackEvent(ctx, "2,0,0,0,PLAY");
        assertEquals("2", count(analyzer, "2,0,0,0,PLAY"));
        // The first run of a day also counts one APP_ACTIVE_DAY event.
        assertEquals("1", count(analyzer, "3,0,0,0,APP_ACTIVE_DAY"));

        // The counts are cleared once the report has been sent.
        await(() -> analyzer.eventData.isEmpty());
        assertEquals("A0001", PreferenceManager.getDefaultSharedPreferences(ctx).getString("adprofitAnalyze.Id", null));
        assertEquals(registered + 1, requests(api + "@sequence/"));
        assertEquals(reported + 1, requests(api + "@multi_report/"));

        // A later run takes the saved id and day: no new registration, no second active day.
        AdprofitAnalyzer later = new AdprofitAnalyzer(ctx, "APP");
        later.trackEvent(ctx, "2,0,0,0,PLAY");
        assertEquals("1", count(later, "2,0,0,0,PLAY"));
        assertNull(count(later, "3,0,0,0,APP_ACTIVE_DAY"));
        assertEquals(registered + 1, requests(api + "@sequence/"));
    }

    @Test
    public void aFailedRegistrationKeepsTheCountsAndAllowsAnotherTry() throws Exception {
        String server = System.getProperty("jp.co.ixvomex.analyze.server");
        // A missing path makes registration fail. The property is JVM-wide, so it is restored in
        // finally.
        System.setProperty("jp.co.ixvomex.analyze.server", server + "/missing");
        try {
            AdprofitAnalyzer analyzer = new AdprofitAnalyzer(ctx, "APP");
            analyzer.trackEvent(ctx, "2,0,0,0,PLAY");
            // registering clears once the attempt ends, whether or not it succeeded.
            await(() -> !analyzer.registering);
            assertNull(analyzer.analyzeId);
            assertEquals("1", count(analyzer, "2,0,0,0,PLAY"));
        } finally {
            System.setProperty("jp.co.ixvomex.analyze.server", server);
        }
    }
}
