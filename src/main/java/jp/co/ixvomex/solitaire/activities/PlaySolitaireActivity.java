package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.view.View;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The game screen: plays the game named by the extra "gameId" on the board view of the game
 * layout.
 */
public class PlaySolitaireActivity extends GameBaseActivity
{
	CardGame game;
	CardGameView view;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so that getScreenBgm picks the theme's tune instead of the
		// default tune when onResume runs.
		isPlayGame = true;
		if(savedInstanceState != null)
		{
			// The process was restarted: the options of the mode are made again, and the saved
			// game is restored.
			restorePlayState();
		}
		super.onCreate(savedInstanceState);
		String gameId = getIntent().getStringExtra("gameId");
		// If the extra is absent, the last stored game id is used.
		if(gameId == null)
		{
			gameId = GameOptions.getInstance().currentGameId;
		}
		// The board and the high-score screen read the current game id.
		GameOptions.setCurrentGameId(gameId);
		view = (CardGameView)findViewById(R.id.gameView);
		game = Games.createGame(view, gameId, new String[1]);
		// savedInstanceState is null on a fresh start and is passed on as it is.
		game.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		game.saveState(outState);
	}

	/**
	 * Leaving the screen cancels the game's pending steps, the end of a round among them.
	 */
	@Override
	public void onDestroy()
	{
		// A null token removes everything posted to the shared MyHelpers.handler, including posts
		// from other screens such as TopActivity's delayed panel hide.
		MyHelpers.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onStop()
	{
		// The game pauses in onStop and resumes in onStart. A partly covered screen, which is
		// paused but not stopped, keeps running.
		game.onGamePause();
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		game.onGameResume();
	}

	/**
	 * The hint button.
	 */
	public void onClickHint(View v)
	{
		game.useHint();
	}

	public void closeGame()
	{
		// The game and the view are released before finish, while both are still attached.
		game.release();
		view.release();
		finish();
	}
}
