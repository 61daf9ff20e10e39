/*
 * Refreshes the hint count text and hint button image from the puzzle's hint state, so it touches
 * views and should run on the UI thread.
 */
package jp.co.ixvomex.solitaire.games;

import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class HintCounterUpdater
  implements Runnable
{

  final ThreeMatchPuzzle puzzle;

  HintCounterUpdater(ThreeMatchPuzzle threematchpuzzle)
  {
    puzzle = threematchpuzzle;
  }

  public void run()
  {
    TextView textview = (TextView)MyHelpers.activity.findViewById(R.id.hintCount);
    ImageButton imagebutton = (ImageButton)MyHelpers.activity.findViewById(R.id.hintButton);
    // If either view is missing from the current layout, nothing is updated.
    if(textview != null && imagebutton != null)
    {
      String s;
      int j;
      // Unlimited hints show an empty count; otherwise the number shows, e.g. 2 shows "2".
      if(puzzle.unlimitedHints)
        s = "";
      else
        s = String.format("%d", new Object[] {
            Integer.valueOf(puzzle.hintCount)
        });
      textview.setText(s);
      // The button shows off only when hints are limited and none remain.
      if(puzzle.unlimitedHints || puzzle.hintCount != 0)
        j = R.drawable.play_hint_on;
      else
        j = R.drawable.play_hint_off;
      imagebutton.setImageResource(j);
    }
  }
}
