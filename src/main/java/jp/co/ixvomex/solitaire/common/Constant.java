/*
 * Shared constants: two drawable resource ids, an empty id array and black and white colours, plus
 * two static ints that are not final.
 */
package jp.co.ixvomex.solitaire.common;

import android.graphics.Color;

import jp.co.ixvomex.princesspuzzle.R;

public abstract class Constant
{
	public static final int[] iconIds = {
		R.drawable.play_back_jewelry,
		R.drawable.play_back_pet
	};

	public static final int[] emptyIds = {};

	public static final int colorBlack = Color.rgb(0, 0, 0);
	public static final int colorWhite = Color.rgb(255, 255, 255);

	public static int zero = 0;

	public static int defaultLimit = 40;

}
