package jp.co.ixvomex.solitaire.games;

/**
 * Runs after action 1 ends: rebuilds the view objects, then animates the board in.
 */
class ThreeMatchPuzzle$2$1
  implements Runnable
{

  final ThreeMatchPuzzle$2 owner;

  ThreeMatchPuzzle$2$1(ThreeMatchPuzzle$2 timer)
  {
    owner = timer;
  }

  public void run()
  {
    owner.puzzle.view.releaseObjects();
    owner.puzzle.view.resetObjects();
    owner.puzzle.animateBoardIn();
  }
}
