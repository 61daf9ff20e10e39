/*
 * Supplies the app's advertising setup. getAdKey builds a key string from the JVM default locale.
 * createAdProfit returns a newly built Adprofit, configured through a fixed sequence of zero,
 * register, locale and rotation calls, with requestDownload issued part way through that sequence.
 * The two methods share no state, so they can be called in any order.
 */
package jp.co.ixvomex.solitaire.ad;

import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;

public abstract class Ad
{
	public static String getAdKey()
	{
		String adName = "";
		// Locale.equals compares language, country and variant, so only an exact ja_JP default
		// counts as Japanese; a default of plain ja, or ja_JP with a variant, falls through to the
		// English key.
		boolean isJapanese = Locale.JAPAN.equals(Locale.getDefault());
		if(isJapanese){
			adName = "ja";
		}else{
			adName = "en";
		}
		
		// The result is therefore one of exactly two values, pp_as_ja or pp_as_en.
		String adKey = new StringBuilder("pp_as_").append(adName).toString();
		String debugText = "getMyCorpAdKey=" + adKey;
		return adKey;
	}
	
	/**
	 * Builds a new Adprofit on every call. Without a downloaded config AdMob takes the whole share;
	 * the config decides the shares of the other registered networks.
	 */
	public static Adprofit createAdProfit()
	{
		Adprofit adProfit = new Adprofit("YOUR_ADPROFIT_APP_ID");
		adProfit.setAdMobAll();
		adProfit.zeroAmoAd();
		adProfit.zeroSmarTap();
		adProfit.zeroAdPapri2();
		adProfit.zeroAdResult();
		adProfit.zeroAdLantis();
		adProfit.registerAdLantis();
		adProfit.zeroNend();
		adProfit.registerImobile();
		adProfit.zeroImobile();
		adProfit.zeroMediba();
		adProfit.zeroInMobi();
		adProfit.zeroQuateVan();
		adProfit.registerQuateVan();
		adProfit.disableRotation();
		adProfit.setLocale1("*");
		
		adProfit.setLocale4("ja_JP");
		adProfit.setLocale6("ja_JP");
		adProfit.setLocale5("ja_JP");
		adProfit.setLocale7("ja_JP");
		adProfit.setLocale8("ja_JP");
		adProfit.setLocale9("ja_JP");
		adProfit.setLocale11("ja_JP");
		adProfit.setLocale12("ja_JP");
		adProfit.setLocale13("ja_JP");
		adProfit.setLocale12("*");
		adProfit.setLocale14("ja_JP");
		adProfit.setLocale15("ja_JP");
		adProfit.setLocale17("ja_JP");
		adProfit.setLocale18("ja_JP");
		adProfit.setLocale20("ja_JP");
		adProfit.setLocale21("*");
		
		adProfit.registerAdPapri();
		adProfit.registerNend( "YOUR_APP_TOKEN");
		adProfit.registerJumptap("http://a.adjust-sp.jp/a/ads?textOnly=f", "YOUR_PARTNER_ID", "YOUR_BANNER_ID", "YOUR_MEDIA_APP_ID", "ja");
		
		adProfit.zeroDfp();
		adProfit.registerDfp("YOUR_SDK_KEY_1");
		
		adProfit.registerAmoAd("YOUR_SDK_KEY_2");
		
		adProfit.zeroAdStir();
		adProfit.registerAdResult("YOUR_SDK_KEY_3");
		adProfit.zeroAdPapri();
		adProfit.requestDownload();
		adProfit.registerMediba("YOUR_SDK_KEY_4");
		
		adProfit.registerSmarTap("http://a.adjust-sp.jp/a/ads?textOnly=f", "YOUR_PARTNER_ID", "YOUR_BANNER_ID", "YOUR_MEDIA_APP_ID", "ja");
		adProfit.registerAdStir("YOUR_MEDIA_ID", "1");
		adProfit.registerAdPapri2("YOUR_MEDIA_ID", "1");
		
		adProfit.registerInMobi("YOUR_SDK_KEY_5");
		adProfit.registerAdMob( "YOUR_AD_UNIT_ID");
		adProfit.registerEvrotia("YOUR_SITE_ID", "YOUR_LOCATION_ID");
		adProfit.registerAdMaker("YOUR_SITE_ID", "YOUR_ZONE_ID", "YOUR_ADMAKER_URL");
		adProfit.registerImobilePC("YOUR_IMOBILE_PC_URL");
		
		return adProfit;

	}

}
