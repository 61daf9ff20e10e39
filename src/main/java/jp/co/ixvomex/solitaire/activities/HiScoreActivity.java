/*
 * Shows the five best scores for one game mode and grid size. The player can step through modes
 * and grids, erase a table, or start a game with the shown settings. Scores live in the default
 * shared preferences, one slot per rank, under keys built by makeScoreKey. addHighScore writes
 * them and refreshScoreViews reads them back into the five text views. gameIndex and selectedGrid
 * name the table shown: onResume seeds both from the current game, and each button handler changes
 * them and then redraws the labels and grid icons.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class HiScoreActivity extends SolitaireBaseActivity
{
	int gameIndex;
	ThreeMatchModeSettings modeSettings = ThreeMatchModeSettings.getInstance();
	int selectedGrid = 0;
	Adprofit adprofit;

	/**
	 * Inserts a score into a table kept in descending order and returns its 1-based rank. It
	 * returns -1 when the score is not positive or ranks below the five kept records, and it saves
	 * only when the score ranks. Ties go above the existing equal score: with [900, 500, 300], a
	 * score of 500 is inserted at index 1 and ranks 2.
	 */
	public static int addHighScore(String gameId, int score)
	{
		if(score <= 0)
		{
			return -1;
		}
		ArrayList mScoreList = loadScores(gameId);

		int result = -1;
		boolean isAscending = false;
		final int MAX_RECORDS = 5;
		int size = mScoreList.size(); 
		if(size > 0)
		{
			int rank = 0;
			for (int j = 0; j < size; j++)
			{
				int v = ((Integer) mScoreList.get(j)).intValue();

				if ( isAscending && score <= v || !isAscending && score >= v)
				{
					mScoreList.add(j, Integer.valueOf(score));
					rank = j + 1;
					break;
				}
			}
			// No stored score was beaten, so the new one goes last; with five records already this
			// gives rank 6, which is trimmed away and not saved.
			if(rank == 0)
			{
				mScoreList.add(Integer.valueOf(score));
				rank = size + 1;
			}

			size = mScoreList.size();
			// Drops every entry past index 4 so at most five records remain.
			for (int i = size - 1; i >= MAX_RECORDS; i--)
			{
				mScoreList.remove(i);
			}
			if(rank <= MAX_RECORDS)
			{
				result = rank;
			}
		}
		else
		{
			mScoreList.add(Integer.valueOf(score));
			result = 1;
		}
		if(result > 0)
		{
			saveScores(gameId, mScoreList);
		}
		return result;
	}

	/**
	 * Removes all five slots, however many of them hold scores.
	 */
	static void eraseScores(String key)
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).edit();
		for(int i = 0 ; i < 5 ;  i++)
		{
			edit.remove(makeScoreKey(key, i));
		}
		edit.commit();
	}

	/**
	 * Writes only the slots the list fills; any higher slots are left untouched.
	 */
	private static void saveScores(String key, ArrayList scores)
	{
		for(int i = 0 ; i < scores.size() ; i++)
		{
			MyHelpers.saveInt(makeScoreKey(key, i), ((Integer)scores.get(i)).intValue());
		}
	}

	/**
	 * For key 12 and slot 0 this gives "hiscore_12_0".
	 */
	static String makeScoreKey(String key, int i)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("hiscore_").append(key).append("_").append(i);
		return sb.toString();
	}

	private int[] scoreViewIds = {
			R.id.hiscoreScore1,
			R.id.hiscoreScore2,
			R.id.hiscoreScore3,
			R.id.hiscoreScore4,
			R.id.hiscoreScore5,
	};

	/**
	 * Reads slots 0 to 4 and skips zero or missing values, so gaps collapse and the list may hold
	 * fewer than five scores.
	 */
	private static ArrayList loadScores(String key)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());

		ArrayList result = new ArrayList<Integer>();
		for(int i = 0 ; i < 5 ; i++)
		{
			int s = pref.getInt(makeScoreKey(key, i), 0);
			if(s > 0)
			{
				result.add(Integer.valueOf(s));
			}
		}
		return result;
	}
	final void refreshScoreViews()
	{
		String key = modeSettings.getGameKey(gameIndex);
		// The table id depends on both the mode key and the grid index and is used as decimal
		// text.
		String scoreKey = String.format("%d", ThreeMatchModeSettings.getScoreId(key, selectedGrid));
		TextView gameTypeTv = (TextView)findViewById(R.id.hiscoreMode);
		// Only keys "0", "2", "3" and "4" set the mode label; any other key leaves it as it was.
		if(key.equals("0"))
		{
			gameTypeTv.setText(R.string.mode_princess);
		}
		else if(key.equals("2"))
		{
			gameTypeTv.setText(R.string.mode_time_attack_1min);
		}
		else if(key.equals("3"))
		{
			gameTypeTv.setText(R.string.mode_time_attack_3min);
		}
		else if(key.equals("4"))
		{
			gameTypeTv.setText(R.string.mode_relax);
		}
		ArrayList scores = loadScores(scoreKey);
		int size = scores.size();
		for(int i = 0 ; i < scoreViewIds.length ; i++)
		{
			
			TextView tv = (TextView)findViewById(scoreViewIds[i]);
			// Rows beyond the stored scores are blanked so that a shorter table shows no stale
			// numbers.
			if(size > i)
			{
				Score s = new Score();
				s.setScore(((Integer)scores.get(i)).intValue());
				tv.setText(s.getText());
			}
			else
			{
				tv.setText("");
			}
		}
	}
	
	public void onStartAd()
	{
		adprofit = Ad.createAdProfit();
		adprofit.show(this, (ViewGroup)findViewById(R.id.adContainer));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hiscore);

		TextView titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText("Scores");
		isPlayGame = getIntent().getBooleanExtra("isPlayGame", false);
		MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));
	}
	
	@Override
	public void onPause()
	{
		if(adprofit != null)
		{
			adprofit.stop();
		}
		super.onPause();
	}
	
	/**
	 * Plays the mode and grid shown.
	 */
	public void onClickPlay(View v)
	{
		String gameId = modeSettings.getGameKey(gameIndex);
		// Key "0" maps to mode 0 and "4" to mode 2; every other key is mode 1, where "2" picks
		// time limit 0 and the rest pick 1.
		modeSettings.setMode(gameId.equals("0") ? 0 : gameId.equals("4") ? 2 : 1);
		if(modeSettings.getMode() == 1)
		{
			modeSettings.setTimeLimit(gameId.equals("2") ? 0 : 1);
		}
		modeSettings.setGridSize(selectedGrid, gameId);
		// The settings are applied and saved before the game starts.
		modeSettings.applyCurrentMode();
		modeSettings.save();
		startGame(gameId);
	}
	public void onEraseHighScore(View v)
	{
		String mes = getResources().getString(R.string.hiscore_erase_confirm);
		MyHelpers.showConfirm(mes, new EraseScoresTask(this));
	}
	
	public void onNextGame(View v)
	{
		AppBean.playSe("se_ok_s");
		// Navigation stops at both ends, and the grid resets to the first size for the new mode.
		if(gameIndex < modeSettings.getGameCount() - 1)
		{
			gameIndex++;
			selectedGrid = 0;
			refreshScoreViews();
			updateGridButtons();
		}
	}
	public void onPrevGame(View v)
	{
		AppBean.playSe("se_ok_s");
		if(gameIndex > 0)
		{
			gameIndex--;
			selectedGrid = 0;
			refreshScoreViews();
			updateGridButtons();
		}
	}

	
	private void updateGridButtons()
	{
		ImageButton grid6x6Btn = (ImageButton)findViewById(R.id.hiscoreGrid6x6);
		if(grid6x6Btn != null)
		{
			grid6x6Btn.setImageResource(selectedGrid == 0 ? R.drawable.grid_grid_icon_6x6_sel : R.drawable.grid_grid_icon_6x6);
		}

		ImageButton grid7x7Btn = (ImageButton)findViewById(R.id.hiscoreGrid7x7);
		if(grid7x7Btn != null)
		{
			grid7x7Btn.setImageResource(selectedGrid == 1 ? R.drawable.grid_grid_icon_7x7_sel : R.drawable.grid_grid_icon_7x7);
		}
		
		ImageButton grid8x8Btn = (ImageButton)findViewById(R.id.hiscoreGrid8x8);
		if(grid8x8Btn != null)
		{
			grid8x8Btn.setImageResource(selectedGrid == 2 ? R.drawable.grid_grid_icon_8x8_sel : R.drawable.grid_grid_icon_8x8);
		}

	}
	
	@Override
	public void onRestoreInstanceState(Bundle    savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if(isPlayGame)
		{
			restorePlayState();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Both indexes come from the game last chosen, so the screen opens on that game's table.
		gameIndex = modeSettings.getGameIndex(GameOptions.getInstance().currentGameId);
		selectedGrid = modeSettings.getGridIndex(GameOptions.getInstance().currentGameId);
		updateGridButtons();
		refreshScoreViews();
	}

	public void onClickGrid6x6(View v)
	{
		AppBean.playSe("se_ok_s");
		selectedGrid = 0;
		refreshScoreViews();
		updateGridButtons();
	}
	
	public void onClickGrid7x7(View v)
	{
		AppBean.playSe("se_ok_s");
		selectedGrid = 1;
		refreshScoreViews();
		updateGridButtons();
	}

	public void onClickGrid8x8(View v)
	{
		AppBean.playSe("se_ok_s");
		selectedGrid = 2;
		refreshScoreViews();
		updateGridButtons();
	}

	static class EraseScoresTask implements Runnable
	{
		final HiScoreActivity activity;
		EraseScoresTask(HiScoreActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			// The table shown: the same score key that refreshScoreViews reads.
			final String scoreKey = Integer.toString(ThreeMatchModeSettings.getScoreId(
					activity.modeSettings.getGameKey(activity.gameIndex), activity.selectedGrid));
			HiScoreActivity.eraseScores(scoreKey);
			// The redraw is queued on MyHelpers.handler rather than run here.
			MyHelpers.handler.post(new RefreshViewsTask(this));
		}
	}

	static class RefreshViewsTask implements Runnable
	{
		final EraseScoresTask parent;

		RefreshViewsTask(EraseScoresTask parent)
		{
			this.parent = parent;
		}

		@Override
		public void run()
		{
			parent.activity.refreshScoreViews();
		}
	}
}
