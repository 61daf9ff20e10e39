/*
 * Binds the SDK's ad list to list rows. getView reuses recycled row views through a ViewHolder
 * kept in each view's tag. It fills the title, description, price with arrows, icon and an install
 * or installed button, and sends an impression for ads not yet marked as sent. Every change
 * notification is passed on to the owning AdcViewListActivity so it can refresh the list state,
 * which is why the context must be that activity.
 */
package net.talterel.sdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.talterel.sdk.activity.AdcViewListActivity;
import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.data.ViewHolder;
import net.talterel.sdk.resources.AdcDrawables;
import net.talterel.sdk.resources.AdcIds;
import net.talterel.sdk.resources.ResourceIds;
import net.talterel.sdk.resources.AdcStrings;
import net.talterel.sdk.util.Logger;

public final class AdcDataAdapter extends ArrayAdapter {

    /**
     * The superclass and the ads field each get the list from a separate AdcSdk.getAdList call.
     * getCount comes from the superclass list while getView indexes ads, so both must hold the
     * same items. A context that is not an AdcViewListActivity makes the cast throw
     * ClassCastException.
     */
    public AdcDataAdapter(Context context, int resource)
    {
        super(context, resource, AdcSdk.getAdList());
        ads = AdcSdk.getAdList();
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        activity = (AdcViewListActivity)context;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A null view is inflated, given the normal background, and its children are looked up
        // once into a ViewHolder stored as the tag. A reused view gets that holder back, so every
        // view reaching this adapter must have come from here.
        if (view == null)
        {
            view = inflater.inflate(ResourceIds.LAYOUT_ITEM_ID, null);
            view.setBackgroundResource(AdcDrawables.ITEM_BACKGROUND);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView)view.findViewById(AdcIds.ITEM_ICON);
            TextView textView = (TextView)view.findViewById(AdcIds.ITEM_TITLE);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.titleView = textView;
            viewHolder.descriptionView = (TextView)view.findViewById(AdcIds.ITEM_DESCRIPTION);
            viewHolder.priceView = (TextView)view.findViewById(AdcIds.ITEM_PRICE);
            viewHolder.priceUpImage = (ImageView)view.findViewById(AdcIds.ITEM_PRICE_UP);
            viewHolder.priceDownImage = (ImageView)view.findViewById(AdcIds.ITEM_PRICE_DOWN);
            viewHolder.actionButton = (Button)view.findViewById(AdcIds.ITEM_BUTTON);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)view.getTag();
        }
        AdData adData = (AdData)ads.get(position);
        // A null entry leaves the row showing whatever a reused view last held.
        if (adData != null)
        {
            // the debug message is built but never passed to the logger
            (new StringBuilder(String.valueOf(ads.size()))).append(":AdcAdDataAdapter add(").append(position).append("):").append(adData.getTitle()).toString();
            Logger.logDebug();
            if (viewHolder.titleView != null)
                viewHolder.titleView.setText(adData.getTitle());
            if (viewHolder.descriptionView != null)
                viewHolder.descriptionView.setText(adData.getDescription());
            if (viewHolder.priceView != null)
            {
                if (adData.getPrice() == 0)
                {
                    String text = getContext().getResources().getString(AdcStrings.PRICE_FREE);
                    viewHolder.priceView.setText(text);
                } else
                {
                    String text = getContext().getResources().getString(AdcStrings.PRICE_FORMAT);
                    MessageFormat format = new MessageFormat(text);
                    viewHolder.priceView .setText(format.format(new String[] {
                        new Integer(adData.getPrice()).toString()
                    }));
                }
                // Unlike the detail screen, an unknown (-1) or unchanged old price makes the down
                // arrow INVISIBLE, so it still takes its space. A row without a price view hides
                // both arrows with GONE.
                if (adData.getOldPrice() == -1 || adData.getOldPrice() == adData.getPrice())
                {
                    viewHolder.priceUpImage.setVisibility(View.GONE);
                    viewHolder.priceDownImage.setVisibility(View.INVISIBLE);
                } else
                if (adData.getOldPrice() > adData.getPrice())
                {
                    viewHolder.priceUpImage.setVisibility(View.GONE);
                    viewHolder.priceDownImage.setVisibility(View.VISIBLE);
                } else
                if (adData.getOldPrice() < adData.getPrice())
                {
                    viewHolder.priceUpImage.setVisibility(View.VISIBLE);
                    viewHolder.priceDownImage.setVisibility(View.GONE);
                }
            } else
            {
                viewHolder.priceUpImage.setVisibility(View.GONE);
                viewHolder.priceDownImage.setVisibility(View.GONE);
            }
            AdcSdk.loadImage(viewHolder.iconView, adData.getImageIcon());
            // A new listener is made on every bind, so a recycled row's button acts on the ad that
            // row now shows.
            viewHolder.actionButton.setOnClickListener(new AdItemClickListener(this, adData));

            if (adData.isInstalled())
            {
                String text = getContext().getResources().getString(AdcStrings.INSTALLED_BUTTON_LABEL);
                Drawable drawable = getContext().getResources().getDrawable(AdcDrawables.INSTALLED_BUTTON_BACKGROUND);
                viewHolder.actionButton.setBackgroundDrawable(drawable);
                viewHolder.actionButton.setText(text);
            } else
            {
                String text = getContext().getResources().getString(AdcStrings.INSTALL_BUTTON_LABEL);
                Drawable drawable = getContext().getResources().getDrawable(AdcDrawables.INSTALL_BUTTON_BACKGROUND);
                viewHolder.actionButton.setBackgroundDrawable(drawable);
                viewHolder.actionButton.setText(text);
            }
            // getView runs again each time a row comes back into view, so the impression is sent
            // only while the ad's isImpSent flag is false.
            if (!adData.isImpSent())
                AdcSdk.sendImpression(adData);
        }
        return view;
    }

    /**
     * ArrayAdapter's add and clear call this by default, so each change to the list also makes the
     * activity refresh its list state.
     */
    public final void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        activity.refreshListState();
        Logger.logDebug();
    }

    private ArrayList ads;
    private LayoutInflater inflater;
    AdcViewListActivity activity;
}
