/*
 * Shows the full details of one ad handed over in the launching intent. onCreate lays out the
 * screen and reads the AdData. It then fills the icon, title, market name, category, price with
 * its up or down arrow, points, cv condition, description and detail. Finally it gives the link
 * button a DetailLinkClickListener and makes the activity itself the close button's listener. A
 * missing ad closes the screen at once, and both finish and onClick end in the superclass finish.
 */
package net.talterel.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.resources.AdcDrawables;
import net.talterel.sdk.resources.AdcIds;
import net.talterel.sdk.resources.AdcStrings;
import net.talterel.sdk.resources.ResourceIds;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.DisplayType;
import net.talterel.sdk.util.Logger;
import net.talterel.sdk.util.StringUtils;

// ***************************************************************************
// * AdcDetailActivity                                                       *
// ***************************************************************************
public final class AdcDetailActivity extends Activity implements android.view.View.OnClickListener {

    public AdcDetailActivity()
    {
    }

    public final void finish()
    {
        super.finish();
    }

    /**
     * Only the close button is given this listener in onCreate, so any click here closes the
     * detail screen.
     */
    public final void onClick(View view)
    {
        super.finish();
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AdcViewListActivity.setupWindow(this);
        setContentView(ResourceIds.LAYOUT_AD_ID);
        // The left title icon is set only when the list activity reports the STRING_WITH_ICON
        // display type; any other type keeps the plain title.
        if (AdcViewListActivity.getDisplayType(this) == DisplayType.STRING_WITH_ICON.getValue())
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, AdcDrawables.TITLE_ICON);
        AdData adData = null;
        // the intent is kept when the screen is made anew, so the ad is read from it every time
        adData = (AdData)getIntent().getExtras().get("INTENT_PARAM\uff3fADC_DETAIL");
        // Without an ad nothing below can be filled, so the screen is closed and the error logged.
        // The return is needed because finish does not stop the rest of onCreate from running.
        if (adData == null)
        {
            super.finish();
            Logger.logErrorMessage("adcDetailActivity param error.");
            return;
        }
        ImageView iconView = (ImageView)findViewById(AdcIds.DETAIL_ICON);
        AdcSdk.loadImage(iconView, adData.getImageIcon());

        TextView titleView = (TextView)findViewById(AdcIds.DETAIL_TITLE);
        titleView.setText(adData.getTitle());
        TextView marketNameView = (TextView)findViewById(AdcIds.DETAIL_MARKET_NAME);
        marketNameView.setText(adData.getMarketName());
        TextView categoryView = (TextView)findViewById(AdcIds.DETAIL_CATEGORY);
        // An empty category removes the row with GONE, so it takes no space; otherwise it is
        // filled and made visible again.
        if (StringUtils.isEmpty(adData.getCategory()))
            categoryView.setVisibility(View.GONE);
        else
        {
            categoryView.setText(adData.getCategory());
            categoryView.setVisibility(View.VISIBLE);
        }
        TextView priceView = (TextView)findViewById(AdcIds.DETAIL_PRICE);
        // A price of 0 shows the free label. Any other price is turned into its digits as a String
        // before formatting, so a plain {0} in PRICE_FORMAT receives them as they are: 1200 stays
        // 1200 rather than the grouped 1,200 a number argument would give.
        if (adData.getPrice() == 0)
        {
            String priceText = getApplicationContext().getResources().getString(AdcStrings.PRICE_FREE);
            priceView.setText(priceText);
        } else
        {
            String pattern = getApplicationContext().getResources().getString(AdcStrings.PRICE_FORMAT);
            MessageFormat format = new MessageFormat(pattern);
            String args[] = {
                new Integer(adData.getPrice()).toString()
            };
            String priceText = format.format(args);
            priceView.setText(priceText);
        }
        ImageView priceUpView = (ImageView)findViewById(AdcIds.DETAIL_PRICE_UP);
        ImageView priceDownView = (ImageView)findViewById(AdcIds.DETAIL_PRICE_DOWN);
        // An old price of -1, or one equal to the price, hides both arrows. Otherwise an old price
        // of 500 against 300 shows the down arrow, and 100 against 300 shows the up arrow; the
        // three tests cover every pair of values.
        if (adData.getOldPrice() == -1 || adData.getOldPrice() == adData.getPrice())
        {
            priceUpView.setVisibility(View.GONE);
            priceDownView.setVisibility(View.GONE);
        } else
        if (adData.getOldPrice() > adData.getPrice())
        {
            priceUpView.setVisibility(View.GONE);
            priceDownView.setVisibility(View.VISIBLE);
        } else
        if (adData.getOldPrice() < adData.getPrice())
        {
            priceUpView.setVisibility(View.VISIBLE);
            priceDownView.setVisibility(View.GONE);
        }
        TextView pointView = (TextView)findViewById(AdcIds.DETAIL_POINT);
        // Points appear only when DeviceInfo allows the point item and the value is not 0, in
        // Float string form: 1.5 shows as 1.5 and 10 as 10.0. In both other cases the text and its
        // icon are hidden.
        if (DeviceInfo.isUsePointDisplayItem())
        {
            if (adData.getPoint() != 0.0F)
            {
                String pattern = getApplicationContext().getResources().getString(AdcStrings.POINT_FORMAT);
                MessageFormat pointFormat = new MessageFormat(pattern);
                String pointArgs[] = {
                    new Float(adData.getPoint()).toString()
                };
                String pointText = pointFormat.format(pointArgs);
                pointView.setText(pointText);
            } else
            {
                pointView.setVisibility(View.GONE);
                ImageView pointIconView = (ImageView)findViewById(AdcIds.DETAIL_POINT_ICON);
                pointIconView.setVisibility(View.GONE);
            }
        } else
        {
            pointView.setVisibility(View.GONE);
            ImageView pointIconView = (ImageView)findViewById(AdcIds.DETAIL_POINT_ICON);
            pointIconView.setVisibility(View.GONE);
        }
        EditText cvConditionText = (EditText)findViewById(AdcIds.DETAIL_CV_CONDITION);
        cvConditionText.setText(adData.getCvCondition());

        EditText descriptionText = (EditText)findViewById(AdcIds.DETAIL_DESCRIPTION);
        descriptionText.setText(adData.getDescription());

        EditText detailText = (EditText)findViewById(AdcIds.DETAIL_TEXT);
        detailText.setText(adData.getDetail());

        Button linkButton = (Button)findViewById(AdcIds.DETAIL_LINK_BUTTON);
        // The listener keeps this ad, so the button opens the link of the ad shown on this screen.
        linkButton.setOnClickListener(new DetailLinkClickListener(this, adData));

        Button closeButton = (Button)findViewById(AdcIds.DETAIL_CLOSE_BUTTON);
        closeButton.setOnClickListener(this);
    }
}
