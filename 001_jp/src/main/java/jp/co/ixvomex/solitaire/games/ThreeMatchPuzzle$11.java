package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Ends a timed round. With animation it finishes now; with animation skipped it resets after a
 * one-second delay.
 */
class ThreeMatchPuzzle$11
  implements Runnable
{

  private final int delayMillis = 1000;
  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$11(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      puzzle.view.releaseObjects();
      if(!ThreeMatchPuzzleOptions.skipAnimation)
      {
        puzzle.stopTimer();
        ThreeMatchPuzzle.finishTimedRound(puzzle);
      } else
      {
        // Runs on the shared handler, so the reset happens on that handler's thread after
        // delayMillis.
        MyHelpers.handler.postDelayed(new ThreeMatchPuzzle$11$1(this), delayMillis);
      }
    }
  }
}
