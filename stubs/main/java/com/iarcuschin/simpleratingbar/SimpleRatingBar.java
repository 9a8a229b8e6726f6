package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for SimpleRatingBar (the library is not served): shows five stars, filled from the
 * start up to the rating (0 to 5, fractions filled in part).
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;

    private float rating;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(0xFFFFA000);
        borderPaint.setColor(0xFFFFA000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUMBER_OF_STARS, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * NUMBER_OF_STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getHeight(), getWidth() / (float) NUMBER_OF_STARS);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = rtl ? getWidth() - (i + 1) * size : i * size;
            makeStar(left, 0, size);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                if (rtl)
                    canvas.clipRect(left + size * (1 - filled), 0, left + size, size);
                else
                    canvas.clipRect(left, 0, left + size * filled, size);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(star, borderPaint);
        }
    }

    private void makeStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2, cy = top + size / 2, outer = size * 0.48f, inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (p == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }
}
