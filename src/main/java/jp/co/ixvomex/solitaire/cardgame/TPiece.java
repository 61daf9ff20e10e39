/*
 * Represents a puzzle piece at a grid row and column and draws it from an asset bitmap. The asset
 * file is chosen from the game name, index, kind, selection state and animation frame. Bitmaps are
 * read from assets, scaled to the piece width and shared through a static cache keyed by asset
 * name; setBlockSize() drops that cache whenever the size changes. draw() has three modes: a
 * fixed-size square, a scaled and rotated image, or a plain image with an optional highlight.
 * getBounds() mirrors those modes so invalidated areas cover what was drawn, and flashPieces()
 * blinks a set of pieces through the main handler.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchPuzzleOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@SuppressWarnings("serial")
public class TPiece extends UIObject implements Serializable,Cloneable
{	
	public int row, col;
	public boolean locked;
	public int kind;
	public int index;
	/**
	 * The asset file name depends on kind, so init() reloads it, using the helper's shared
	 * context.
	 */
	public final void setKind(int kind)
	{
		this.kind = kind;
		init(MyHelpers.context);
	}

	/**
	 * Asset name last passed to loadCached(); draw() looks it up again every frame, so a recycled
	 * cache entry is reloaded on demand.
	 */
	transient String assetPath = "";

	public boolean fixedSize;

	public TPiece(int kind, int index)
	{
		this.kind = kind;
		this.index = index;
		init(view.getContext());
	}

	@Override
	public void init(Context context)
	{
		// blockSize is an int, so width equals it and the piece is square; while blockSize is
		// still 0 the width is 0 and loadBitmap() yields no bitmap.
		width = (int)(blockSize + 0.5f);
		height = (int)(width * 1.0f + 0.5f);
		loadAsset(context);
	}
	
	/**
	 * Side of the square that fixedSize pieces are drawn into, used by both draw() and
	 * getBounds().
	 */
	public static int pieceSize;

	// Hides the pieces, shows them again after a delay, and repeats ntimes.
	public static void flashPieces(ArrayList objects, int ntimes) {
		// Each round waits hintFlashMillis hidden and then hintFlashMillis shown before recursing
		// with ntimes minus one, so ntimes 3 gives three blinks and the pieces end visible.
		if(ntimes > 0) {
				final ArrayList list = objects;
				for(Object piece : list) {
					((TPiece)piece).hidden = true;
					// Each piece's bounds are marked dirty before the single redraw request.
					view.invalidateArea(((TPiece)piece).getBounds());		
				}
				view.requestRedraw();
				final int count = ntimes;
				MyHelpers.handler.postDelayed(
					new Runnable() {

						public void run() {
							for(Object piece : list) {
								((TPiece)piece).hidden = false;
								view.invalidateArea(((TPiece)piece).getBounds());		
							}
							view.requestRedraw();
							
							MyHelpers.handler.postDelayed(new Runnable() { 
								@Override
								public void run()
								{
									flashPieces(list,count - 1);
								}}, 
								ThreeMatchPuzzleOptions.hintFlashMillis);
						}
					}, 
					ThreeMatchPuzzleOptions.hintFlashMillis);
		}
	}
    /**
     * Pieces still in use recover on their next draw, because loadCached() treats recycled entries
     * as misses.
     */
    public static void clearBitmapCache() {
		for(Bitmap bmp : ((Collection<Bitmap>)bitmapCache.values()))
		{
			bmp.recycle();
		}
		bitmapCache.clear();
		System.gc();
	}
	
    private static int blockSize = 0;
    
    public static void setBlockSize(int size) {
    	// Cached bitmaps are scaled to the old size, so only a real change drops them; existing
    	// pieces keep their old width until init() runs again.
    	if(blockSize != size) {
    		blockSize = size;
    		clearBitmapCache();
    	}
    }
    public static int getBlockSize() {return blockSize;}
	public static int getScaledBlockSize() {return (int)(blockSize * 1.0f);}

	public static void prepare() {
	}
    
	public final void setSelected(boolean selected)
	{
		this.selected = selected;
		init(MyHelpers.context);
		view.invalidateArea(getBounds());
	}

    public static int spacing = 2;
    public boolean selected = false;
	
	@SuppressWarnings("unchecked")
	transient private static HashMap bitmapCache = new HashMap();
	protected Bitmap loadCached(Context ctx, String assetName) {
		// The name is recorded even when the load fails, so draw() retries the same asset; null
		// results are never cached.
		assetPath = assetName;
		
		Bitmap bmp = (Bitmap)bitmapCache.get(assetName);
		
		if(bmp != null && !bmp.isRecycled()) {
			return bmp;
		}
		bmp = loadBitmap(ctx, assetName);
		if(bmp != null) {
			bitmapCache.put(assetName, bmp);
		}
		return bmp;
	}
	

	protected final Bitmap loadBitmap(Context ctx, String assetName) {
		// Zero width or an empty name returns null without opening any asset.
		if(width == 0.0f || assetName == null || assetName.equals("")) return null;
			Bitmap bmp = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			InputStream is = null;
			try {
			    is = ctx.getResources().getAssets().open(assetName);
			    
				bmp = BitmapFactory.decodeStream(is, null, options);
				
				String.format("imageWH=%f  %d,%d,%s",this.width,bmp.getWidth(),bmp.getHeight(),assetName);

				// Scaling is uniform, width divided by the bitmap width: a 128-pixel asset with
				// width 64 gives s 0.5. createBitmap may return its source unchanged, and that
				// source must then not be recycled.
				if(this.width != bmp.getWidth()) {
					float s = width / bmp.getWidth();

					Matrix mtx = new Matrix();
					mtx.postScale(s, s);

			        Bitmap scaledBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),mtx,true);		        
			        if(scaledBmp != bmp) {
			        	bmp.recycle();
			        	bmp = scaledBmp;
			        }
				}
			} catch (IOException e) {
				String.format("load NG%s",assetName);
				e.printStackTrace();
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bmp;
	    
	}
	
	protected void loadAsset(Context ctx) {
		GameOptions.getInstance();
		String gameName = GameOptions.getDefaultGameName();
		String assetName;
		// Negative kinds select special sprite files; other kinds select numbered tiles, so kind 0
		// with index 2 maps to "<game>/block2_01.png", or "block2_01_select.png" while selected.
		if(kind == -14) {
			assetName = String.format("%s/block%d_sp02.png",gameName,index);
		} else if(kind == -11) {
			assetName = String.format("%s/block%d_sp03.png",gameName,index);
		} else if(kind == -12) {
			assetName = String.format("%s/block%d_sp03.png",gameName,index);
		} else if(kind == -13) {
			assetName = String.format("%s/block%d_sp03.png",gameName,index);
		} else if(kind == -15) {
			assetName = String.format("%s/block%d_%02d_sp.png",gameName,index,frameIndex + 1);
		} else if(kind == -16) {
			assetName = String.format("%s/block%d_sp01.png",gameName,index);
		} else if(kind == -18) {
			assetName = String.format("%s/block%d_sp01.png",gameName,index);
		} else if (kind == -19) {
			assetName = String.format("%s/block%d_sp03.png",gameName,index);
		} else if (kind == -17) {
			assetName = String.format("%s/block%d_effect_normal.png",gameName,index);
		} else if(selected) {
			assetName = String.format("%s/block%d_%02d_select.png",gameName,index,kind + 1);
		} else {
			assetName = String.format("%s/block%d_%02d.png",gameName,index,kind + 1);
		}
		loadCached(ctx, assetName);
	}
    @Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

    @Override
	public final void draw(Canvas canvas, Paint paint)
    {
		if(!hidden) {
			Bitmap bmp = null;

			// The file name is rebuilt every frame so that nextFrame() changes the sprite without
			// calling init().
			if(kind == -15) {
				GameOptions.getInstance();
				String gameName = GameOptions.getDefaultGameName();
				String assetName = String.format("%s/block%d_%02d_sp.png",gameName,index,frameIndex + 1);
				bmp = loadCached(view.getContext(), assetName);
			} else {
				bmp = loadCached(view.getContext(), assetPath);
			}
			
			if(bmp != null && !bmp.isRecycled()) {
				// The bitmap is scaled to pieceSize, centred horizontally and bottom-aligned with
				// the piece: with width 60, height 60 and pieceSize 80, it starts 10 pixels left
				// of posX and 20 pixels above posY.
				if(fixedSize) {
					Matrix mtx = new Matrix();
					float s = (float)pieceSize / bmp.getWidth();
					mtx.postScale(s, s);

					mtx.postTranslate(
							posX - (pieceSize - width) / 2,
							posY - (int)(1.0f * pieceSize - height));
					
					// Filtering is on only for this scaled draw and is switched back off
					// afterwards on the shared paint.
					paint.setFilterBitmap(true);
					canvas.drawBitmap(bmp,mtx,paint);
					paint.setFilterBitmap(false);
				} 
				else if(rotated) {	
					// The bitmap is scaled about the piece's centre by scale, then rotated by
					// rotation degrees around the centre of getBounds(), which is the scaled
					// rectangle.
					Matrix mtx = new Matrix();
					float sx = scale;
					float sy = sx;
					mtx.postScale(sx, sy);

					final Rect b = getBounds();
					mtx.postTranslate(
							posX - (width * scale - width) / 2,
							posY - (height * scale - height) / 2);
					
					mtx.postRotate(rotation,b.centerX(),b.centerY());
					
					paint.setFilterBitmap(true);
					canvas.drawBitmap(bmp,mtx,paint);
					paint.setFilterBitmap(false);
				}
				else {
					canvas.drawBitmap(bmp,posX,posY, paint);
					
					// The overlay is a semi-transparent fill over the piece rectangle, and the
					// paint's previous colour is restored afterwards.
					if(highlighted) {
						RectF rect = new RectF(posX,posY,posX + width,posY + height);
						final int prevColor = paint.getColor();
						paint.setColor(0x779999FF);
						canvas.drawRect(rect, paint);
						paint.setColor(prevColor);
					}
				}
			} else {
				// A highlighted piece with no usable bitmap still shows its overlay.
				if(highlighted) {
					RectF rect = new RectF(posX,posY,posX + width,posY + height);
					final int prevColor = paint.getColor();
					paint.setColor(0x779999FF);
					canvas.drawRect(rect, paint);
					paint.setColor(prevColor);
				}
			}
		}
    }

	@Override
	public final void expandBounds(Rect bounds)
	{
		// Grows the given rectangle to the union with this piece's drawn area, which can exceed
		// its nominal size when the piece is fixedSize or rotated.
		final Rect rc = getBounds();
		bounds.left = Math.min(bounds.left, rc.left);
		bounds.top = Math.min(bounds.top, rc.top);
		bounds.right = Math.max(bounds.right, rc.right);
		bounds.bottom = Math.max(bounds.bottom, rc.bottom);
	}

	@Override
	public final Rect getBounds()
	{
		Rect b;
		
		// Each branch matches the geometry of draw(), with one extra pixel on the right and bottom
		// to cover rounding.
		if(fixedSize) {
			int left = (int)(posX - (pieceSize - width) / 2),
					top = (int)(posY - (int)(1.0f * pieceSize - height));
			b = new Rect(left,top,left + pieceSize + 1,(int)(top + 1.0f * pieceSize + 1.0f));
		}
		else	if(rotated) {	
			int left = (int)(posX -  ((width * scale - width) / 2)),
					top = (int)(posY - ((height * scale - height) / 2));
			b = new Rect(
					left,
					top,
					(int)(left + width * scale + 1.0f),
					(int)(top +  height * scale + 1.0f)
					);
		} else {
			b = super.getBounds();
		}
		return b;
	}
	@Override
	public Object clone() {
		return copyPiece();
	}
	
	/**
	 * Relies on the superclass clone; on CloneNotSupportedException it prints the trace and
	 * returns null.
	 */
	private TPiece copyPiece() {
		TPiece tpiece = null;
		try {
		  tpiece = (TPiece)super.clone();
		}
		catch( CloneNotSupportedException e ) {
		  e.printStackTrace();
		}	
		return tpiece;
	}
	
	/**
	 * Read only by rotated drawing and bounds; 1.0 keeps the base size.
	 */
	public float scale = 1.0f;
	public float rotation = 0.0f;
	public boolean flagged;
	public boolean rotated, highlighted;

	public final void unhighlight()
	{
		highlighted = false;
		view.invalidateArea(getBounds());		
	}
	

	public int frameCount = 3;
	private int frameIndex = 0;
	public final void nextFrame()
	{
		// frameIndex runs from 0 to frameCount inclusive before wrapping, so with frameCount 3 the
		// sprites cycle from _01_sp to _04_sp.
		if(frameIndex < frameCount)
			frameIndex++;
		else 
			frameIndex = 0;	
	}
}
