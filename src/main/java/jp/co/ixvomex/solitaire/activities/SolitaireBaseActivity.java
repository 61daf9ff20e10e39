package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Bundle;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Base of every screen: keeps the current screen in MyHelpers, switches the background music to
 * the screen's own, and starts games.
 */
public class SolitaireBaseActivity extends MyBaseActivity
{
	/** True when the screen was opened from a running game (extra "isPlayGame"). */
	protected boolean isPlayGame;
	/**
	 * Static, so it is shared by every screen. Moving between screens with the same tune doesn't
	 * restart it. It starts at 0, which matches no resource id, so the first resume always stops
	 * before playing.
	 */
	private static int playingBgm;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set again in onResume, so that after going back it points to the screen in front.
		MyHelpers.activity = this;
		initScreen();
	}

	public void initScreen()
	{
	}

	/**
	 * The music of this screen: the default tune outside play, the theme's tune in play.
	 */
	public int getScreenBgm()
	{
		return !isPlayGame ? R.raw.bgm_default : ThreeMatchModeSettings.getInstance().getThemeMusicId();
	}

	public int getBgm()
	{
		return getScreenBgm();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyHelpers.activity = MyHelpers.currentActivity = this;
		// playMusic does nothing while a player exists, so another tune needs a stop first.
		int bgm = getBgm();
		if(bgm != playingBgm)
		{
			AppBean.stopMusic();
		}
		AppBean.playMusic(getApplicationContext(), bgm);
		playingBgm = bgm;
	}

	/**
	 * Reloads the play settings after the process was restarted.
	 */
	protected void restorePlayState()
	{
		ThreeMatchModeSettings settings = ThreeMatchModeSettings.getInstance();
		// load runs first, so applyCurrentMode applies the saved mode rather than whatever was in
		// memory.
		settings.load();
		settings.applyCurrentMode();
	}

	public void startGame(String gameId)
	{
		// The id is stored before the game screen starts, and it is also sent as the "gameId"
		// extra.
		GameOptions.setCurrentGameId(gameId);
		Intent intent = new Intent(this, PlaySolitaireActivity.class);
		intent.putExtra("gameId", gameId);
		startActivity(intent);
	}
}
