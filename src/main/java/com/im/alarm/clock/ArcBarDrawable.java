/*
 * Draws a filled arc (a chord segment, since the paint keeps its default fill style) above a
 * rectangle, both in the same paint. setBounds places the arc 32 scaled units wider than the
 * bounds on each side, starting offsetTop below the top and barHeight tall, and starts the bar
 * halfway down the arc. setProgress scales both the offset and the height by one factor, moves the
 * arc and bar tops to match, and redraws. setOffsetTop and setBarHeight only store values, so they
 * must be called before setBounds or setProgress to have any effect.
 */
package com.im.alarm.clock;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.im.alarm.clock.util.ScreenAdapter;

public class ArcBarDrawable extends Drawable
{
    private Paint paint = new Paint();
    private RectF arcBounds;
    private RectF barBounds;
    private float startAngle;
    private float sweepAngle;
    private int offsetTop;
    private int barHeight;

    public ArcBarDrawable()
    {
        super();
        paint.setAntiAlias(true);
        arcBounds = new RectF();
        barBounds = new RectF();
    }

    public void setColor(int color)
    {
        paint.setColor(color);
    }

    /**
     * The sweep is the difference of the two angles, so start 180 and end 360 draw a 180 degree
     * sweep clockwise from the left.
     */
    public void setArc(float start, float end)
    {
        startAngle = start;
        sweepAngle = end - start;
    }

    public void setOffsetTop(int top)
    {
        offsetTop = top;
    }

    public void setBarHeight(int height)
    {
        barHeight = height;
    }

    /**
     * Left and right edges are untouched, so setBounds must run first. For example, barHeight 100,
     * offsetTop 40 and progress 0.5 give an arc top of 20, an arc bottom of 70 and a bar top of
     * 45.
     */
    public void setProgress(float progress)
    {
        float height = barHeight * progress;
        float top = offsetTop * progress;
        arcBounds.top = top;
        arcBounds.bottom = top + height;
        barBounds.top = top + height / 2;
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
        // Widening the arc past both sides makes its ends reach beyond the bar's edges rather than
        // meeting its corners.
        int horizontalOffset = ScreenAdapter.scaledWidth(32);
        arcBounds.left = left - horizontalOffset;
        arcBounds.right = right + horizontalOffset;
        arcBounds.top = top + offsetTop;
        arcBounds.bottom = top + offsetTop + barHeight;
        barBounds.left = left;
        barBounds.right = right;
        // The bar starts halfway down the arc, the arc top plus half its height, as setProgress
        // also computes it.
        barBounds.top = arcBounds.top + barHeight / 2;
        barBounds.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The arc is drawn before the bar, so where they overlap the bar is painted over it in the
        // same colour.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
        canvas.drawRect(barBounds, paint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity()
    {
        // Only full alpha 255 counts as opaque; a colour filter set through setColorFilter is not
        // considered.
        return paint.getAlpha() == 255 ? PixelFormat.OPAQUE: PixelFormat.TRANSLUCENT;
    }

}
