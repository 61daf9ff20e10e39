package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Animation thread for a UIBaseView: each pass finishes due animations, redraws the dirty area and
 * sleeps to hold UIBaseView.frameRate frames per second.
 */
public class UIBaseView$Painter extends Thread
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
            UIBaseView$MyAnimeItem myanimeitem;

            for (Iterator iterator = items.iterator(); iterator.hasNext(); arraylist.add(myanimeitem))
            {
                myanimeitem = (UIBaseView$MyAnimeItem)iterator.next();
                myanimeitem.finish();
            }

            // Removal runs as a second pass because removing inside the first loop would make the
            // iterator throw ConcurrentModificationException.
            for (Iterator drained = arraylist.iterator(); drained.hasNext(); )
            {
                items.remove((UIBaseView$MyAnimeItem)drained.next());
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
                UIBaseView$MyAnimeItem myanimeitem = (UIBaseView$MyAnimeItem)iterator.next();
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
                items.remove((UIBaseView$MyAnimeItem)drained.next());
            }

            return arraylist;
        }
    }

    final synchronized void wakeUp()
    {
        notifyAll();
    }

    public final void addItem(UIBaseView$MyAnimeItem myanimeitem)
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
                UIBaseView$MyAnimeItem finishedItem = (UIBaseView$MyAnimeItem)iterator.next();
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
                        view.redrawAll = false;
                    }
                }
            }
            UIBaseView$MyAnimeItem myanimeitem;
            // Finish callbacks run after the frame is posted, so listeners see the end state
            // already drawn.
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); myanimeitem.notifyFinished())
            {
                myanimeitem = (UIBaseView$MyAnimeItem)iterator.next();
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
                UIBaseView$MyAnimeItem remainingItem = (UIBaseView$MyAnimeItem)remainingIterator.next();
                remainingItem.notifyFinished();
            } while (true);
        }
    }

    public UIBaseView$Painter(UIBaseView uibaseview)
    {
        super();
        items = new ArrayList();
        view = uibaseview;
    }
}
