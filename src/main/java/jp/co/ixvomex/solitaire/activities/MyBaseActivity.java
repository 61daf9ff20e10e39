/*
 * Base for the app's screens. It records the current activity in MyHelpers, removes the title bar,
 * routes volume keys to music when any sound is on, and posts lifecycle notifications.
 * lastPauseTime is static and shared by every screen, so a pause in one screen is compared with
 * the restart of another.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

public class MyBaseActivity extends Activity
{

	private void notifyCreateOrRestart()
	{
		toString();
		MyNotificationCenter.getInstance().postNotification("activityCreateOrRestart", null);
		toString();
		long now = System.currentTimeMillis();
		// a pause longer than five seconds counts as returning from the background
		if(lastPauseTime > 0 && now - lastPauseTime > 5 * 1000)
		{
			String s = String.format("applicationWillEnterForeground %d %d %d", now - lastPauseTime,
					now, lastPauseTime);
			toString();
			lastPauseTime = 0;
			MyNotificationCenter.getInstance().postNotification("applicationWillEnterForeground", null);
		}		
	}
	
	public void onClickBack(View view)
	{
		AppBean.playSe("se_ok_s");
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		toString();
		Activity prevActivity = MyHelpers.currentActivity;
		MyHelpers.currentActivity = this;

		notifyCreateOrRestart();
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so subclasses must call setContentView only after this
		// returns.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(GameOptions.getInstance().seEnabled || GameOptions.getInstance().bgmEnabled)
		{
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}

	}


	@Override
	public void onDestroy()
	{
		MyNotificationCenter.getInstance().removeReceiver(this);
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		lastPauseTime = System.currentTimeMillis();
		super.onPause();
	}

	@Override
	public void onRestart()
	{
		toString();
		MyHelpers.currentActivity = this;
		notifyCreateOrRestart();
		super.onRestart();
		// A queued start action runs on the next restart of any screen and is then cleared.
		if(pendingStartAction != null)
		{
			MyHelpers.startAction(pendingStartAction);
			pendingStartAction = null;
		}
	}

	static String pendingStartAction;
	static long lastPauseTime;

}
