/*
 * Downloads one XML response of ads over HTTP and turns it into AdData objects, filtering them
 * against what this fetcher has already accepted and against the device. Counters kept across
 * calls let the caller fill a page of DeviceInfo.getAppListCount() ads from several responses:
 * addedCount carries over until a page is full, while the parsed and skipped counts describe only
 * the latest response. The article id list grows for the fetcher's lifetime and keeps any ad from
 * being accepted twice. A socket timeout surfaces as AdcCauseException, and other request or parse
 * exceptions as AdcDetailedException.
 */
package net.talterel.sdk.fetch;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import net.talterel.sdk.conversion.ConversionController;
import net.talterel.sdk.data.AdData;
import net.talterel.sdk.exception.AdcCauseException;
import net.talterel.sdk.exception.AdcDetailedException;
import net.talterel.sdk.http.BaseAdRequest;
import net.talterel.sdk.http.ImageHttpClient;
import net.talterel.sdk.util.DeviceInfo;
import net.talterel.sdk.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

final class AdXmlFetcher {
   // ads read from the last response
   private int parsedCount = 0;
   // ads accepted into the current page
   private int addedCount = 0;
   // new ads dropped because the page was already full
   private int skippedCount = 0;
   // article ids of all ads accepted so far
   private ArrayList articleIds = new ArrayList();

   public AdXmlFetcher() {
   }

   protected final int getParsedCount() {
      return this.parsedCount;
   }

