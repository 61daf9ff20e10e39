package jp.co.ixvomex.solitaire.games;

/**
 * Delayed reset after a timed round ends; clears transitioning before resetting the board.
 */
class ThreeMatchPuzzle$11$1
  implements Runnable
{

  final ThreeMatchPuzzle$11 owner;

  ThreeMatchPuzzle$11$1(ThreeMatchPuzzle$11 timer)
  {
    owner = timer;
  }

  public void run()
  {
    synchronized(owner.puzzle)
    {
      owner.puzzle.transitioning = false;
      owner.puzzle.resetBoard();
    }
  }
}
