/*
 * Draws the game screen in three layers. At the bottom is a background bitmap scaled to the view
 * width. Above it are the scene's time bar and pieces, filtered by the pending dirty rectangle. On
 * top is an overlay of banner images. Each banner method composites its images onto an offscreen
 * canvas, scales the result to viewWidth, stores it in displayObjects and either slides it in
 * through layoutObjects or places it directly. rootObject, displayObjects and lastWidth are shared
 * between layout and drawing. Drawing and releaseObjects lock on scene so that they never
 * interleave.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class CardGameView extends UIBaseView
{
	/**
	 * Acts as a 1x1 placeholder that spans the overlay area. layoutObjects builds a layout only
	 * while this is null, and drawContainer draws nothing while it is null. Once it is set, later
	 * banners keep their own positions until releaseObjects clears it.
	 */
	UIObject rootObject;
	/**
	 * Each show method replaces this list wholesale. drawContainer reads its first and last
	 * entries when the width changes, so it must not be empty by then.
	 */
	ArrayList displayObjects;
	/**
	 * Owned by this view: it is recycled before a saved file is loaded, replaced by the scaled
	 * copy, and recycled in release.
	 */
	Bitmap backgroundBitmap;
	
	public CardGameView(Context context, AttributeSet attribs)
	{
		super(context, attribs);
	}
	
	/**
	 * Chooses the image source by orientation. If emptyIds and iconIds have equal lengths,
	 * landscape switches to emptyIds and keeps presetBackImage as the index. Otherwise the array
	 * stays iconIds and the index is presetBackImage in portrait and presetIndex in landscape.
	 */
	@Override
	public final void loadBackground()
	{
		Context ctx = this.getContext();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		int[] ids;
		int imageIndex = 0;
		ids = Constant.iconIds;
		imageIndex = GameOptions.getInstance().presetBackImage;
		if (Constant.emptyIds.length == Constant.iconIds.length) {
			if( this.getWidth() > this.getHeight() ){
				ids = Constant.emptyIds;
			}
		} else {
			if (this.getWidth() < this.getHeight()) {
				imageIndex = GameOptions.getInstance().presetBackImage;
			} else {
				imageIndex = GameOptions.getInstance().presetIndex;
			}
		}
		// An index past the end of the array selects an image saved in app storage instead of a
		// resource, with separate files for portrait and landscape.
		if (imageIndex >= ids.length) {
			String back_file = (this.getWidth() < this.getHeight()) ? "my_back_p"
					: "my_back_l";
			if (this.backgroundBitmap != null) {
				this.backgroundBitmap.recycle();
				this.backgroundBitmap = null;
			}
			
			FileInputStream fileIn = null;
			try {
				// A missing file is only logged, and backgroundBitmap stays null.
				fileIn = MyHelpers.getAppContext().openFileInput( back_file );
				this.backgroundBitmap = BitmapFactory.decodeStream(fileIn, null, opts);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally{
	        	if(fileIn != null){
	        		try{
	        			fileIn.close();
	        		}catch ( IOException e1 ){
	        		}
	        	}
	        }
			// If no file bitmap was decoded, the index falls back to 0 so the next block loads the
			// first resource. If a file bitmap was decoded, the index stays out of range and that
			// bitmap is used unscaled.
			if (this.backgroundBitmap == null) {
				imageIndex = 0;
			}
		}
		if (imageIndex < ids.length) {
			this.backgroundBitmap = BitmapFactory.decodeResource(
					this.getResources(), ids[imageIndex], opts);
			
			String.format( "sizesize %d %d %d %d", (int)this.viewWidth, (int)this.viewHeight, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight() );
			float scale_x = this.viewWidth / backgroundBitmap.getWidth();
			float scale_y = this.viewHeight / backgroundBitmap.getHeight();
			// Both axes take the width ratio, which keeps the aspect ratio; the height may then
			// over- or undershoot viewHeight, and drawBackground centres it vertically.
			scale_y = scale_x;
			Matrix m = new Matrix();
			m.postScale( scale_x, scale_y );
			Bitmap tempBitmap = Bitmap.createBitmap(this.backgroundBitmap,	0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight(), m, true);
			// The unscaled source is no longer needed once the scaled copy exists; at scale 1
			// createBitmap hands back the source itself, which is kept.
			if (tempBitmap != this.backgroundBitmap) {
				this.backgroundBitmap.recycle();
			}
			this.backgroundBitmap = tempBitmap;
			
			String.format( "back image size %d %d", this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight() );
			
		}
		super.loadBackground();
	}

	int lastWidth;
	/**
	 * Slides the current displayObjects in, but only when no layout exists yet. It stacks the
	 * objects with 10-pixel gaps, centred on the full view width. It then computes startAt to
	 * centre the stack vertically and moves each object one full view height above its target. The
	 * targets go to positionObjects. Example: a view 800 high with one object 200 high gives y=210
	 * and startAt=300, so the object starts at -500 and heads for 300.
	 */
	private void layoutObjects(Runnable completionHandler) {
		if (rootObject == null) {
			Bitmap bmp = Bitmap
					.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
			rootObject = new ImageObject(bmp);
			rootObject.setCenter(new PointF(offsetX
					+ (int) this.viewWidth / 2, getHeight() / 2));
			rootObject.width = (int) this.viewWidth;
			rootObject.height = getHeight();

			lastWidth = getWidth();

			int width = getWidth();
			int y = 0;
			for (Iterator it = displayObjects.iterator(); it.hasNext();) {
				UIObject obj = (UIObject) it.next();
				obj.setPosition(((float) (width - obj.width)) / 2, y);
				y += obj.height + 10;
				String dout = String.format("y=%d,h=%d", y, (int) obj.height);
			}

			int startAt = (getHeight() - (y - 10)) / 2;

			ArrayList<PointF> startPositions = new ArrayList<PointF>();

			for (Iterator it = displayObjects.iterator(); it.hasNext();) {
				UIObject obj = (UIObject) it.next();

				PointF opos = obj.getPosition();

				obj.setPosition(obj.getX(), obj.getY() + startAt - getHeight());

				opos.y += startAt;

				startPositions.add(opos);
			}

			// The handler is queued on pendingRunnables rather than being run here.
			if (completionHandler != null)
				pendingRunnables.add(completionHandler);

			// Invalidates the whole overlay area so the objects' off-screen start is redrawn.
			this.invalidateArea(rootObject.getBounds());
			positionObjects(displayObjects, startPositions);
		}
	}

	/**
	 * Game ids 2, 3 and 4 each show a fixed title-plus-food image. Otherwise, level 1 slides the
	 * stage banner in, and every other level places it immediately. getPieceCount sets how many
	 * target icons the banner draws. Every branch plays the same sound.
	 */
	public final void showBoard( int fieldSize, int level, int getPieceCount, int rainbowLv, Runnable completionHandler )
	{
		if( GameOptions.getInstance().currentGameId.equals("2") )
		{
			ImageObject obj1 = new ImageObject( R.drawable.pr_ui_000_hint_title_ss, 320 );
			int w1 = obj1.bitmap.getWidth();
			int h1 = obj1.bitmap.getHeight();
			ImageObject obj2 = new ImageObject( R.drawable.pr_food_m02_02, 320 );
			// The canvas takes the title's size, so the food image drawn 50 pixels down is clipped
			// at the title's bottom edge.
			Bitmap tmpBitmap = Bitmap.createBitmap( w1, h1, Bitmap.Config.ARGB_4444 );
			Canvas canvas = new Canvas(tmpBitmap);
			// obj1
			canvas.drawBitmap(obj1.bitmap, 0, 0, null);
			canvas.drawBitmap(obj2.bitmap, 0, 50 , null);
			obj1.update();
			obj2.update();
			//matrixの設定
			Matrix matrix = new Matrix();
			// 元の画像サイズから幅・高さのスケール値を求める
			float scaleWidth = (int)viewWidth/(float)w1;
			// 比率を維持するために、同じスケールをかける
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap scalingBitmap = Bitmap.createBitmap( tmpBitmap, 0, 0, w1, h1, matrix, true);
			tmpBitmap.recycle();
			
			UIObject obj = new ImageObject(scalingBitmap);
			// The cast applies to h1 alone, so height keeps the float product. For example,
			// viewWidth 480 and a title 320 wide give a scale of 1.5, so a 100-pixel title becomes
			// 150.
			obj.height = (int)h1*scaleWidth;
			obj.width = (int)w1*scaleWidth;
			
			this.displayObjects = new ArrayList<UIObject>();
			this.displayObjects.add( obj );
			this.layoutObjects( completionHandler );
			AppBean.playSe( "se_levelup" );
		}else if( GameOptions.getInstance().currentGameId.equals("3") )
		{
			ImageObject obj1 = new ImageObject( R.drawable.pr_ui_000_hint_title_ss, 320 );
			int w1 = obj1.bitmap.getWidth();
			int h1 = obj1.bitmap.getHeight();
			ImageObject obj2 = new ImageObject( R.drawable.pr_food_m02_03, 320 );
			Bitmap tmpBitmap = Bitmap.createBitmap( w1, h1, Bitmap.Config.ARGB_4444 );
			Canvas canvas = new Canvas(tmpBitmap);
			// obj1
			canvas.drawBitmap(obj1.bitmap, 0, 0, null);
			canvas.drawBitmap(obj2.bitmap, 0, 50 , null);
			obj1.update();
			obj2.update();
			//matrixの設定
			Matrix matrix = new Matrix();
			// 元の画像サイズから幅・高さのスケール値を求める
			float scaleWidth = (int)viewWidth/(float)w1;
			// 比率を維持するために、同じスケールをかける
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap scalingBitmap = Bitmap.createBitmap( tmpBitmap, 0, 0, w1, h1, matrix, true);
			tmpBitmap.recycle();
			
			UIObject obj = new ImageObject(scalingBitmap);
			obj.height = (int)h1*scaleWidth;
			obj.width = (int)w1*scaleWidth;
			
			this.displayObjects = new ArrayList<UIObject>();
			this.displayObjects.add( obj );
			this.layoutObjects( completionHandler );
			AppBean.playSe( "se_levelup" );
		}else if( GameOptions.getInstance().currentGameId.equals("4") )
		{
			ImageObject obj1 = new ImageObject( R.drawable.pr_ui_000_hint_title_ss, 320 );
			int w1 = obj1.bitmap.getWidth();
			int h1 = obj1.bitmap.getHeight();
			ImageObject obj2 = new ImageObject( R.drawable.pr_food_m02_04, 320 );
			Bitmap tmpBitmap = Bitmap.createBitmap( w1, h1, Bitmap.Config.ARGB_4444 );
			Canvas canvas = new Canvas(tmpBitmap);
			// obj1
			canvas.drawBitmap(obj1.bitmap, 0, 0, null);
			canvas.drawBitmap(obj2.bitmap, 0, 50 , null);
			obj1.update();
			obj2.update();
			//matrixの設定
			Matrix matrix = new Matrix();
			// 元の画像サイズから幅・高さのスケール値を求める
			float scaleWidth = (int)viewWidth/(float)w1;
			// 比率を維持するために、同じスケールをかける
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap scalingBitmap = Bitmap.createBitmap( tmpBitmap, 0, 0, w1, h1, matrix, true);
			tmpBitmap.recycle();
			
			UIObject obj = new ImageObject(scalingBitmap);
			obj.height = (int)h1*scaleWidth;
			obj.width = (int)w1*scaleWidth;
			
			this.displayObjects = new ArrayList<UIObject>();
			this.displayObjects.add( obj );
			this.layoutObjects( completionHandler );
			AppBean.playSe( "se_levelup" );
		}
		else if (level == 1) {
			this.buildStageBanner(fieldSize, level, getPieceCount, rainbowLv);
			this.layoutObjects(completionHandler);
			AppBean.playSe( "se_levelup" );
		} else {
			// layoutObjects is bypassed here, so the root placeholder has to be created on this
			// path too. Unlike layoutObjects, this path lays out again even when a root already
			// exists.
			if (this.rootObject == null) {
				Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
				this.rootObject = new ImageObject(bmp);
				this.rootObject.setCenter(new PointF(offsetX
						+ (int) this.viewWidth / 2, this.getHeight() / 2));
				this.rootObject.width = (int) this.viewWidth;
				this.rootObject.height = this.getHeight();
			}
			this.lastWidth = getWidth();
			this.buildStageBanner(fieldSize, level, getPieceCount, rainbowLv);
			int width = (int) this.viewWidth;
			int y = 0;
			for (Iterator it = displayObjects.iterator(); it.hasNext();) {
				UIObject obj = (UIObject) it.next();
				// Centres within the narrowed viewWidth and adds offsetX, whereas layoutObjects
				// centres on the full getWidth().
				obj.setPosition(offsetX + ((float) (width - obj.width)) / 2, y);
				y += obj.height + 10;
				String dout = String.format("y=%d,h=%d", y, (int) obj.height);
			}

			int startAt = (getHeight() - (y - 10)) / 2;

			ArrayList<PointF> startPositions = new ArrayList<PointF>();

			for (Iterator it = displayObjects.iterator(); it.hasNext();) {
				UIObject obj = (UIObject) it.next();

				PointF opos = obj.getPosition();

				opos.y += startAt;
				// Each object is set straight to its target, so the start positions handed on
				// equal the current ones.
				obj.setPosition(obj.getX(), opos.y);
				startPositions.add(opos);
			}

			if (completionHandler != null)
				pendingRunnables.add(completionHandler);

			this.invalidateArea(rootObject.getBounds());
			positionObjects(displayObjects, startPositions);
		}
	}

	/**
	 * Builds the stage banner on a canvas the size of the title image. The hint panel goes at
	 * (94,48), the level as two digits at (179,64) and (202,64), an x glyph at (181,123) and
	 * rainbowLv as two digits at (200,123) and (213,123). Target icons follow in a grid below.
	 * Level 7 loads digits 0 and 7. A level of 100 or more makes level/10 exceed 9, so the tens
	 * asset name gets a two-digit number.
	 */
	private void buildStageBanner( int fieldSize, int level, Integer obstacles, int rainbowLv )
	{
		ImageObject obj1 = new ImageObject( R.drawable.pr_ui_000_hint_title_ss, 320 );
		
		int w1 = obj1.bitmap.getWidth();
		int h1 = obj1.bitmap.getHeight();
		
		ImageObject obj2 = new ImageObject( R.drawable.pr_ui_011_hint_00_ss, 135 );
		Bitmap tmpBitmap = Bitmap.createBitmap( w1, h1, Bitmap.Config.ARGB_4444 );
		Canvas canvas = new Canvas(tmpBitmap);
		// obj1
		canvas.drawBitmap(obj1.bitmap, 0, 0, null);
		canvas.drawBitmap(obj2.bitmap, 94, 48, null);
		obj1.update();
		obj2.update();
		// レベル数字
		ImageObject imageTelopTen = new ImageObject( String.format("number/number_level_telop_%d.png", level / 10 ), 24 );
		ImageObject imageTelopNone = new ImageObject( String.format( "number/number_level_telop_%d.png", level % 10), 24 );
		canvas.drawBitmap(imageTelopTen.bitmap, 179, 64, null );
		canvas.drawBitmap(imageTelopNone.bitmap, 202, 64, null );
		imageTelopTen.update();
		imageTelopNone.update();
		// ターゲットベース数字
		ImageObject imageTargetTen = new ImageObject(String.format("number/number_target_score_%d.png", rainbowLv / 10 ), 12);
		ImageObject imageTargetNone = new ImageObject(String.format("number/number_target_score_%d.png", rainbowLv % 10 ), 12);
		canvas.drawBitmap(imageTargetTen.bitmap, 200, 123, null );
		canvas.drawBitmap(imageTargetNone.bitmap, 200 + 13, 123, null );
		imageTargetTen.update();
		imageTargetNone.update();
		// ターゲットｘ
		ImageObject imageTargetX = new ImageObject(String.format("number/number_target_x.png"), 11);
		canvas.drawBitmap(imageTargetX.bitmap, 181, 123, null );
		imageTargetX.update();

		// obstacles is unboxed for the loop bound, and zero draws no icons. The icons fill a
		// four-column grid of 20-pixel cells starting at (94,108). For fieldSize 3, i=5 loads
		// block3_06 and draws it at (114,128).
		for (int i = 0; i < obstacles; i++) {
			String name =  String.format("piece/block%d_%02d_target_active.png", fieldSize, i+1);
			ImageObject imagesObj = new ImageObject(name, 22);
			canvas.drawBitmap(imagesObj.bitmap, (i % 4) * 20 + 94, (i / 4) * 20 + 108, null );
			imagesObj.update();
		}

		Matrix matrix = new Matrix();
		// 元の画像サイズから幅・高さのスケール値を求める
		float scaleWidth = (int) viewWidth / (float) w1;
		// 比率を維持するために、同じスケールをかける
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap scalingBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, w1, h1,
				matrix, true);
		tmpBitmap.recycle();
		
		UIObject obj = new ImageObject(scalingBitmap);
		// The scale is applied to the bitmap and to the recorded size alike, so layout uses the
		// scaled dimensions.
		obj.height = h1 * scaleWidth;
		obj.width = (int) w1 * scaleWidth;
		// The callers' layout loops overwrite this position.
		obj.setPosition( new PointF( offsetX, 0 ) );
		
		this.displayObjects = new ArrayList<UIObject>();
		this.displayObjects.add( obj );

	}

	/**
	 * Composites the stage image 75 pixels below the top of the title image, scales it to
	 * viewWidth and slides it in; unlike showBoard, it plays no sound.
	 */
	public final void showStageBanner(Runnable completionHandler)
	{
		ImageObject obj1 = new ImageObject( R.drawable.pr_ui_000_hint_title_ss, 320 );
		int w1 = obj1.bitmap.getWidth();
		int h1 = obj1.bitmap.getHeight();
		ImageObject obj2 = new ImageObject( R.drawable.pr_ui_1000_stage_pr_ss, 320 );
		Bitmap tmpBitmap = Bitmap.createBitmap( w1, h1, Bitmap.Config.ARGB_4444 );
		Canvas canvas = new Canvas(tmpBitmap);
		// obj1
		canvas.drawBitmap(obj1.bitmap, 0, 0, null);
		canvas.drawBitmap(obj2.bitmap, 0, 75 , null);
		obj1.update();
		obj2.update();
		//matrixの設定
		Matrix matrix = new Matrix();
		// 元の画像サイズから幅・高さのスケール値を求める
		float scaleWidth = (int)viewWidth/(float)w1;
		// 比率を維持するために、同じスケールをかける
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap scalingBitmap = Bitmap.createBitmap( tmpBitmap, 0, 0, w1, h1, matrix, true);
		tmpBitmap.recycle();
		
		UIObject uiObj = new ImageObject(scalingBitmap);
		uiObj.height = (int)h1*scaleWidth;
		uiObj.width = (int)w1*scaleWidth;
		
		this.displayObjects = new ArrayList<UIObject>();
		this.displayObjects.add( uiObj );
		this.layoutObjects( completionHandler );

	}
	
	/**
	 * Both outcomes use the same path and differ only in the image, which is sized from the full
	 * view width rather than viewWidth.
	 */
	public final void showResultBanner(boolean clear, Runnable completionHandler) {
		if (clear) {
			ImageObject obj = new ImageObject( R.drawable.pr_ui_022_clear_ss, this.getWidth() );
			
			this.displayObjects = new ArrayList();
			this.displayObjects.add( obj );
			this.layoutObjects( completionHandler );

		} else {
			ImageObject obj = new ImageObject( R.drawable.pr_ui_036_gameover_ss, this.getWidth() );
			
			this.displayObjects = new ArrayList();
			this.displayObjects.add( obj );
			this.layoutObjects( completionHandler );
		}
	}

	/**
	 * Returns without freeing anything when there is no scene. The lock on scene keeps drawObjects
	 * and drawContainer from seeing the fields half-cleared. Each field is nulled before its
	 * objects are updated, and a null rootObject lets the next layoutObjects call build a fresh
	 * layout.
	 */
	final public void releaseObjects() {
		if (this.scene == null)
			return;

		synchronized (this.scene) {

			if (rootObject != null) {
				UIObject tmp = rootObject;
				rootObject = null;
				tmp.update();
				tmp = null;
			}

			if (displayObjects != null) {
				ArrayList<UIObject> tmp = displayObjects;
				displayObjects = null;
				for (Iterator it = tmp.iterator(); it.hasNext();) {
					UIObject obj = (UIObject) it.next();
					obj.update();
					obj = null;
				}
				tmp = null;
			}

			System.gc();
		}
	}

	/**
	 * Caps the width-to-height ratio at 0.635 by narrowing viewWidth and centring it with offsetX,
	 * then pushes the share and ad views inward by that offset plus 7 dp. Example: a 1000x1500
	 * view (ratio 0.667) becomes 952 wide with offsetX 24; at density 2 the margin is 14, giving
	 * 38. Both views are made visible whether or not the ratio was capped.
	 */
	@Override
	protected final void adjustLayout()
	{
		ImageButton shareButton = (ImageButton)MyHelpers.activity.findViewById(R.id.BTN_SHARE);
		View adView = MyHelpers.activity.findViewById( R.id.BTN_BANNER );
		
		offsetX = 0;
		float wh_scale = (float) viewWidth / (float) viewHeight;
		String.format("device wh scale=%f", wh_scale);

		if (wh_scale > .635f) {
			float old_width = this.viewWidth;
			this.viewWidth = (int) ((float) viewHeight * .635f);
			offsetX = (int) (((float) old_width - this.viewWidth) / 2f);
			
			// share banner
			int marign10 = (int)(7f*MyHelpers.getDensity());
			if( shareButton != null ){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
				params.setMargins(offsetX+marign10,  0, 0, marign10);
			}
			// ad banner
			if( adView != null ){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adView.getLayoutParams();
				params.setMargins( 0, 0,  offsetX+marign10, marign10);
			}
		}
		if( shareButton != null ){
			shareButton.setVisibility( View.VISIBLE );
		}
		if( adView != null ){
			adView.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * Centres horizontally on the full view width but vertically on viewHeight; with no bitmap
	 * loaded, for example after release, the screen is filled with black.
	 */
	@Override
	protected final void drawBackground(Canvas canvas, Paint paint)
	{
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, (getWidth() - backgroundBitmap.getWidth()) / 2,
					(viewHeight - backgroundBitmap.getHeight()) / 2.0F, paint);
		} else {
			canvas.drawColor(Color.BLACK);
		}
	}

	/**
	 * Takes the pending dirty rectangle and clears it under the lock, so each invalidation serves
	 * one pass; a null rectangle means everything is redrawn. The draw order sets stacking: the
	 * time bar first, then visible objects, pieces and removed pieces on top. Null entries in
	 * pieces are skipped.
	 */
	@Override
	protected final void drawObjects(Canvas canvas, Paint paint)
	{
		if (this.scene != null) {
			synchronized (this.scene) {
				Rect dirty = dirtyRect;
				dirtyRect = null;

				if (scene.timeBar != null) {
					if (dirty == null || scene.timeBar.intersectsRect(dirty)) {
						scene.timeBar.draw(canvas, paint);
					}
				}
				if (scene.visibleObjects != null) {
					int oCount = scene.visibleObjects.size();
					for (int i = 0; i < oCount; ++i) {
						UIObject obj = (UIObject) scene.visibleObjects.get(i);

						if (dirty == null || obj.intersectsRect(dirty)) {
							obj.draw(canvas, paint);
						}
					}
				}
				if (scene.pieces != null) {
					int oCount = scene.pieces.size();
					for (int i = 0; i < oCount; ++i) {
						TPiece obj = (TPiece) scene.pieces.get(i);
						// null check
						if (obj != null && (dirty == null || obj.intersectsRect(dirty))) {
							obj.draw(canvas, paint);
						}
					}
				}
				if (scene.removedPieces != null) {
					int oCount = scene.removedPieces.size();
					for (int i = 0; i < oCount; ++i) {
						UIObject obj = (UIObject) scene.removedPieces.get(i);

						if (dirty == null || obj.intersectsRect(dirty)) {
							obj.draw(canvas, paint);
						}
					}
				}
			}
		}
	}
	/**
	 * When the view width differs from the one recorded at layout, recentres the stack before
	 * drawing. It resizes the root and shifts each object by adjustedY = top - (height - h) / 2.
	 * Example: a stack from 300 to 500 in a view now 480 high gives h=200, adjY=140 and
	 * adjustedY=160, so the top moves to 140. The x position is recentred on the full width,
	 * without offsetX.
	 */
	@Override
	protected final void drawContainer(Canvas canvas, Paint paint) {
		if (rootObject == null)
			return;

		synchronized (this.scene) {
			if (getWidth() != lastWidth) {
				lastWidth = getWidth();

				int height = getHeight();
				rootObject.width = lastWidth;
				rootObject.height = height;

				UIObject topObject = (UIObject) displayObjects.get(0);
				UIObject botObject = (UIObject) displayObjects
						.get(displayObjects.size() - 1);

				float top = topObject.getY();
				float bot = botObject.getY() + botObject.height;
				int h = (int) (bot - top);

				int adjY = (height - h) / 2;
				int adjustedY = (int) (topObject.getY() - adjY);

				for (Iterator it = displayObjects.iterator(); it.hasNext();) {
					UIObject obj = (UIObject) it.next();

					obj.setPosition((lastWidth - obj.width) / 2, obj.getY()
							- adjustedY);
				}

			}

			rootObject.draw(canvas, paint);
		
			if (displayObjects != null) {
				for (Iterator it = displayObjects.iterator(); it.hasNext();) {
					UIObject obj = (UIObject) it.next();

					// Objects outside a pending dirty rectangle are skipped; with no rectangle
					// pending, all of them are drawn.
					if (dirtyRect != null && !obj.intersectsRect(dirtyRect)) {
						continue;
					}

					obj.draw(canvas, paint);
				}
			}
		}
	}
	
	/**
	 * Slides in the finish logo through the same layout path as the result banner.
	 */
	public final void showFinishBanner( Runnable completionHandler )
	{
		ImageObject obj = new ImageObject( R.drawable.pr_ui_pr_special_logo_0000_ss, this.getWidth() );
		this.displayObjects = new ArrayList();
		this.displayObjects.add( obj );
		this.layoutObjects( completionHandler );
	}
	
	/**
	 * Recycles the background first and then the overlay and root objects. loadBackground must run
	 * again before a background image can reappear.
	 */
	public final void release()
	{
		
		{
			Bitmap tmp = this.backgroundBitmap;
			if (tmp != null) {
				this.backgroundBitmap = null;
				tmp.recycle();
				tmp = null;
			}
		}
		this.releaseObjects();
		
	}
	
}
