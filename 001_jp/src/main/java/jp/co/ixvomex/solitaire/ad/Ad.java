package jp.co.ixvomex.solitaire.ad;

import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;

/**
 * Static helpers that choose the locale-specific ad key and build the configured Adprofit
 * instance.
 */
public abstract class Ad
{
	/**
	 * Returns "pp_as_ja" only when the default locale equals Locale.JAPAN (ja_JP); any other
	 * locale, including plain "ja" without a country, yields "pp_as_en".
	 */
	public static String getAdKey()
	{
		String adName = "";
		boolean isJapanese = Locale.JAPAN.equals(Locale.getDefault());
		if(isJapanese){
			adName = "ja";
		}else{
			adName = "en";
		}
		
		// Key is the fixed prefix plus the two-letter language tag, e.g. "pp_as_" + "en" gives
		// "pp_as_en".
		String adKey = new StringBuilder("pp_as_").append(adName).toString();
		String debugText = "getMyCorpAdKey=" + adKey;
		return adKey;
	}
	
	/**
	 * Builds a new Adprofit on every call; the sequence of calls below is kept as written, since
	 * the meaning of the short-named methods is not shown here.
	 */
	public static Adprofit createAdProfit()
	{
		Adprofit adProfit = new Adprofit("YOUR_ADPROFIT_APP_ID");
		adProfit.a();
		adProfit.g();
		adProfit.i();
		adProfit.h();
		adProfit.j();
		adProfit.k();
		adProfit.l();
		adProfit.m();
		adProfit.o();
		adProfit.n();
		adProfit.p();
		adProfit.q();
		adProfit.r();
		adProfit.s();
		adProfit.t();
		adProfit.h("*");
		
		adProfit.i("ja_JP");
		adProfit.k("ja_JP");
		adProfit.j("ja_JP");
		adProfit.l("ja_JP");
		adProfit.m("ja_JP");
		adProfit.n("ja_JP");
		adProfit.o("ja_JP");
		adProfit.p("ja_JP");
		adProfit.q("ja_JP");
		adProfit.p("*");
		adProfit.r("ja_JP");
		adProfit.s("ja_JP");
		adProfit.t("ja_JP");
		adProfit.u("ja_JP");
		adProfit.v("ja_JP");
		adProfit.w("*");
		
		adProfit.f();
		adProfit.a( "YOUR_APP_TOKEN");
		adProfit.a("http://a.adjust-sp.jp/a/ads?textOnly=f", "YOUR_PARTNER_ID", "YOUR_BANNER_ID", "YOUR_MEDIA_APP_ID", "ja");
		
		adProfit.b();
		adProfit.b("YOUR_SDK_KEY_1");
		
		adProfit.c("YOUR_SDK_KEY_2");
		
		adProfit.c();
		adProfit.d("YOUR_SDK_KEY_3");
		adProfit.d();
		adProfit.e();
		adProfit.e("YOUR_SDK_KEY_4");
		
		adProfit.b("http://a.adjust-sp.jp/a/ads?textOnly=f", "YOUR_PARTNER_ID", "YOUR_BANNER_ID", "YOUR_MEDIA_APP_ID", "ja");
		adProfit.a("YOUR_MEDIA_ID", "1");
		adProfit.b("YOUR_MEDIA_ID", "1");
		
		adProfit.f("YOUR_SDK_KEY_5");
		adProfit.g( "YOUR_AD_UNIT_ID");
		
		return adProfit;

	}

}
