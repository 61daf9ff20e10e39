/*
 * Ends a three-match game when run: a positive score is first entered in the high-score table for
 * the current mode, then the result screen is opened with the score, that rank and the end type,
 * and the game is closed. It casts MyHelpers.activity to PlaySolitaireActivity, so that must be
 * the current activity.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Intent;

import jp.co.ixvomex.solitaire.activities.HiScoreActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.ResultActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class GameOverTask
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;
  private final int resultType;

  GameOverTask(ThreeMatchPuzzle threematchpuzzle, int i)
  {
    puzzle = threematchpuzzle;
    resultType = i;
  }

  public void run()
  {
    int i;
    Intent intent;
    PlaySolitaireActivity playsolitaireactivity;
    // A score of zero or below is never recorded and sends rank 0; the mode id becomes the table
    // key as a string.
    if(puzzle.points > 0)
      i = HiScoreActivity.addHighScore("" + ThreeMatchModeSettings.getInstance().getModeId(), puzzle.points);
    else
      i = 0;
    intent = new Intent(MyHelpers.activity, ResultActivity.class);
    intent.putExtra("isPlayGame", true);
    intent.putExtra("gameOverType", resultType);
    intent.putExtra("score", puzzle.points);
    intent.putExtra("rank", i);
    playsolitaireactivity = (PlaySolitaireActivity)MyHelpers.activity;
    playsolitaireactivity.startActivity(intent);
    playsolitaireactivity.closeGame();
  }
}
