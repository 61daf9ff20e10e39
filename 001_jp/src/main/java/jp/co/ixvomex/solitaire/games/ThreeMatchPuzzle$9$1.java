package jp.co.ixvomex.solitaire.games;

/**
 * Frees view objects once the result banner is dismissed.
 */
class ThreeMatchPuzzle$9$1
  implements Runnable
{

  final ThreeMatchPuzzle$9 owner;

  ThreeMatchPuzzle$9$1(ThreeMatchPuzzle$9 bannerTask)
  {
    owner = bannerTask;
  }

  public void run()
  {
    owner.puzzle.view.releaseObjects();
  }
}
