package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Starts the swap animation for the first two entries of swapPieces, which must hold at least two
 * pieces.
 */
class ThreeMatchPuzzle$4
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$4(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      TPiece tpiece = (TPiece)puzzle.swapPieces.get(0);
      TPiece tpiece1 = (TPiece)puzzle.swapPieces.get(1);
      ArrayList arraylist = new ArrayList();
      ArrayList arraylist1 = new ArrayList();
      arraylist.add(tpiece);
      arraylist.add(tpiece1);
      // Targets are each piece's own cell position, so pieces animate to cells already reassigned
      // in the grid.
      arraylist1.add(puzzle.cellPosition(tpiece.row, tpiece.level));
      arraylist1.add(puzzle.cellPosition(tpiece1.row, tpiece1.level));
      // Removing index 0 twice drops the first two entries; index 1 would skip one.
      puzzle.swapPieces.remove(0);
      puzzle.swapPieces.remove(0);
      puzzle.view.setAnimationEndAction(new ThreeMatchPuzzle$4$1(this, tpiece, tpiece1));
      puzzle.view.animateMove(arraylist, arraylist1);
    }
  }
}
