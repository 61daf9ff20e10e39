package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.util.MyHelpers;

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
		// The table shown: the same score key that refreshScoreViews reads.
		final String gameId = Integer.toString(ThreeMatchModeSettings.getScoreId(
				activity.modeSettings.getGameKey(activity.gameIndex), activity.selectedGrid));
		HiScoreActivity.eraseScores(gameId);
		// Refreshing the views touches widgets, so it is posted to the shared handler instead of
		// running directly.
		MyHelpers.handler.post(new HiScoreActivity$1$1(this));
	}
}
