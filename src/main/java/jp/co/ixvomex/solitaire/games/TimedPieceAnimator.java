/*
 * On each timer tick, while holding the puzzle's lock, it moves every animated piece on by one
 * frame and asks the view to redraw that piece's area.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.Rect;

import java.util.TimerTask;

import jp.co.ixvomex.solitaire.cardgame.TPiece;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class TimedPieceAnimator extends TimerTask
{

  final ThreeMatchPuzzle puzzle;

  TimedPieceAnimator(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      // An empty list stops the timed animation, and the loop below then does nothing.
      if(puzzle.timedPieces.size() == 0)
        puzzle.stopTimedPieces();
      for(int i = 0; i < puzzle.timedPieces.size(); i++)
      {
        TPiece tpiece = (TPiece)puzzle.timedPieces.get(i);
        tpiece.nextFrame();
        // The bounds are read after nextFrame, so the redraw covers the new frame.
        Rect rect = MyHelpers.unionRect(null, tpiece.getBounds());
        puzzle.view.invalidateArea(rect);
      }
    }
  }
}
