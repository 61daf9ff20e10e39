/*
 * Draws a horizontal time bar from two asset images: an "on" image for the elapsed share and an
 * "off" image for the rest. The constructors set the width and call init, which loads both images
 * into static caches shared by every instance. updateTime stores the times, builds mm:ss text and
 * recomputes barWidth, the split point that draw uses. draw fetches the images through the same
 * loaders, so it reloads them after recycleBitmaps.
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

import jp.co.ixvomex.solitaire.util.MyHelpers;

public class TimeBar extends UIObject {

	/**
	 * Cached on the first load and checked only for null or recycled, so a later bar with a
	 * different width reuses the image scaled for the first width.
	 */
	public transient static Bitmap onBitmap;
	public transient static Bitmap offBitmap;

	/**
	 * 経過時間
	 */
	protected String timeText = "";
	private int previousTime = -1;
	public int textSize = 24;

	private int currentTime;
	private int totalTime;

	/**
	 * Starts equal to the full width, so before any updateTime the whole bar shows the "on" image.
	 */
	private int barWidth ;

	/**
	 * Static and rewritten on every load with the scaled image height, so it matches the height of
	 * whichever instance loaded last.
	 */
	public static float barHeight ;

	public TimeBar() {
		this(320);
	}

	public TimeBar(int width) {
		this.barWidth = width;
		this.width = width;

		this.init(MyHelpers.context);
	}

	private Bitmap loadOnBitmap(Context context) {
		Bitmap img = null;

		// A zero width skips loading and returns null, which draw treats as nothing to draw.
		if (width == 0) {

		} else {
			if (onBitmap == null || onBitmap.isRecycled()) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				final String assetText = "play/bar_time_on.png";

				InputStream stream = null;
				try {

					stream = context.getResources().getAssets().open(assetText);

					img = BitmapFactory.decodeStream(stream, null, options);

					String.format("imageWH=%f  %d,%d,%s", width, img.getWidth(), img.getHeight(), assetText);

					// Only the height takes the helper's scale; the width is scaled to this bar's
					// width instead.
					height = barHeight = img.getHeight() * MyHelpers.getScale() ;

					// A decoded image that already has the bar's width is cached as is; otherwise
					// it is stretched to width by height.
					if (width == img.getWidth()  ) {
						onBitmap = img;
					} else {

						float scaleWidth = (width) / img.getWidth();
						float scaleHeight = height / img.getHeight();

						final Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);

						final Bitmap rotatedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

						// createBitmap can return its source unchanged, and recycling it then
						// would invalidate the cached result.
						if (rotatedBitmap != img && img != null) {
							img.recycle();
						}

						onBitmap = rotatedBitmap;
					}

				} catch (IOException e) {
					String.format("load NG%s", assetText);
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}
			}
			img = onBitmap;
		}
		return img;
	}

	public static void saveLastPosition() {
	}

	private Bitmap loadOffBitmap(Context context) {
		Bitmap img = null;

		if (width == 0) {

		} else {
			if (offBitmap == null || offBitmap.isRecycled()) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				final String assetText = "play/bar_time_off.png";

				InputStream stream = null;
				try {

					stream = context.getResources().getAssets().open(assetText);

					img = BitmapFactory.decodeStream(stream, null, options);

					String.format("imageWH=%f  %d,%d,%s", width, img.getWidth(), img.getHeight(), assetText);

					height = barHeight = img.getHeight()  * MyHelpers.getScale() ;

					if (width == img.getWidth() ) {
						offBitmap = img;
					} else {

						float scaleWidth = (width) / img.getWidth();
						float scaleHeight = height / img.getHeight();

						final Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);

						final Bitmap rotatedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

						if (rotatedBitmap != img) {
							img.recycle();
						}

						offBitmap = rotatedBitmap;
					}

				} catch (IOException e) {
					String.format("load NG%s", assetText);
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				}
			}
			img = offBitmap;
		}
		return img;
	}

	/**
	 * The static fields keep pointing at recycled bitmaps, and the isRecycled checks in the
	 * loaders make the next load or draw decode them again.
	 */
	public static void recycleBitmaps() {
		if (onBitmap != null)
			onBitmap.recycle();

		if (offBitmap != null)
			offBitmap.recycle();

		System.gc();
	}

	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	public final void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public final void updateTime(int totalTime, int currentTime) {

		this.totalTime = totalTime;
		this.currentTime = currentTime;

		// The minutes part subtracts whole hours before dividing by 60, so hours are dropped: 3725
		// s gives 125 s within the hour, 125 / 60 = 2 and 3725 % 60 = 5, so "02:05".
		timeText = String.format("%02d:%02d", (currentTime - currentTime / 60 / 60 * 60 * 60) / 60, currentTime % 60);

		// visible part of the "on" bar, proportional to the elapsed share
		barWidth = (int) (width * ((float) this.currentTime / (float) this.totalTime));
	}

	@Override
	public final void init(Context context) {
		loadOnBitmap(context);
		loadOffBitmap(context);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		// Nothing is drawn while the bar is hidden.
		if (!hidden) {
			final Bitmap onImage = loadOnBitmap(MyHelpers.context);

			if (onImage != null && !onImage.isRecycled()) {
				// Source and destination are both barWidth wide, so the image is cropped, not
				// stretched, because it was already scaled to the bar width. With width 320 and 30
				// of 120 s elapsed, barWidth is 80, so "on" covers 0 to 80.
				canvas.drawBitmap(onImage, new Rect(0, 0, (int) barWidth, (int) (height)), new RectF(posX, posY, posX + barWidth, posY + height), paint);
			}

			// The "off" image fills the rest of the bar, right of the "on" part.
			final Bitmap off = loadOffBitmap(MyHelpers.context);
			if (off != null && !off.isRecycled()) {
				// The source rectangle starts at barWidth too, so the "off" pixels line up with
				// the bar, covering 80 to 320 in the example above.
				canvas.drawBitmap(off, new Rect((int) barWidth, 0, (int) width, (int) (height)), new RectF(posX + barWidth, posY, posX + width, posY + height), paint);
			}
		}
	}

}
