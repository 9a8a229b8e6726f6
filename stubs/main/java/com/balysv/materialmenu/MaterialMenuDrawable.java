/*
 * Stroke width follows the bounds here: 96-pixel bounds give size 48, h 24 and a 6-pixel stroke,
 * with a 2-pixel floor, while the library's drawable takes its width from the stroke setting
 * passed to its constructor.
 */
package com.balysv.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for Material Menu's MaterialMenuDrawable (the library is not served): draws the icon of
 * its state with straight lines, without the morphing animation: three bars (BURGER), an arrow
 * pointing to the start (ARROW), a cross (X) or a check mark (CHECK).
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height()) * 0.5f;
        float cx = b.exactCenterX(), cy = b.exactCenterY(), h = size / 2;
        paint.setStrokeWidth(Math.max(2f, size / 8));
        switch (iconState) {
            case BURGER:
                canvas.drawLine(cx - h, cy - h * 0.7f, cx + h, cy - h * 0.7f, paint);
                canvas.drawLine(cx - h, cy, cx + h, cy, paint);
                canvas.drawLine(cx - h, cy + h * 0.7f, cx + h, cy + h * 0.7f, paint);
                break;
            case ARROW:
                boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                float tip = rtl ? cx + h : cx - h;
                float back = rtl ? -1 : 1;
                canvas.drawLine(cx - h, cy, cx + h, cy, paint);
                canvas.drawLine(tip, cy, tip + back * h * 0.8f, cy - h * 0.8f, paint);
                canvas.drawLine(tip, cy, tip + back * h * 0.8f, cy + h * 0.8f, paint);
                break;
            case X:
                canvas.drawLine(cx - h, cy - h, cx + h, cy + h, paint);
                canvas.drawLine(cx - h, cy + h, cx + h, cy - h, paint);
                break;
            case CHECK:
                canvas.drawLine(cx - h, cy, cx - h * 0.3f, cy + h * 0.7f, paint);
                canvas.drawLine(cx - h * 0.3f, cy + h * 0.7f, cx + h, cy - h * 0.6f, paint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
