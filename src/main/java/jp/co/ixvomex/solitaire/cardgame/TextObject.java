/*
 * Draws a text string at the object's position over an optional plain or rounded background
 * rectangle; clearText() nulls the text, so draw() then skips the object.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

public class TextObject extends UIObject  implements Serializable
{
	public boolean rounded;
    
    int bgColor;
    int textColor;
    
    @Override
	public final void draw(Canvas canvas, Paint paint)
    {
		if(!hidden && text != null) {
			final int color = paint.getColor();

			// -1 means no background
			if(bgColor != -1) {
				RectF oval = new RectF(posX, posY, posX + width,posY + height);
				paint.setColor(bgColor);
				if(rounded) {
					// Corner radius is a quarter of the width, for example 40 for a 160-wide box.
					canvas.drawRoundRect(oval , width / 4, width / 4, paint);
				} else {
					canvas.drawRect(oval, paint);
				}
			}
			
			paint.setTextSize(textSize);
			paint.setColor(textColor);
			// drawText takes a baseline, so adding textSize puts the glyphs below posY rather than
			// above it.
			canvas.drawText(text,posX,
					posY + textSize, paint);
			// Only the colour is restored; the paint keeps this object's text size.
			paint.setColor(color);
		}
    }

    String text;
    int textSize;
    public final void clearText() {
		text = null;
	} 
}
