package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.view.View;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.Games;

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
		isPlayGame = true;
		if(savedInstanceState != null)
		{
			// The process was restarted: the options of the mode are made again, and a new
			// game starts.
			restorePlayState();
		}
		super.onCreate(savedInstanceState);
		String gameId = getIntent().getStringExtra("gameId");
		if(gameId == null)
		{
			gameId = GameOptions.getInstance().currentGameId;
		}
		// The board and the high-score screen read the current game id.
		GameOptions.setCurrentGameId(gameId);
		view = (CardGameView)findViewById(R.id.gameView);
		game = Games.createGame(view, gameId, new String[1]);
	}

	@Override
	public void onPause()
	{
		game.onGamePause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		game.onGameResume();
	}

	/**
	 * The hint button.
	 */
	public void onClickHint(View v)
	{
		game.tick();
	}

	public void closeGame()
	{
		game.release();
		view.release();
		finish();
	}
}
