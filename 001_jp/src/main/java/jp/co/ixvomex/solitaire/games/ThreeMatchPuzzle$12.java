package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Flashes the given pieces shuffleCount times, using the shared option value at run time.
 */
class ThreeMatchPuzzle$12
  implements Runnable
{

  private final ArrayList pieces;
  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$12(ThreeMatchPuzzle threematchpuzzle, ArrayList arraylist)
  {
    puzzle = threematchpuzzle;
    pieces = arraylist;
  }

  public void run()
  {
    TPiece.flashPieces(pieces, ThreeMatchPuzzleOptions.shuffleCount);
  }
}
