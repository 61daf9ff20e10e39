package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Swap-animation end: settles both pieces, restores the selection, and removes matches if the swap
 * made any.
 */
class ThreeMatchPuzzle$4$1
  implements Runnable
{

  private final TPiece first;
  private final TPiece second;
  final ThreeMatchPuzzle$4 owner;

  ThreeMatchPuzzle$4$1(ThreeMatchPuzzle$4 swapTask, TPiece tpiece, TPiece tpiece1)
  {
    owner = swapTask;
    first = tpiece;
    second = tpiece1;
  }

  public void run()
  {
    synchronized(owner.puzzle)
    {
      first.settled = true;
      second.settled = true;
      ThreeMatchPuzzle.restoreSelection(owner.puzzle);
      // Transitioning is cleared before removeMatches so that method can start a new transition.
      owner.puzzle.transitioning = false;
      if(owner.puzzle.hasMatch())
        owner.puzzle.removeMatches();
    }
  }
}
