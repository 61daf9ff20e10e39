package com.jalreza.rtb_adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.jalreza.AdstirView;
import com.jalreza.rtb.RTBView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RtbViewAdapterTest {

    @Test
    public void theRtbViewItMakesReportsAFailureToTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdstirView host = new AdstirView(activity, "MEDIA", 1);
        host.load(activity, "com.jalreza.rtb_adapter.RtbViewAdapter");
        RTBView rtbView = (RTBView) host.getChildAt(1);

        // Firing the failure callback directly must make the host remove the adapter's view,
        // leaving a single child.
        rtbView.listener.onFailed();
        assertEquals(1, host.getChildCount());
    }
}
