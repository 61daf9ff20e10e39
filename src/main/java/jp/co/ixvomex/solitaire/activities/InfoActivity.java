/*
 * Shows an information page chosen by locale, with the app version and buttons that open the
 * studio site or its store listing.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class InfoActivity extends WebActivity {

	/**
	 * Any failure to start a viewer, such as no app handling the link, is swallowed and nothing
	 * opens.
	 */
	private static void openUrl(Context context, String url)
	{
		try
		{
			Intent i = new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse(url)); 
			context.startActivity(i);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only an exact ja_JP default locale gets the Japanese page; other Japanese locales get
		// the English one.
		if(Locale.JAPAN.toString().equals(Locale.getDefault().toString()))
		{
			url = "http://www.studio.example/productdev/appinfo/android/index.html";
		}
		else
		{
			url = "http://www.studio.example/productdev/appinfo/android/index_en.html";
		}
		layoutId = R.layout.info;
		super.onCreate(savedInstanceState);
		TextView titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText("Information");

		TextView versionTv = (TextView)findViewById(R.id.infoVersion);
		String versionStr = getResources().getString(R.string.info_version);
		String versionName = MyHelpers.getVersionName();
		// The version label is the resource prefix followed directly by the version name.
		StringBuffer sb = new StringBuffer(versionStr);
		versionTv.setText(sb.append(versionName).toString());
	}
	
	public void onTapWebSite(View v)
	{
		openUrl(this, "http://www.studio.example/sp/");
	}

	public void onTapMarket(View v)
	{
		openUrl(this, "market://search?q=pub:\"Example Studio\"");
	}}
