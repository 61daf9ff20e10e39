package jp.co.ixvomex.solitaire.games;

/**
 * Plays action 1 and chains the board rebuild as its completion.
 */
class ThreeMatchPuzzle$2
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$2(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    puzzle.playAction(1, new ThreeMatchPuzzle$2$1(this));
  }
}
