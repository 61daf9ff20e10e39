/*
 * Keeps a seconds count and formats it as a two-field minutes:seconds string; draw() renders
 * nothing itself.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public class RestTime extends UIObject
{
	private int lastSeconds = -1;
	private int seconds;
	
	public  RestTime()
	{	
		MyHelpers.initialize();
	}
	protected String text = "";
	@Override
	public final void draw(Canvas canvas, Paint paint) {
	}
    @Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}
    
    public int textSize = 24;
    public static void saveLastPosition() {
    	if(view == null) return;
	}
    
    public final void setSeconds(int s)
	{
		seconds = s;
		// Whole hours are removed before minutes are taken, so hours never reach the text: 3725
		// seconds gives h 1, m 125 and the text "02:05".
		int h = (s / 60) / 60;
		int m = s - ((h * 60) * 60);

		int ss = s % 60;
		text = String.format("%02d:%02d",m / 60,ss);
	}
}
