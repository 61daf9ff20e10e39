package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Removes matched pieces: deselects them, may award bonus time, clears their grid cells, and
 * animates their vanish.
 */
class ThreeMatchPuzzle$6
  implements Runnable
{

  private final ArrayList pieces;
  private final float speed;
  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$6(ThreeMatchPuzzle threematchpuzzle, ArrayList arraylist, float f)
  {
    puzzle = threematchpuzzle;
    pieces = arraylist;
    speed = f;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      for(TPiece tpiece2 : (ArrayList<TPiece>)pieces)
        tpiece2.setSelected(false);
      if(ThreeMatchPuzzleOptions.useBonus && ThreeMatchPuzzleOptions.bonusReady)
        puzzle.addTime((int)speed);
      ArrayList arraylist = new ArrayList();
      ArrayList arraylist1 = new ArrayList();
      for(TPiece tpiece1 : (ArrayList<TPiece>)pieces)
      {
        tpiece1.rotated = true;
        arraylist.add(tpiece1);
        // Vanish target built as (marginY, marginX), with the axes in that order.
        arraylist1.add(new PointF(puzzle.marginY, puzzle.marginX));
        // Grid cells are nulled before the animation so the refill sees them as empty.
        puzzle.grid[tpiece1.row][tpiece1.level] = null;
      }
      puzzle.view.setAnimationEndAction(new ThreeMatchPuzzle$6$1(this, pieces));
      puzzle.view.animateVanish(arraylist);
    }
  }
}
