/*
 * Abstract base for objects drawn on the game's canvas, holding a float position and size and
 * offering bounds, centre and hit-test helpers built from them. Subclasses supply draw, and may
 * override init, update and setPosition. setPosition and setCenter copy the new position into
 * lastX/lastY, but move does not. Position and size are transient, so serialization keeps only the
 * hidden, visible and dirty flags.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.Serializable;

abstract public class UIObject implements Serializable
{
    /**
     * Shared by every UIObject; zero means the slop has not been computed yet.
     */
    static float touchSlop = 0F;
    public static transient UIBaseView view = null;
    public transient float lastX;
    public transient float lastY;
    /**
     * width and height must be set before setCenter, which offsets the position by half of each.
     */
    public transient float width;
    public transient float height;
    protected transient float posX;
    protected transient float posY;
    public boolean hidden;
    public boolean visible;
    public boolean dirty;

    private void saveLastPosition()
    {
        lastX = posX;
        lastY = posY;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Grows rect so that it also covers this object. Right and bottom add 1 so the far edge pixel
     * is included: posX 10.5 and width 20 give a right edge of at least 31.
     */
    public void expandBounds(Rect rect)
    {
        rect.left = (int)Math.min(rect.left, posX);
        rect.top = (int)Math.min(rect.top, posY);
        rect.right = (int)Math.max(rect.right, posX + width + 1.0F);
        rect.bottom = (int)Math.max(rect.bottom, posY + height + 1.0F);
    }

    public Rect getBounds()
    {
        return new Rect((int)posX, (int)posY, (int)(posX + width + 1.0F), (int)(posY + height + 1.0F));
    }

    public final PointF getCenter()
    {
        return new PointF(posX + width / 2.0F, posY + height / 2.0F);
    }

    public final PointF getPosition()
    {
        return new PointF(posX, posY);
    }

    public final float getX()
    {
        return posX;
    }

    public final float getY()
    {
        return posY;
    }

    public void init(Context context)
    {
    }

    public final void setCenter(PointF pointf)
    {
        posX = pointf.x - width / 2.0F;
        posY = pointf.y - height / 2.0F;
        saveLastPosition();
    }

    public void setPosition(float f, float f1)
    {
        posX = f;
        posY = f1;
        saveLastPosition();
    }

    public final void setPosition(PointF pointf)
    {
        setPosition(pointf.x, pointf.y);
    }

    public void update()
    {
    }

    public final boolean containsPoint(float f, float f1)
    {
		// The slop is computed once, from the first object tested
		if (touchSlop == 0F) touchSlop = Math.max(width / 4F, 4F);
        // The box is widened by touchSlop on every side. For example, a first tested width of 40
        // gives a slop of 10, and a width of 8 gives the floor of 4.
        return f >= posX - touchSlop && f <= posX + width + touchSlop && f1 >= posY - touchSlop && f1 <= posY + height + touchSlop;
    }

    public final boolean intersectsRect(Rect rect)
    {
		return rect.intersects((int) posX, (int) posY, (int) (posX + width + 1), (int) (posY + height + 1));	}

    /**
     * lastX/lastY are left unchanged, so after a move they still hold the position from the last
     * setPosition or setCenter.
     */
    public final void move(float f, float f1)
    {
        posX = posX + f;
        posY = posY + f1;
    }
}
