/*
 * A smaller piece variant drawn from target-indicator assets. It is sized from the display width
 * instead of blockSize and keeps its own static cache apart from TPiece's, so clearing one cache
 * leaves the other intact.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class TPieceMini extends TPiece implements Serializable,Cloneable
{	
	/**
	 * setBlockSize2() uses it only to detect a size change that drops bitmapCache2; init() never
	 * reads it.
	 */
	private static int miniBlockSize = 0;

	public TPieceMini(int kind, int index)
	{
		super(kind, index);
	}

	public static void setBlockSize2(int size) {
		if(miniBlockSize != size) {
			miniBlockSize = size;
			clearMiniBitmapCache();
		}
	}
	private static transient HashMap bitmapCache2 = new HashMap();
	public static void clearMiniBitmapCache() {
		for(Bitmap bmp : ((Collection<Bitmap>)bitmapCache2.values()))
		{
			bmp.recycle();
		}
		bitmapCache2.clear();
		System.gc();
	}
	@Override
	protected final Bitmap loadCached(Context ctx, String assetName) {
		assetPath = assetName;
		Bitmap bmp = (Bitmap)bitmapCache2.get(assetName);
		if(bmp == null || bmp.isRecycled()) {
			bmp = loadBitmap(ctx, assetName);
			if(bmp != null)
				bitmapCache2.put(assetName, bmp);
		}
		return bmp;
	}
	
	@Override
	public final void init(Context context)
	{
		// TPiece's constructor already calls this override, so it may rely only on static state; a
		// 1080-pixel-wide display gives a width of about 68.7 and a height of 69.
		width = ((WindowManager)MyHelpers.context.getSystemService("window")).getDefaultDisplay().getWidth() * 0.7f / 11.0f;
		 height = (int)(1.0f * width + 0.5f);
		loadAsset(context);
	}

	@Override
	protected final void loadAsset(Context ctx) {
		GameOptions.getInstance();
		String gameName = GameOptions.getDefaultGameName();
		String assetName;
		// Kind -18 shares one disabled image across every index; other kinds follow
		// block<index>_<kind+1>_target_active.png.
		if(kind == -18) {
			assetName = String.format("%s/block_target_disable.png",gameName);
		} else {
			assetName = String.format("%s/block%d_%02d_target_active.png",gameName,index,kind + 1);
		}
		loadCached(ctx, assetName);
	}
}
