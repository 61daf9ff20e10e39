/*
 * Holds a bitmap that is drawn at the object's position. The bitmap comes from one of three
 * sources: a resource scaled to a target width, a bitmap handed in directly, or an asset path
 * scaled by loadScaled(). Asset-path bitmaps sit in a static cache keyed by path and mark the
 * object pinned, so update() leaves them alone, while bitmaps from the other two sources belong to
 * the object and update() recycles them. clearBitmapCache() recycles every cached bitmap at once,
 * and draw() then skips any object still holding one.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

public class ImageObject extends UIObject
{
	/**
	 * Counts bitmaps owned by instances: the resource and bitmap constructors add one, and
	 * update() subtracts one when it recycles; path-loaded objects are never counted.
	 */
	private static int instanceCount = 0;
	private transient static HashMap bitmapCache = new HashMap();
	transient int resId;
	/**
	 * Set by loadScaled() before loading starts; a pinned object's bitmap may be shared through
	 * the cache, so update() and setImage() never recycle it.
	 */
	private boolean pinned;
	private String path;
	private float scale;

	public ImageObject(int res, float scale)
	{
		resId = res;

		Context context = view.getContext();
		int _rid = resId;

		//bitmap objの設定
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), _rid, options);
		String.format("imageWH=%f  %d,%d",this.width,bmp.getWidth(),bmp.getHeight());
		// The scale argument is a target width in pixels: a 400x300 resource with scale 200 gives
		// ratio 0.5, width 200 and height 150.
		float ratio = scale / bmp.getWidth();

		width = bmp.getWidth() * ratio;
		height = bmp.getHeight() * ratio;

		String.format("%faaa",scale);
		
		// Resizing happens only when the truncated target width differs from the decoded width,
		// and the unscaled original is recycled once the scaled copy exists.
		if((int)width != bmp.getWidth()) {
			Matrix mtx = new Matrix();
			mtx.postScale(ratio, ratio);
		        
			Bitmap scaledBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),mtx,true);		        
			bmp.recycle();
		        
			bmp = scaledBmp;
		}
		
		this.bitmap = bmp;
		instanceCount++;
		return;
	}

	public ImageObject(Bitmap img)
	{
		bitmap = img;
		instanceCount++;
	}
	
	public ImageObject(String path, float w)
	{
		this.path = path;
		scale = w;
		
        bitmap = loadScaled(view.getContext(), path,w);
	}

	// Cached bitmaps are shared, so an object that loaded one never recycles it itself.
	private Bitmap loadScaled(Context context, String path, float width)
	{
			Bitmap bmp = null;
			pinned = true;
			
			bmp = (Bitmap)bitmapCache.get(path);
			// On a cache hit, width becomes the requested value and height follows the cached
			// bitmap's aspect ratio.
			if(bmp != null && !bmp.isRecycled()) {
				float ratio = width / bmp.getWidth();
				this.width = bmp.getWidth() * ratio;
				height = ratio * bmp.getHeight();
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				
				InputStream is = null;
				try {
					is = context.getResources().getAssets().open(path);
					bmp = BitmapFactory.decodeStream(is, null, options);
					// The RGB_565 decode is copied into a mutable ARGB_8888 bitmap, and the
					// decoded one is recycled.
					Bitmap newBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					bmp.recycle();
					bmp = newBmp;
					
					String.format("imageWH=%f  %d,%d",this.width,bmp.getWidth(),bmp.getHeight());
					float ratio = width / bmp.getWidth();
	
					this.width = bmp.getWidth() * ratio;
					height = bmp.getHeight() * ratio;
					
					// A bitmap already at the requested width is returned without entering the
					// cache, so the next load of that path decodes the asset again.
					if((int)this.width == bmp.getWidth()) return bmp;
					
					String.format("%faaa",width);
					
					Matrix mtx = new Matrix();
					mtx.postScale(ratio, ratio);
		        
					Bitmap scaledBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),mtx,true);		        
					bmp.recycle();
					bitmapCache.put(path, scaledBmp);
					return scaledBmp;
				} catch (IOException e) {
					String.format("load NG%s",path);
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
			}
			
			return bmp;
	}

	public static void clearBitmapCache() {
		// Recycling comes before clear() so every cached entry is still reachable, and objects
		// still holding these bitmaps see isRecycled() and stop drawing them.
		for(Bitmap bmp : ((Collection<Bitmap>)bitmapCache.values()))
		{
			bmp.recycle();
		}
		bitmapCache.clear();
		System.gc();
	}

	@Override
	public final void update()
	{
		if(bitmap != null && !pinned) {
			bitmap.recycle();
			bitmap = null;
			instanceCount--;
			String.format("release image object...rest count=%d",instanceCount);
		}
	}
	
	@Override
	public final void init(Context context)
	{
		// Only path-loaded objects can be rebuilt, and the reload uses the view's context rather
		// than the argument.
		if(path != null) {
        	bitmap = loadScaled(view.getContext(), path,scale);
		}
	}

	public final void setImage(Context ctx, String path, float scale)
	{
		// Frees an owned bitmap before the reference is replaced; loadScaled() then pins the
		// object.
		if(!pinned) update();
		this.path = path;
		this.scale = scale;
        bitmap = loadScaled(ctx, path,scale);
	}
	
	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		if(!hidden && bitmap != null && !bitmap.isRecycled())
			canvas.drawBitmap(this.bitmap, posX, posY, paint);
	}
	
	Bitmap bitmap;
}
