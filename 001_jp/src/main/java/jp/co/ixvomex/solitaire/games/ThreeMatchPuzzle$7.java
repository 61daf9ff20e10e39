package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.TPiece;

/**
 * Settles fallen pieces, then refills a cleared board, cascades matches, or ends the chain and
 * checks for moves.
 */
class ThreeMatchPuzzle$7
  implements Runnable
{

  private final ArrayList pieces;
  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$7(ThreeMatchPuzzle threematchpuzzle, ArrayList arraylist)
  {
    puzzle = threematchpuzzle;
    pieces = arraylist;
  }

  public void run()
  {
    synchronized(puzzle)
    {
      TPiece tpiece;
      // The loop's update clause marks each fetched piece settled.
      for(Iterator iterator = pieces.iterator(); iterator.hasNext(); tpiece.settled = true)
        tpiece = (TPiece)iterator.next();

      if(ThreeMatchPuzzle.isBoardCleared(puzzle))
        puzzle.refillBoard();
      else
      if(puzzle.hasMatch())
        puzzle.removeMatches();
      else
      {
        // No further match ends the chain, so the chain count restarts at zero.
        puzzle.chainCount = 0;
        if(!puzzle.isReady())
          puzzle.checkNoMoves();
      }
    }
  }
}
