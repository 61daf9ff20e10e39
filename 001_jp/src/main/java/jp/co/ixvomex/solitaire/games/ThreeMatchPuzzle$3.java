package jp.co.ixvomex.solitaire.games;

/**
 * Resume handler; relayouts only when the view width differs from the width captured before the
 * pause.
 */
class ThreeMatchPuzzle$3
  implements Runnable
{

  private final int targetWidth;
  final ThreeMatchPuzzle puzzle;

  ThreeMatchPuzzle$3(ThreeMatchPuzzle threematchpuzzle, int i)
  {
    puzzle = threematchpuzzle;
    targetWidth = i;
  }

  public void run()
  {
    // Cleared first so the relayout and hint hiding run unsuspended.
    puzzle.suspended = false;
    if(targetWidth != puzzle.view.getWidth())
    {
      puzzle.onDragged(puzzle.view.getWidth(), puzzle.view.getHeight());
      puzzle.view.refreshLayout();
    }
    puzzle.hideHint();
  }
}
