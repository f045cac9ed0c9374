/*
 * Wraps another drawable and paints a filled circle badge over it while showBadge(true) is in
 * effect. Size, opacity, alpha, color filter and bounds are all forwarded to the wrapped drawable,
 * so it lays out and draws as it would alone. draw() paints it first so the circle sits on top.
 * Color, gravity and radius are plain fields read at draw time.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

public class BadgeDrawable extends Drawable {
    private Drawable origin;
    private Paint paint;
    private boolean showing;
    private float radius;
    private int gravity = Gravity.CENTER;
    
    private static final float defaultRadius = DimensionUtils.dipToPxInt(7);

    public BadgeDrawable(Context context, Drawable origin) {
        this.origin = origin;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(context.getResources().getColor(R.color.red_point_color));
        radius = defaultRadius;
    }

    /**
     * Returns a drawable that is already a badge unchanged, so wrapping twice never nests two
     * badges.
     */
    public static BadgeDrawable wrap(Context context, Drawable drawable) {
        if (drawable instanceof BadgeDrawable) {
            return (BadgeDrawable) drawable;
        }
        return new BadgeDrawable(context, drawable);
    }

    /**
     * Unlike showBadge(), this setter and the gravity and radius setters do not invalidate, so
     * their change shows only on the next redraw.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void showBadge(boolean isShow) {
        showing = isShow;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        origin.draw(canvas);
        if (showing) {
            // The circle centre starts on the top-right corner of the bounds. With the default
            // CENTER gravity none of the LEFT, RIGHT, TOP or BOTTOM masks fully match, so it stays
            // there. LEFT moves it radius pixels left, RIGHT that far right, TOP up and BOTTOM
            // down; e.g. right 100 and radius 21 with LEFT gives 79, and the compound assignment
            // truncates a fractional radius to int.
            int right = getBounds().right;
            int top = getBounds().top;
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                right -= radius;
            } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                right += radius;
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                top -= radius;
            } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                top += radius;
            }
            canvas.drawCircle(right, top, radius, paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return origin.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return origin.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return origin.getOpacity();
    }

    @Override
    public void setAlpha(int i) {
        origin.setAlpha(i);
    }

    @Override
    public void setBounds(Rect bounds) {
        // Both setBounds overloads copy the bounds onto the wrapped drawable so its area matches
        // the badge's own.
        super.setBounds(bounds);
        origin.setBounds(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        origin.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        origin.setBounds(left, top, right, bottom);
    }
}
