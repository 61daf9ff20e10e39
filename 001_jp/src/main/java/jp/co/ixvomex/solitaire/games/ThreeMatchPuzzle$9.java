package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;

/**
 * Shows the result banner, then allows input again right away, without waiting for the banner to
 * close.
 */
class ThreeMatchPuzzle$9
  implements Runnable
{

  private final String message;
  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$9(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
    message = null;
  }

  public void run()
  {
    CardGameView cardgameview = puzzle.view;
    // Message is always null here and is read but never passed on.
    String s = message;
    cardgameview.showResultBanner(false, new ThreeMatchPuzzle$9$1(this));
    puzzle.transitioning = false;
  }
}