   /**
    * Reads the whole body into memory first, so the connection is shut down before any ad is
    * parsed.
    */
   public final ArrayList fetchAds(String url) throws AdcDetailedException, AdcCauseException {
      // a full page has been collected, start counting the next one
      if(this.addedCount == DeviceInfo.getAppListCount()) {
         // Only an exact match resets, so a partly filled page keeps its count: with a page size
         // of 10, a call made after 7 accepted ads can accept only 3 more.
         this.addedCount = 0;
      }

      // These two describe only this response, so the caller must read them after each call.
      this.parsedCount = 0;
      this.skippedCount = 0;
      ArrayList appInfoList = new ArrayList();
      XmlPullParser xmlParser = Xml.newPullParser();
      // A new client for each call; the finally block shuts its connection manager down whatever
      // the outcome.
      DefaultHttpClient httpclient = new ImageHttpClient();
      InputStream is = null;
      ByteArrayOutputStream baos = null;
      byte[] data;

      try {
         HttpResponse response = httpclient.execute(new BaseAdRequest(url));
         int statusCode = response.getStatusLine().getStatusCode();
         String msg = "HTTP Status code:" + statusCode;
         Logger.logDebug();
         // Any status other than 200 fails the request before the body is read.
         if(statusCode != 200) {
            Logger.logErrorMessage("HTTP Status code:" + statusCode);
            throw new AdcDetailedException("Http Status Error:" + statusCode);
         }

         is = response.getEntity().getContent();
         baos = new ByteArrayOutputStream();
         byte[] bytes1 = new byte[1024];

         // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
         while(true) {
            int length = is.read(bytes1);
            if(length == -1) {
               data = baos.toByteArray();
               break;
            }

            baos.write(bytes1, 0, length);
         }
      } catch (SocketTimeoutException timeoutException) {
         Logger.logError("SocketTimeoutException", timeoutException);
         throw new AdcCauseException(timeoutException);
      } catch (Exception requestException) {
         Logger.logErrorMessage("xmk request error:" + requestException);
         throw new AdcDetailedException(requestException);
      } finally {
         // Close failures are only logged, so they cannot replace an exception already being
         // thrown, and the shutdown below still runs.
         try {
            if(is != null) {
               is.close();
            }

            if(baos != null) {
               baos.close();
            }
         } catch (Exception closeException) {
            Logger.logErrorMessage(closeException.getMessage());
         }

         httpclient.getConnectionManager().shutdown();
      }

      // An empty body yields an empty list with parsedCount left at 0.
      if(data.length == 0) {
         return appInfoList;
      }

      try {
         // The body is decoded as UTF-8 regardless of any charset the response declares.
         xmlParser.setInput(new StringReader(new String(data, "UTF-8")));
         AdData ad = null;
         boolean isHit = true;
         boolean finished = false;

         // Stops at the end of the document or at the closing ads tag, so nothing after that tag
         // is read.
         for(int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT && !finished; eventType = xmlParser.next()) {
            switch(eventType) {
            case XmlPullParser.START_TAG:
               String tagName = xmlParser.getName();
               if(tagName.equalsIgnoreCase("ad")) {
                  ad = new AdData();
                  isHit = true;
               } else if(ad != null) {
                  if(tagName.equalsIgnoreCase("article_id")) {
                     ad.setArticleId(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("app_id")) {
                     ad.setAppId(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("store_app_id")) {
                     ad.setMarketId(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("title")) {
                     ad.setTitle(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("description")) {
                     ad.setDescription(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("detail")) {
                     ad.setDetail(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("cv_condition")) {
                     ad.setCvCondition(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("link_url")) {
                     ad.setLinkUrl(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("display_url")) {
                     ad.setMarketName(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("type")) {
                     ad.setType(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("image_icon_72")) {
                     ad.setImageIcon(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("app_searcher")) {
                     ad.setAppSearcher(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("reward")) {
                     // reward, point, category_id, price and price_old must be whole numbers;
                     // other text throws, and the whole response fails as AdcDetailedException,
                     // although addedCount and articleIds keep the ads accepted before the
                     // failure.
                     ad.setReward((new Integer(xmlParser.nextText())).intValue());
                  } else if(tagName.equalsIgnoreCase("point")) {
                     // Parsed as an Integer before widening, so a point with a decimal part is
                     // rejected like any other non-integer text.
                     ad.setPoint((new Integer(xmlParser.nextText())).floatValue());
                  } else if(tagName.equalsIgnoreCase("category")) {
                     ad.setCategory(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("category_id")) {
                     ad.setCategoryId((new Integer(xmlParser.nextText())).intValue());
                  } else if(tagName.equalsIgnoreCase("beacon_url")) {
                     ad.setImpUrl(xmlParser.nextText());
                  } else if(tagName.equalsIgnoreCase("price")) {
                     ad.setPrice((new Integer(xmlParser.nextText())).intValue());
                  } else if(tagName.equalsIgnoreCase("price_old")) {
                     ad.setOldPrice((new Integer(xmlParser.nextText())).intValue());
                  } else if(tagName.equalsIgnoreCase("store_app_searcher")) {
                     String storePackageName = xmlParser.nextText();
                     // isHit was reset to true when this ad opened, so only a package that is not
                     // delivered on this device drops the ad.
                     isHit = DeviceInfo.isDelivered(storePackageName);
                  } else if(tagName.equalsIgnoreCase("no_send_cv")) {
                     ad.setConversionActionType(xmlParser.nextText());
                  }
               }
               break;
            case XmlPullParser.END_TAG:
               String tagName1 = xmlParser.getName();
               if(tagName1.equalsIgnoreCase("ad") && ad != null) {
                  // Counted for every closed ad, including duplicates and ads dropped below, so it
                  // measures the response size.
                  ++this.parsedCount;
                  String articleId = ad.getArticleId();
                  // A repeated article id is dropped silently and counts as neither added nor
                  // skipped.
                  if(!this.articleIds.contains(articleId)) {
                     // The page-full check runs before the delivery and install checks, so a
                     // skipped ad saves no conversion data and stays out of articleIds, and a
                     // repeat request of the same page can return it. With 3 slots left and 6 new
                     // ads, 3 are added and 3 skipped.
                     if(this.addedCount >= DeviceInfo.getAppListCount()) {
                        ++this.skippedCount;
                        // continue leaves the switch and resumes the for loop, whose update step
                        // reads the next event.
                        continue;
                     }

                     if(!isHit) {
                        String message = "deivered NG:" + ad.getTitle();
                        Logger.logDebug();
                        continue;
                     }

                     // The filter below uses this package check alone, so an ad marked installed
                     // only because it was already converted is still listed.
                     boolean installed = DeviceInfo.isPackageInstalled(ad.getAppSearcher());
                     ad.setInstalled(installed);
                     if(ConversionController.isConverted(ad)) {
                        ad.setInstalled(true);
                     }

                     if(!ConversionController.updateInstalledFlag(ad)) {
                        ConversionController.saveConversionData(ad);
                     }

                     // installed apps are listed only when the installed list item is in use
                     if(installed && (!installed || !DeviceInfo.isUseInstalledListItem())) {
                        continue;
                     }

                     // Only here does an ad count toward the page and become a known article id.
                     ++this.addedCount;
                     appInfoList.add(ad);
                     this.articleIds.add(ad.getArticleId());
                  }
               } else if(tagName1.equalsIgnoreCase("ads")) {
                  finished = true;
               }
               break;
            default:
               break;
            }
         }
      } catch (Exception parseException) {
         Logger.logError("xml parse exception", parseException);
         throw new AdcDetailedException(parseException);
      }

      return appInfoList;
   }

   protected final int getAddedCount() {
      return this.addedCount;
   }

   protected final int getSkippedCount() {
      return this.skippedCount;
   }
}
