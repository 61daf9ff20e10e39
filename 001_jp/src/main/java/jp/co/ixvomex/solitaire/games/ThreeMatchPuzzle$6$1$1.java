package jp.co.ixvomex.solitaire.games;

/**
 * Deferred refill step queued after vanished pieces are cleaned up.
 */
class ThreeMatchPuzzle$6$1$1
  implements Runnable
{

  final ThreeMatchPuzzle$6$1 owner;

  ThreeMatchPuzzle$6$1$1(ThreeMatchPuzzle$6$1 removal)
  {
    owner = removal;
  }

  public void run()
  {
    owner.owner.puzzle.refillBoard();
  }
}
