package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

class HiScoreActivity$1 implements Runnable
{
	final HiScoreActivity activity;
	HiScoreActivity$1(HiScoreActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// The id is read from the game list at the current index, not from the score key that
		// refreshScoreViews uses.
		final String gameId = ((MyListItem)GameOptions.getGameList().get(activity.gameIndex)).getValue("game_id");
		HiScoreActivity.eraseScores(gameId);
		// Refreshing the views touches widgets, so it is posted to the shared handler instead of
		// running directly.
		MyHelpers.handler.post(new HiScoreActivity$1$1(this));
	}
}
