/*
 * Steers MoreAppsActivity's web view. It tracks loading in activity.webLoading and in the shared
 * static loadingDialog, reacts to control markers in URLs, and hands any page outside the
 * /moreApps/ pages to an ACTION_VIEW intent. For an app link on the same server whose app is not
 * installed and whose extra value is 0, it stores a click row with a generated token and appends
 * that token to the link. mailto: and tel: links go to their own intents and never load in the
 * view.
 */
package jp.ralravex.MoreApps;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

final class MoreAppsWebClient extends WebViewClient
{
    final MoreAppsActivity activity;

    MoreAppsWebClient(MoreAppsActivity parent)
    {
        activity = parent;
    }

    public final void onLoadResource(WebView webview, String s)
    {
    }

    public final void onPageFinished(WebView webview, String s)
    {
        // The dialog is static so any callback can dismiss the one opened in onPageStarted;
        // clearing it prevents a second dismiss.
        if (MoreAppsActivity.loadingDialog != null)
        {
            MoreAppsActivity.loadingDialog.dismiss();
            MoreAppsActivity.loadingDialog = null;
        }
        activity.webLoading = false;
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        // Set before anything else, so the close button is ignored during any load.
        activity.webLoading = true;
        // indexOf > 0 needs the marker somewhere after the first character, for example in a URL
        // ending in #closeMoreApps.
        if (s.indexOf("closeMoreApps") > 0)
        {
            activity.finish();
            return;
        }
        if (s.indexOf("refreshMoreApps") > 0)
        {
            webview.reload();
            return;
        }
        // Only pages under the server's /moreApps/ path load in the view; every other URL is
        // stopped and opened externally.
        if (!s.startsWith(MoreAppsActivity.server() + "/moreApps/")) {
            if (s.startsWith(MoreAppsActivity.server())) {
                // The digits after adid= key the activity's packageKeys, packageExtras and
                // packagePrices maps.
                String adid_tmp = MoreAppsActivity.extractGroup("adid=([0-9]+)", s);
                String packagekey_tmp = (String)activity.packageKeys.get(adid_tmp);
                boolean installed = false;
                for (int i=0; i<activity.installedApps.size(); i++) {
                    if(packagekey_tmp.equals(((ApplicationInfo)(activity.installedApps.get(i))).packageName)) {
                        installed = true;
                    }
                }
                if(!installed && Integer.valueOf((String)activity.packageExtras.get(adid_tmp)).intValue() == 0) {
                    String type = "1";

                    // Type is 2 for an app with a price above 0 and 1 otherwise.
                    if (Integer.valueOf((String)activity.packagePrices.get(adid_tmp)).intValue() > 0)
                        type = "2";
                    else
                        type = "1";

                    SimpleDateFormat token_sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date();
                    // The token has the form moreApps-<zoneId>-<yyyyMMddHHmmss>- followed by six
                    // random digits.
                    String token = (new StringBuilder("moreApps-")).append(MoreAppsActivity.zoneId).append("-").append(token_sdf.format(curDate)).append("-").toString();
                    
                    // six random digits complete the click token
                    Random rand = new Random();
                    for (int i = 0; i < 6; i++) {
                    	int u = rand.nextInt(10);
                    	token += Integer.toString(u);
                    }
                    
                    // Appended with '&', so the token joins the link's existing query.
                    s = (new StringBuilder(String.valueOf(s))).append("&u=").append(token).toString();

                    SimpleDateFormat clicklog_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    curDate = new Date();

                    ContentValues contentvalues_tmp = new ContentValues();
                    contentvalues_tmp.put("id", packagekey_tmp);
                    contentvalues_tmp.put("status", Integer.valueOf(1));
                    contentvalues_tmp.put("adid", adid_tmp);
                    contentvalues_tmp.put("type", type);
                    contentvalues_tmp.put("clicklog", clicklog_sdf.format(curDate));
                    contentvalues_tmp.put("token", token);
                    // replace is keyed on the package id, so only the latest click per package is
                    // kept.
                    activity.database.replace("clickstatus", null, contentvalues_tmp);
                }
            }
            // Links to other hosts reach this point with no click recorded. The load is stopped
            // and the URL is passed to another activity.
            activity.webView.stopLoading();
            if (MoreAppsActivity.loadingDialog != null)
            {
                MoreAppsActivity.loadingDialog.dismiss();
                MoreAppsActivity.loadingDialog = null;
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
            activity.startActivity(intent);
            return;
        }
        
        if (MoreAppsActivity.loadingDialog != null)
        {
            MoreAppsActivity.loadingDialog.dismiss();
            MoreAppsActivity.loadingDialog = null;
        }
        // Each in-view page replaces any open dialog with a non-cancelable spinner (style 0),
        // which onPageFinished or onReceivedError later dismisses.
        MoreAppsActivity.loadingDialog = new ProgressDialog(webview.getContext());
        MoreAppsActivity.loadingDialog.setMessage("\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u63A5\u7D9A\u4E2D...");
        MoreAppsActivity.loadingDialog.setProgressStyle(0);
        MoreAppsActivity.loadingDialog.setCancelable(false);
        MoreAppsActivity.loadingDialog.show();
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        if (MoreAppsActivity.loadingDialog != null)
        {
            MoreAppsActivity.loadingDialog.dismiss();
            MoreAppsActivity.loadingDialog = null;
        }
        // Clearing webLoading after the error dialog lets the close button work again.
        activity.showErrorDialog("\u30A8\u30E9\u30FC", "\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u306B\u63A5\u7D9A\u3067\u304D\u307E\u305B\u3093");
        activity.webLoading = false;
    }

    /**
     * Returning true keeps mailto: and tel: URLs out of the view, opening them with VIEW and DIAL
     * intents. Any other URL loads normally and then passes through onPageStarted.
     */
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        boolean flag = true;
        if (s.startsWith("mailto:"))
        {
            Intent intent1 = new Intent("android.intent.action.VIEW");
            intent1.setData(Uri.parse(s));
            activity.startActivity(intent1);
        } else
        if (s.startsWith("tel:"))
        {
            Intent intent = new Intent("android.intent.action.DIAL");
            intent.setData(Uri.parse(s));
            activity.startActivity(intent);
        } else
        {
            flag = false;
        }
        return flag;
    }
}
