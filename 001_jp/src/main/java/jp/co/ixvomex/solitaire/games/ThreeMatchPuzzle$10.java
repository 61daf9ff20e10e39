package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Level-up continuation: plays the sound, restarts the timer, then clears the transition flags
 * under the puzzle lock.
 */
class ThreeMatchPuzzle$10
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$10(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      AppBean.playSe("se_levelup");
      puzzle.startTimer();
      Runnable runnable = puzzle.getFinishAction();
      // The finish action is fetched before the flags are cleared, so input stays blocked until
      // the action is queued.
      puzzle.playAction(2, runnable);
      puzzle.transitioning = false;
      puzzle.stopped = false;
    }
  }
}
