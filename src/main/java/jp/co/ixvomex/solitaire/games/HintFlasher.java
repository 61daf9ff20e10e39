package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Flashes the given pieces hintFlashCount times, using the shared option value at run time.
 */
class HintFlasher
  implements Runnable
{

  /**
   * The pieces to blink. useHint has already passed them through filterValid.
   */
  private final ArrayList pieces;
  final ThreeMatchPuzzle puzzle;

  HintFlasher(ThreeMatchPuzzle threematchpuzzle, ArrayList arraylist)
  {
    puzzle = threematchpuzzle;
    pieces = arraylist;
  }

  public void run()
  {
    // Reads hintFlashCount when the task runs, 300 ms after useHint posts it.
    TPiece.flashPieces(pieces, ThreeMatchPuzzleOptions.hintFlashCount);
  }
}
