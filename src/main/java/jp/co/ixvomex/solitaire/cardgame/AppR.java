/*
 * Holds two fixed tables of generated resource ids: eight icon-button view ids and ten statue
 * drawable ids. The lengths differ, so an index that is valid for the drawables can run past the
 * end of buttonIds.
 */
package jp.co.ixvomex.solitaire.cardgame;

import jp.co.ixvomex.princesspuzzle.R;

public abstract class AppR {
	public static final int[] buttonIds = { R.id.iconButton1,
			R.id.iconButton2, R.id.iconButton3, R.id.iconButton4,
			R.id.iconButton5, R.id.iconButton6, R.id.iconButton7,
			R.id.iconButton8 };

	public static final int[] iconDrawableIds = { R.drawable.pr_a_statue_000_ss,
		R.drawable.pr_a_statue_001_ss, R.drawable.pr_a_statue_002_ss,
		R.drawable.pr_a_statue_003_ss, R.drawable.pr_a_statue_004_ss,
		R.drawable.pr_a_statue_005_ss, R.drawable.pr_a_statue_006_ss,
		R.drawable.pr_a_statue_007_ss, R.drawable.pr_a_statue_008_ss,
		R.drawable.pr_a_statue_009_ss };
	
}
