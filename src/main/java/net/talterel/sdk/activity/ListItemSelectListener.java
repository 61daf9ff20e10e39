/*
 * Moves the row highlight when the list's selection changes. All visible rows except the reload
 * and more rows go back to the normal background, then the selected row gets the selected
 * background unless it is one of those two rows. Losing the selection changes nothing, so the last
 * highlight stays, and the reset matches the first step of ListItemClickListener.
 */
package net.talterel.sdk.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.talterel.sdk.resources.AdcDrawables;
import net.talterel.sdk.resources.AdcIds;

// ***************************************************************************
// * ListItemSelectListener                                                  *
// ***************************************************************************
final class ListItemSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    ListItemSelectListener(AdcViewListActivity adcviewlistactivity)
    {
        activity =  adcviewlistactivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        ListView listview = (ListView)adapterview;
        for (int j = 0; j < listview.getChildCount(); j++)
        {
            if (listview.getChildAt(j).getId() != AdcIds.RELOAD_ITEM && listview.getChildAt(j).getId() != AdcIds.MORE_ITEM)
                listview.getChildAt(j).setBackgroundResource(AdcDrawables.ITEM_BACKGROUND);
        }

        if (view.getId() != AdcIds.RELOAD_ITEM && view.getId() != AdcIds.MORE_ITEM)
            view.setBackgroundResource(AdcDrawables.ITEM_BACKGROUND_SELECTED);
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    final AdcViewListActivity activity;
}
