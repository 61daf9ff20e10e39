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

	/**
	 * Painter reads this once when its thread starts.
	 */
	static int frameRate = 30;
	/**
	 * The most recently built view; requestRedraw only reaches this one.
	 */
	private static UIBaseView current;

	/**
	 * Written on the UI thread and read by the painter loop, hence volatile.
	 */
	volatile boolean running;
	Rect dirtyRect;
	volatile boolean redrawAll;
	/**
	 * The painter holds this for the whole draw, so the draw methods run under it.
	 */
	Object drawLock = new Object();
	SurfaceHolder holder;
	private final Object dirtyLock = new Object();
	/**
	 * A painter exists before any surface so that addItem works; with running false it finishes
	 * items at once.
	 */
	private Painter painter = new Painter(this);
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
		// MyAnimeItem.moveTo reaches the view through this static field.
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
				// The first rect is copied, so later changes to the caller's rect do not leak in;
				// later calls grow a bounding box.
				dirtyRect = new Rect(rect);
			}
			else
			{
				dirtyRect.union(rect);
			}
		}
	}

	/**
	 * Does nothing until a view has been built.
	 */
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
		// A new thread each time, because a finished Thread cannot be started again.
		painter = new Painter(this);
		painter.start();
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
	{
		redrawAll = true;
	}

	/**
	 * join makes sure the painter has left its loop before the surface goes away; an interrupt is
	 * restored rather than swallowed.
	 */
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
		// Coordinates of the pointer that caused the event; for ACTION_POINTER_DOWN that is the
		// new finger.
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
			// Moves are ignored after cancelDrag or a cancel until the next ACTION_DOWN.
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

	/**
	 * The coming ACTION_UP will produce no tap; touching stays set until the finger lifts.
	 */
	public final void cancelDrag()
	{
		tracking = false;
	}

	/**
	 * The callback runs on the UI thread once the next animation ends.
	 */
	public final void setAnimationCallback(Runnable callback)
	{
		// Only the next animate call uses it, even if that call has no objects.
		animationCallback = callback;
	}

	/**
	 * Object i moves to target i in its own duration, starting delay i seconds from now.
	 */
	private void animate(ArrayList objects, ArrayList targets, ArrayList<Float> durations, float stagger,
			boolean returns)
	{
		// The callback is taken and cleared first, so it belongs to this group alone.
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
			// Starts are staggered; e.g. with stagger 0.1, object 3 starts 300 ms from now.
			long start = now + (long)(i * stagger * 1000);
			// At least 1 ms, so update never divides by a zero duration.
			long end = start + Math.max(1L, (long)(durations.get(i) * 1000));
			painter.addItem(new MyAnimeItem((UIObject)objects.get(i), (PointF)targets.get(i), start, end,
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
		MyAnimeItem found = null;
		// Only the first item for the piece is removed, and the object stays where it was instead
		// of jumping to its end.
		synchronized(painter.items)
		{
			for(Iterator it = painter.items.iterator(); it.hasNext();)
			{
				MyAnimeItem item = (MyAnimeItem)it.next();
				if(item.object == piece)
				{
					found = item;
					it.remove();
					break;
				}
			}
		}
		// notifyFinished runs outside the items lock.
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
				// Copied and cleared before running, so actions that add pending runnables leave
				// them for the next run.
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

	/**
	 * Animation thread for a UIBaseView: each pass finishes due animations, redraws the dirty area and
	 * sleeps to hold UIBaseView.frameRate frames per second.
	 */
	public static class Painter extends Thread
	{

		ArrayList items;
		Paint paint;
		final UIBaseView view;

		/**
		 * Finishes and removes every queued animation under the items lock and returns them; callers
		 * fire notifyFinished outside the lock.
		 */
		private ArrayList drainAll()
		{
			ArrayList arraylist = new ArrayList();
			synchronized (items)
			{
				MyAnimeItem myanimeitem;

				for (Iterator iterator = items.iterator(); iterator.hasNext(); arraylist.add(myanimeitem))
				{
					myanimeitem = (MyAnimeItem)iterator.next();
					// finish moves each object to its end point before removal.
					myanimeitem.finish();
				}

				// Removal runs as a second pass because removing inside the first loop would make the
				// iterator throw ConcurrentModificationException.
				for (Iterator drained = arraylist.iterator(); drained.hasNext(); )
				{
					items.remove((MyAnimeItem)drained.next());
				}

				return arraylist;
			}
		}

		/**
		 * Animations with endTime greater than now are updated to now; the rest are finished, removed
		 * and returned for notification.
		 */
		private ArrayList drainDue(long now)
		{
			ArrayList arraylist = new ArrayList();
			synchronized (items)
			{
				for (Iterator iterator = items.iterator(); iterator.hasNext(); )
				{
					MyAnimeItem myanimeitem = (MyAnimeItem)iterator.next();
					// Items not started yet are left in place, because update ignores times before
					// startTime.
					if (myanimeitem.endTime > now)
					{
						myanimeitem.update(now);
					} else
					{
						arraylist.add(myanimeitem);
						myanimeitem.finish();
					}
				}

				for (Iterator drained = arraylist.iterator(); drained.hasNext(); )
				{
					items.remove((MyAnimeItem)drained.next());
				}

				return arraylist;
			}
		}

		/**
		 * Wakes threads waiting on the Painter's own monitor.
		 */
		final synchronized void wakeUp()
		{
			notifyAll();
		}

		/**
		 * notifyFinished runs after the items lock is released, so callbacks are posted without
		 * holding it.
		 */
		public final void addItem(MyAnimeItem myanimeitem)
		{
			synchronized (items)
			{
				items.add(myanimeitem);
			}
			// When the drawing loop is not running, finish the animations at once
			if (!view.running)
			{
				ArrayList finished = drainAll();
				Iterator iterator = finished.iterator();
				do
				{
					if (!iterator.hasNext())
					{
						break;
					}
					MyAnimeItem finishedItem = (MyAnimeItem)iterator.next();
					finishedItem.notifyFinished();
				} while (true);
			}
		}

		public void run()
		{
			// Integer division: at 30 fps this is 33 ms, so real rates come out slightly above the
			// request.
			long frameInterval = 1000L / (long)UIBaseView.frameRate;
			long animeStart = 0L;
			int frameCount = 0;
			long sleepTotal = 0L;
			while (view.running) 
			{
				long frameStart = System.currentTimeMillis();
				// frameCount only counts frames while animations are queued; the first such frame
				// records animeStart.
				if (items.size() > 0)
				{
					frameCount++;
					if (frameCount == 1)
					{
						animeStart = frameStart;
					}
				}
				ArrayList arraylist = drainDue(frameStart);
				// Nothing is drawn unless a dirty rect was set or a full redraw was asked for.
				if (view.dirtyRect != null || view.redrawAll)
				{
					if (view.drawLock != null)
					{
						synchronized (view.drawLock)
						{
							Rect dirtyRect = view.dirtyRect;
							Canvas canvas;
							// A full redraw locks the whole surface and clears dirtyRect; otherwise
							// dirtyRect is kept and only that area is locked.
							if (dirtyRect == null || view.redrawAll)
							{
								canvas = view.holder.lockCanvas();
								view.dirtyRect = null;
							} else
							{
								canvas = view.holder.lockCanvas(dirtyRect);
							}
							// lockCanvas may return null when the surface is not ready; the frame is
							// then skipped but redrawAll is still cleared.
							if (canvas != null)
							{
								if (paint == null)
								{
									paint = new Paint();
								}
								view.drawBackground(canvas, paint);
								view.drawObjects(canvas, paint);
								view.drawForeground(canvas, paint);
								view.holder.unlockCanvasAndPost(canvas);
							}
							// Cleared even when no canvas was obtained, so that full redraw is
							// dropped rather than retried.
							view.redrawAll = false;
						}
					}
				}
				MyAnimeItem myanimeitem;
				// Finish callbacks run after the frame is posted, so listeners see the end state
				// already drawn.
				for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); myanimeitem.notifyFinished())
				{
					myanimeitem = (MyAnimeItem)iterator.next();
					long duration = myanimeitem.endTime - myanimeitem.startTime;
					// The formatted statistics string is never used; the counters reset after each
					// finished animation.
					String.format("end anime frame rate %d ps all sleep =%d ms,req time=%d ms,real time=%d ms", new Object[] {
						Integer.valueOf((int)((double)frameCount / ((double)duration / 1000D))), Long.valueOf(sleepTotal), Long.valueOf(duration), Long.valueOf(System.currentTimeMillis() - animeStart)
					});
					frameCount = 0;
					sleepTotal = 0L;
				}

				// Sleeps only for what is left of the frame interval; a slow frame runs the next one
				// at once.
				long wait = frameInterval - (System.currentTimeMillis() - frameStart);
				if (wait > 0L)
				{
					// Sleep time is only added up while an animation is being timed.
					if (frameCount > 0)
					{
						sleepTotal += wait;
					}
					try
					{
						Thread.sleep(wait);
					}
					catch (InterruptedException interruptedexception)
					{
						// An interrupt does not stop the loop; only running going false does.
						interruptedexception.printStackTrace();
					}
				}
			}
			// Once running goes false, leftover animations are finished so no listener waits forever.
			if (items.size() > 0)
			{
				ArrayList remaining = drainAll();
				Iterator remainingIterator = remaining.iterator();
				do
				{
					if (!remainingIterator.hasNext())
					{
						break;
					}
					MyAnimeItem remainingItem = (MyAnimeItem)remainingIterator.next();
					remainingItem.notifyFinished();
				} while (true);
			}
		}

		public Painter(UIBaseView uibaseview)
		{
			super();
			items = new ArrayList();
			view = uibaseview;
		}
	}

	/**
	 * One object moving from its position to a target between startTime and endTime (and back again
	 * when it returns). Items started together share a counter; the last one to finish posts the
	 * group's callback to the UI thread.
	 */
	public static class MyAnimeItem
	{
		/**
		 * Wall-clock milliseconds from System.currentTimeMillis().
		 */
		long startTime;
		long endTime;
		final UIObject object;
		private final PointF from;
		private final PointF to;
		private final boolean returns;
		private final AtomicInteger remaining;
		private final Runnable callback;
		private boolean finished;

		MyAnimeItem(UIObject object, PointF to, long startTime, long endTime, boolean returns,
				AtomicInteger remaining, Runnable callback)
		{
			this.object = object;
			// The start point is taken when the item is queued, not when its delay ends.
			this.from = object.getPosition();
			this.to = to;
			this.startTime = startTime;
			this.endTime = endTime;
			this.returns = returns;
			this.remaining = remaining;
			this.callback = callback;
		}

		private void moveTo(float x, float y)
		{
			UIBaseView view = UIObject.view;
			// Both the old and the new bounds are marked dirty, so the vacated area is repainted.
			view.invalidateArea(object.getBounds());
			object.setPosition(x, y);
			view.invalidateArea(object.getBounds());
		}

		void update(long now)
		{
			if(now < startTime)
			{
				return;
			}
			// t runs from 0 toward 1; e.g. 200 ms into a 400 ms move gives 0.5.
			float t = (float)(now - startTime) / (endTime - startTime);
			if(returns)
			{
				// Out and back: t 0.25 maps to 0.5, 0.5 reaches the target at 1.0, and 0.75 maps
				// back to 0.5.
				t = t < 0.5F ? t * 2F : 2F - t * 2F;
			}
			moveTo(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
		}

		void finish()
		{
			// A returning item ends where it started.
			PointF end = returns ? from : to;
			moveTo(end.x, end.y);
		}

		synchronized void notifyFinished()
		{
			// The flag makes a second call, from a cancel and a drain together, count only once;
			// the group's last item posts the callback.
			if(!finished)
			{
				finished = true;
				if(remaining.decrementAndGet() == 0 && callback != null)
				{
					MyHelpers.handler.post(callback);
				}
			}
		}
	}
}
