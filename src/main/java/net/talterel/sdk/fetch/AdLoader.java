/*
 * Pages through the ad server: each fetchPage call builds a request URL from a configurable server
 * base, the device language, the current page number and the DeviceInfo page size, and lets one
 * long-lived AdXmlFetcher download and filter the ads. The fetcher's parsed, added and skipped
 * counts then decide whether the page advances, whether another request must fill the page, and
 * whether more pages exist.
 */
package net.talterel.sdk.fetch;

import java.text.MessageFormat;
import java.util.ArrayList;

import net.talterel.sdk.LogConfig;
import net.talterel.sdk.callback.Callback;
import net.talterel.sdk.callback.Finishable;
import net.talterel.sdk.conversion.ConversionController;
import net.talterel.sdk.exception.AdcCauseException;
import net.talterel.sdk.exception.AdcDetailedException;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

public final class AdLoader implements LogConfig {
   /**
    * Any object; it is told of outcomes only as far as it implements Callback or Finishable.
    */
   private Object listener;
   private int page = 1;
   private boolean hasMore = true;
   private ArrayList ads;
   // ads read by the worker and not yet handed to the adapter's list
   private ArrayList fetched;
   private AdXmlFetcher fetcher;

   public AdLoader() {
      this.ads = new ArrayList();
      this.fetched = new ArrayList();
      this.fetcher = new AdXmlFetcher();
   }

   public final void reset() {
      this.page = 1;
      this.hasMore = true;
      this.ads = new ArrayList();
      this.fetched = new ArrayList();
      // A fresh fetcher forgets every article id accepted before, so earlier ads can come back.
      this.fetcher = new AdXmlFetcher();
   }

   public final void setListener(Object listener) {
      this.listener = listener;
   }

   /**
    * Returns the same accumulating list on every path until reset replaces it.
    */
   public final ArrayList fetchPage() {
      MessageFormat url = new MessageFormat(System.getProperty("net.talterel.sdk.server", "https://t.adserver.example") + "/ad/p/txt?_loc=1&_lang={0}&_page={1}&_count={2}");
      Object[] parameters = new Object[]{DeviceInfo.getContext().getResources().getConfiguration().locale.getLanguage(), new Integer(this.page).toString(), (new Integer(DeviceInfo.getAppListCount())).toString()};
      String urlStr = url.format(parameters);
      String msg = "URL:" + urlStr;
      Logger.logDebug();

      try {
         boolean netStat = DeviceInfo.isNetworkConnected();
         if(netStat == true) {
            this.fetched.addAll(this.fetcher.fetchAds(urlStr));
            // When ads were skipped because the page filled up, the same page is requested next
            // time, and its already accepted ids then drop out as duplicates.
            if(this.fetcher.getSkippedCount() == 0) {
               ++this.page;
            }

            // With a page size of 10, a response of 10 ads of which 7 are accepted recurses for
            // the next page to fill the last 3, while a response of 6 ads that leaves fewer than
            // 10 accepted ends paging.
            if(this.fetcher.getParsedCount() >= DeviceInfo.getAppListCount() || this.fetcher.getAddedCount() >= DeviceInfo.getAppListCount()) {
               // the page is not full yet, fill it from the next request
               if(this.fetcher.getAddedCount() < DeviceInfo.getAppListCount()) {
                  Logger.logDebug();
                  // The recursive call notifies the listener and sends conversions itself, so its
                  // list is returned as is.
                  return this.fetchPage();
               }
            } else {
               this.hasMore = false;
            }

            if(this.listener instanceof Callback) {
               ((Callback)this.listener).onSuccess();
            }
         } else {
            Logger.logErrorMessage("nextwork not reachable");
            if(this.listener instanceof Finishable) {
               ((Finishable)this.listener).finish();
            }

            // Offline, no conversions are sent.
            return this.fetched;
         }
      } catch (AdcDetailedException detailedException) {
         if(this.listener instanceof Callback) {
            ((Callback)this.listener).onFailure(detailedException);
         }
      } catch (AdcCauseException causeException) {
         if(this.listener instanceof Callback) {
            ((Callback)this.listener).onError(causeException);
         }
      }

      ConversionController.sendPendingConversions();
      return this.fetched;
   }

   public final boolean isHasMore() {
      return this.hasMore;
   }

   public final ArrayList getAds() {
      return this.ads;
   }
}
