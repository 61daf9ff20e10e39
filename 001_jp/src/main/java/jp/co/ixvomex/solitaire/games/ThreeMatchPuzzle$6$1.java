package jp.co.ixvomex.solitaire.games;

import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TPiece;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Vanish-animation end: clears flags, toggles each piece between matchedPieces and pieces,
 * repaints, then refills shortly after.
 */
class ThreeMatchPuzzle$6$1
  implements Runnable
{

  private final ArrayList pieces;
  final ThreeMatchPuzzle$6 owner;

  ThreeMatchPuzzle$6$1(ThreeMatchPuzzle$6 matchTask, ArrayList arraylist)
  {
    owner = matchTask;
    pieces = arraylist;
  }

  public void run()
  {
    synchronized(owner.puzzle)
    {
      Rect rect = null;
      // Builds one rect covering every piece; an empty list leaves it null.
      for(TPiece tpiece : (ArrayList<TPiece>)pieces)
      {
        tpiece.rotated = false;
        if(rect == null)
          rect = tpiece.getBounds();
        else
          tpiece.expandBounds(rect);
        if(tpiece.flagged)
        {
          tpiece.flagged = false;
          owner.puzzle.timedPieces.remove(tpiece);
        }
        // A piece already in matchedPieces is dropped from it; otherwise it moves from pieces into
        // matchedPieces.
        if(!owner.puzzle.matchedPieces.remove(tpiece))
        {
          owner.puzzle.matchedPieces.add(tpiece);
          owner.puzzle.pieces.remove(tpiece);
        }
      }
      // With a positive norma target the board area is repainted too, so the target display
      // updates.
      Rect rect1 = owner.puzzle.normaTarget > 0 ? MyHelpers.unionRect(rect, ThreeMatchPuzzle.getBoardBounds(owner.puzzle)) : rect;
      owner.puzzle.view.invalidateArea(rect1);
      // The 10 ms delay lets the repaint be queued before the refill begins.
      MyHelpers.handler.postDelayed(new ThreeMatchPuzzle$6$1$1(this), 10L);
    }
  }
}
