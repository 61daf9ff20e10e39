package jp.co.ixvomex.solitaire.activities;

class HiScoreActivity$1$1 implements Runnable
{
	final HiScoreActivity$1 parent;

	HiScoreActivity$1$1(HiScoreActivity$1 parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.activity.refreshScoreViews();
	}
}
