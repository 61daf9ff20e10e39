package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class HelpActivity extends WebActivity
{
	public @Override final int getContentLayoutId()
	{
		// Outside play mode a fixed page layout is used; during play the current mode settings
		// choose the help content.
		return !isPlayGame ? 2131034112 : ThreeMatchModeSettings.getInstance().getThemeMusicId();
	}
	
	Adprofit adprofit;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// url, layoutId and webViewClient must be assigned before super.onCreate, because the base
		// class reads them while building the page.
		url = getResources().getString(2131099702);
		layoutId = 2130903051;
		final HelpActivity$HelpWebViewClient client = new HelpActivity$HelpWebViewClient(this);
		// An optional section link; when absent the client keeps null and shows the page without
		// jumping to a section.
		String linkStr = getIntent().getStringExtra("linkStr");
		if(linkStr != null)
		{
			client.linkUrl = linkStr;
		}
		webViewClient = client;
		
		super.onCreate(savedInstanceState);
	
		TextView titleTv = (TextView)findViewById(2131361971);
		titleTv.setText("Help");
		
		// Called by reflection, so the lookup finds onStartAd by name; renaming that method
		// silently skips the ad setup.
		MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));
		
		// Read after super.onCreate, so anything in the base onCreate still sees the earlier value
		// of isPlayGame.
		isPlayGame = getIntent().getBooleanExtra("isPlayGame", false);
	}
	
	public void onStartAd()
	{
		adprofit = Ad.createAdProfit();
		adprofit.show(this, (ViewGroup)findViewById(2131361834));
	}
	
	@Override
	public void onPause()
	{
		// Null when onStartAd was never reached, so pause must tolerate a missing ad.
		if(adprofit != null)
		{
			adprofit.stop();
		}
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle    savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(isPlayGame)
		{
			// Play state is restored only for screens opened from a running game.
			restorePlayState();
		}
	}

}
