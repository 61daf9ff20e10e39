package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Board view: a SurfaceView whose painter thread runs the animations and redraws the dirty area.
 * Its scene is the game: touches go to it, and its lists are drawn under its lock. Without a
 * surface (not running) every animation finishes at once.
 */
public class UIBaseView extends SurfaceView implements SurfaceHolder.Callback
{
	public interface OnUIEventListener
	{
		void onEventBegin();
		void onEventEnd();
		void onDoubleTap(TPiece piece);
		void onDragCancel(TPiece piece);
		boolean onDragStart(TPiece piece);
		boolean onDrop(ArrayList pieces, TPiece destination);
		void onLongPress(TPiece piece);
		boolean onSingleTap(TPiece piece);
		boolean onSingleTapBack();
		void onMultiTouch(TPiece piece);
	}

	static int frameRate = 30;
	private static UIBaseView current;

	volatile boolean running;
	Rect dirtyRect;
	volatile boolean redrawAll;
	Object drawLock = new Object();
	SurfaceHolder holder;
	private final Object dirtyLock = new Object();
	private UIBaseView$Painter painter = new UIBaseView$Painter(this);
	private Runnable animationCallback;
	private boolean tracking;

	protected float viewWidth;
	protected float viewHeight;
	protected int offsetX;
	protected ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();
	protected CardGame scene;
	public boolean touching;

	public UIBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		UIObject.view = this;
		current = this;
		holder = getHolder();
		holder.addCallback(this);
	}

	public final void setGame(CardGame game)
	{
		scene = game;
	}

	public final int getContentLeft()
	{
		return offsetX;
	}

	public final int getContentWidth()
	{
		return (int)viewWidth;
	}

	public void loadBackground()
	{
		redrawAll = true;
	}

	protected void adjustLayout()
	{
	}

	protected void drawBackground(Canvas canvas, Paint paint)
	{
	}

	protected void drawObjects(Canvas canvas, Paint paint)
	{
	}

	protected void drawContainer(Canvas canvas, Paint paint)
	{
	}

	protected void drawForeground(Canvas canvas, Paint paint)
	{
		drawContainer(canvas, paint);
	}

	public final void invalidateArea(Rect rect)
	{
		if(rect == null)
		{
			return;
		}
		// Game code calls this holding the game lock, so it must not wait for drawLock.
		synchronized(dirtyLock)
		{
			if(dirtyRect == null)
			{
				dirtyRect = new Rect(rect);
			}
			else
			{
				dirtyRect.union(rect);
			}
		}
	}

	public static void requestRedraw()
	{
		if(current != null)
		{
			current.redrawAll = true;
		}
	}

	/**
	 * The board is laid out for the content width, which adjustLayout may narrow.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		adjustLayout();
		loadBackground();
		if(scene != null)
		{
			scene.onViewSizeChanged((int)viewWidth, (int)viewHeight);
		}
		redrawAll = true;
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder)
	{
		running = true;
		painter = new UIBaseView$Painter(this);
		painter.start();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	{
		redrawAll = true;
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		running = false;
		painter.wakeUp();
		try
		{
			painter.join();
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(scene == null)
		{
			return false;
		}
		float x = event.getX(event.getActionIndex());
		float y = event.getY(event.getActionIndex());
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			touching = true;
			tracking = true;
			scene.onPointerDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if(tracking)
			{
				scene.onPointerMove(x, y);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			scene.onMultiTouch(scene.findPieceAt(x, y));
			break;
		case MotionEvent.ACTION_UP:
			if(tracking)
			{
				TPiece piece = scene.findPieceAt(x, y);
				if(piece != null)
				{
					scene.onSingleTap(piece);
				}
				else
				{
					scene.onSingleTapBack();
				}
			}
			// Cleared after the tap, which still sees the finger down.
			touching = false;
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			tracking = false;
			break;
		}
		return true;
	}

	public final void cancelDrag()
	{
		tracking = false;
	}

	/**
	 * The callback runs on the UI thread once the next animation ends.
	 */
	public final void setAnimationCallback(Runnable callback)
	{
		animationCallback = callback;
	}

	/**
	 * Object i moves to target i in its own duration, starting delay i seconds from now.
	 */
	private void animate(ArrayList objects, ArrayList targets, ArrayList<Float> durations, float stagger,
			boolean returns)
	{
		Runnable callback = animationCallback;
		animationCallback = null;
		if(objects.size() == 0)
		{
			if(callback != null)
			{
				MyHelpers.handler.post(callback);
			}
			return;
		}
		AtomicInteger remaining = new AtomicInteger(objects.size());
		long now = System.currentTimeMillis();
		for(int i = 0; i < objects.size(); i++)
		{
			long start = now + (long)(i * stagger * 1000);
			long end = start + Math.max(1L, (long)(durations.get(i) * 1000));
			painter.addItem(new UIBaseView$MyAnimeItem((UIObject)objects.get(i), (PointF)targets.get(i), start, end,
					returns, remaining, callback));
		}
	}

	private static ArrayList<Float> sameDuration(int count, float seconds)
	{
		ArrayList<Float> durations = new ArrayList<Float>();
		for(int i = 0; i < count; i++)
		{
			durations.add(seconds);
		}
		return durations;
	}

	public final void animateMoves(ArrayList objects, ArrayList targets, float seconds, float stagger)
	{
		animate(objects, targets, sameDuration(objects.size(), seconds), stagger, false);
	}

	/**
	 * A refused swap: each object goes to its target and comes back.
	 */
	public final void animateSwap(ArrayList objects, ArrayList targets)
	{
		animate(objects, targets, sameDuration(objects.size(), 0.4F), 0F, true);
	}

	public final void animateDrop(ArrayList objects, ArrayList targets, ArrayList<Float> seconds)
	{
		animate(objects, targets, seconds, 0F, false);
	}

	/**
	 * Stops the piece's animation where it is; it still counts as finished for its group.
	 */
	public final void cancelAnimation(TPiece piece)
	{
		UIBaseView$MyAnimeItem found = null;
		synchronized(painter.items)
		{
			for(Iterator it = painter.items.iterator(); it.hasNext();)
			{
				UIBaseView$MyAnimeItem item = (UIBaseView$MyAnimeItem)it.next();
				if(item.object == piece)
				{
					found = item;
					it.remove();
					break;
				}
			}
		}
		if(found != null)
		{
			found.notifyFinished();
		}
	}

	/**
	 * Slides the banner objects to their places, holds them a second, then runs the pending
	 * completion handlers on the UI thread.
	 */
	protected final void positionObjects(ArrayList objects, ArrayList<PointF> targets)
	{
		final Runnable runPending = new Runnable()
		{
			public void run()
			{
				ArrayList<Runnable> actions = new ArrayList<Runnable>(pendingRunnables);
				pendingRunnables.clear();
				for(Runnable action : actions)
				{
					action.run();
				}
			}
		};
		animationCallback = new Runnable()
		{
			public void run()
			{
				MyHelpers.handler.postDelayed(runPending, 1000L);
			}
		};
		animate(objects, targets, sameDuration(objects.size(), 0.5F), 0F, false);
	}
}
