package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.widget.TextView;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;

/**
 * The end of a round: how it ended (extra "gameOverType": 1 all stages cleared, 2 game over,
 * 3 time up), the mode, the score and its rank in the high-score table (extra "rank", 1..5, or
 * none).
 */
public class ResultActivity extends SolitaireBaseActivity
{
	private static final int[] endTextIds = {
		R.string.result_clear, R.string.result_game_over, R.string.result_time_up
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		isPlayGame = getIntent().getBooleanExtra("isPlayGame", false);
		int type = getIntent().getIntExtra("gameOverType", 3);
		((TextView)findViewById(R.id.resultType)).setText(endTextIds[Math.max(1, Math.min(type, 3)) - 1]);
		String key = GameOptions.getInstance().currentGameId;
		int[] modeNameIds = { R.string.mode_princess, R.string.mode_time_attack_1min, R.string.mode_time_attack_3min,
				R.string.mode_relax };
		((TextView)findViewById(R.id.resultMode)).setText(modeNameIds[ThreeMatchModeSettings.getInstance().getGameIndex(key)]);
		Score score = new Score();
		score.setScore(getIntent().getIntExtra("score", 0));
		((TextView)findViewById(R.id.resultScore)).setText(score.getText());
		// A missing rank or 0 leaves the rank line empty.
		int rank = getIntent().getIntExtra("rank", 0);
		((TextView)findViewById(R.id.resultRank)).setText(rank > 0 ? getString(R.string.result_rank, rank) : "");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// isPlayGame was already read from the extra in onCreate, which runs before this method.
		if(isPlayGame)
		{
			restorePlayState();
		}
	}
}
