package net.talterel.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.co.ixvomex.princesspuzzle.R;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.adapter.AdcDataAdapter;
import net.talterel.sdk.callback.Callback;
import net.talterel.sdk.callback.Finishable;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.resources.AdcDrawables;
import net.talterel.sdk.resources.AdcIds;
import net.talterel.sdk.resources.AdcStrings;
import net.talterel.sdk.resources.ResourceIds;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.DisplayType;

// ***************************************************************************
// * AdcViewListActivity                                                     *
// ***************************************************************************
/**
 * The offer wall a host app opens: the ad list with a reload row on top and a "more" row below,
 * paged from the ad server.
 */
public class AdcViewListActivity extends ListActivity implements Callback, Finishable {

    AdcDataAdapter adapter;
    ProgressDialog progressDialog;
    private View reloadItem;
    private View moreItem;

    /**
     * Asks for the window features of the display type; call it before setContentView.
     */
    static void setupWindow(Activity activity)
    {
        // requestWindowFeature must run before setContentView or the window throws. Text (1) and
        // any unknown value request nothing and keep the default title.
        int displayType = getDisplayType(activity);
        if (displayType == DisplayType.NONE.getValue())
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        else
        if (displayType == DisplayType.STRING_WITH_ICON.getValue())
            activity.requestWindowFeature(Window.FEATURE_LEFT_ICON);
    }

    /**
     * The title style of the SDK's screens, from the optional meta-data "ADC_DISPLAY_TYPE"
     * (0 none, 1 text, 2 text with icon); text when it is not given.
     */
    static int getDisplayType(Context context)
    {
        try
        {
            // A missing package, a missing meta-data bundle and a missing key all give text. A key
            // holding a non-int value also gives text, since Bundle.getInt returns the default
            // then.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                return appInfo.metaData.getInt("ADC_DISPLAY_TYPE", DisplayType.STRING.getValue());
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return DisplayType.STRING.getValue();
    }

    /**
     * Starts the installed app of the ad, or opens the installed-item URL when it has no launcher.
     */
    public static void launchInstalledApp(AdData adData)
    {
        Context context = DeviceInfo.getContext();
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, so the fallback covers both cases.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(adData.getAppSearcher());
        if (intent == null)
        {
            AdcSdk.openLink(DeviceInfo.getInstalledListItemUrl());
            return;
        }
        // The context from DeviceInfo need not be an Activity, and starting an activity from a
        // non-Activity context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setupWindow(this);
        setContentView(ResourceIds.LAYOUT_LIST_ID);
        // The icon can only be set after setupWindow has requested FEATURE_LEFT_ICON for this
        // display type.
        if (getDisplayType(this) == DisplayType.STRING_WITH_ICON.getValue())
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, AdcDrawables.TITLE_ICON);
        // The SDK works on the application context whether or not the host called AdcSdk.init.
        DeviceInfo.setContext(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // This activity now receives the requester's onSuccess, onFailure and onError callbacks.
        AdcSdk.getXmlRequester().setListener(this);

        ListView listView = getListView();
        reloadItem = getLayoutInflater().inflate(R.layout.adc_list_reload, listView, false);
        moreItem = getLayoutInflater().inflate(R.layout.adc_list_more, listView, false);
        // The header and footer are added before setListAdapter, because older ListView versions
        // reject addHeaderView after an adapter is set.
        listView.addHeaderView(reloadItem);
        listView.addFooterView(moreItem);
        // The list is reset before the adapter is created, since the adapter takes its list from
        // AdcSdk.
        AdcSdk.resetAdList();
        adapter = new AdcDataAdapter(this, ResourceIds.LAYOUT_ITEM_ID);
        setListAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        listView.setOnItemSelectedListener(new ListItemSelectListener(this));

        // The count is passed as a string, so it gets no digit grouping; for example, 1200 shows
        // as "1200".
        String pattern = getResources().getText(AdcStrings.APP_COUNT_FORMAT).toString();
        String args[] = {
            Integer.toString(DeviceInfo.getAppListCount())
        };
        ((TextView)reloadItem.findViewById(AdcIds.APP_COUNT_TEXT)).setText(new MessageFormat(pattern).format(args));
        // The dialog is shown before loading starts, so the callbacks below have something to
        // dismiss.
        runOnUiThread(new ShowProgressRunnable(this));
        AdcSdk.loadAdList(this, adapter, (ProgressBar)reloadItem.findViewById(AdcIds.RELOAD_PROGRESS_BAR));
    }

    /**
     * Hides both progress bars and keeps the "more" row only while the server has more ads.
     */
    public void refreshListState()
    {
        // The check for zero footers assumes moreItem is the only footer. This keeps the row from
        // being added twice.
        reloadItem.findViewById(AdcIds.RELOAD_PROGRESS_BAR).setVisibility(View.GONE);
        moreItem.findViewById(AdcIds.MORE_PROGRESS_BAR).setVisibility(View.GONE);
        ListView listView = getListView();
        if (!AdcSdk.hasMoreAds())
            listView.removeFooterView(moreItem);
        else
        if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(moreItem);
    }

    // The loader calls back on its worker thread.
    public void onSuccess()
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                progressDialog.dismiss();
            }
        });
    }

    public void onFailure(Exception e)
    {
        // A failed load and a timeout differ only in the message and the listener run by OK.
        showMessage(AdcStrings.LOAD_ERROR_MESSAGE, new EmptyDialogClickListener(this));
    }

    public void onError(Exception e)
    {
        showMessage(AdcStrings.TIMEOUT_MESSAGE, new FinishDialogClickListener(this));
    }

    private void showMessage(final int messageId, final android.content.DialogInterface.OnClickListener listener)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                progressDialog.dismiss();
                // With setCancelable(false), the dialog closes only through OK, so the listener
                // always runs.
                new AlertDialog.Builder(AdcViewListActivity.this).setMessage(messageId)
                        .setPositiveButton(android.R.string.ok, listener).setCancelable(false).show();
            }
        });
    }
}
