package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Settles and dequeues the first two swapped pieces, then removes matches without animating a
 * move.
 */
class ThreeMatchPuzzle$5
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$5(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      TPiece tpiece = (TPiece)puzzle.swapPieces.remove(0);
      TPiece tpiece1 = (TPiece)puzzle.swapPieces.remove(0);
      tpiece.settled = true;
      tpiece1.settled = true;
      puzzle.removeMatches();
    }
  }
}
