package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Stage-finish callback; the status refresh assumes the current activity is a
 * PlaySolitaireActivity.
 */
class ThreeMatchPuzzle$13
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$13(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    ThreeMatchPuzzle.onStageFinished(puzzle);
    ((PlaySolitaireActivity)MyHelpers.activity).refreshStatus();
  }
}
