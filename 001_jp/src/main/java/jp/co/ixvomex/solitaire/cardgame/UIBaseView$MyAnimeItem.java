package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.PointF;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * One object moving from its position to a target between startTime and endTime (and back again
 * when it returns). Items started together share a counter; the last one to finish posts the
 * group's callback to the UI thread.
 */
public class UIBaseView$MyAnimeItem
{
	long startTime;
	long endTime;
	final UIObject object;
	private final PointF from;
	private final PointF to;
	private final boolean returns;
	private final AtomicInteger remaining;
	private final Runnable callback;
	private boolean finished;

	UIBaseView$MyAnimeItem(UIObject object, PointF to, long startTime, long endTime, boolean returns,
			AtomicInteger remaining, Runnable callback)
	{
		this.object = object;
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
		float t = (float)(now - startTime) / (endTime - startTime);
		if(returns)
		{
			t = t < 0.5F ? t * 2F : 2F - t * 2F;
		}
		moveTo(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
	}

	void finish()
	{
		PointF end = returns ? from : to;
		moveTo(end.x, end.y);
	}

	synchronized void notifyFinished()
	{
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
