/*
 * Stores an integer score and its text zero-padded to five digits, so 42 becomes "00042"; draw()
 * renders nothing, and the text is read through getText().
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public class Score extends UIObject
{
	public  Score()
	{	
		MyHelpers.initialize();
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
	}

    @Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

    /**
     * Stays -1 until setScore() is first called.
     */
    private int score = -1;
    public final void setScore(int text)
	{
		this.score = text;
		this.text = String.format("%05d",text);
	}
    public final String getText() {return text;}
	protected String text = "";
	public int textSize = 24;
	
    public static void saveLastPosition() {
    	if(view == null) return;
	}
}
