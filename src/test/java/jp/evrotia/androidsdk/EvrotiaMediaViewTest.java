package jp.evrotia.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import adserver.AdServer;
import jp.co.quatevan.smartphone.vasco.sdk.QuatevanVascoLayoutTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvrotiaMediaViewTest {

    @Test
    public void startedBannerShowsTheServedImageAndOpensItsLink() throws Exception {
        String base = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        EvrotiaMediaView view = new EvrotiaMediaView(activity);
        view.initAds("site1", "loc1");
        // The ad is fetched on the AsyncTask serial executor, which finishTasks() waits for before
        // its image is checked.
        view.startAds();
        container.addView(view, new LinearLayout.LayoutParams(320, 50));
        QuatevanVascoLayoutTest.finishTasks();

        assertNotNull(((ImageView) view.getCurrentView()).getDrawable());
        view.performClick();
        // The _uid value varies, so only the start of the link is compared.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith(base + "/jp.evrotia.androidsdk/click?ad=1&_uid="));
        // The site and location given to initAds() must reach the request unchanged.
        assertTrue(AdServer.requests.stream().anyMatch(line -> line.startsWith("GET /jp.evrotia.androidsdk/ad/sp/app?_v=1.2&")
                && line.endsWith("&_site=site1&_loc=loc1")));
    }
}
