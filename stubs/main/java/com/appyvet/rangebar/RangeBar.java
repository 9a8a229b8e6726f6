/*
 * Imitates the range bar view as a tick scale with two pins held as tick indices. Setters, value
 * lookups and touch drags move the pins, and the listener is told of each change. It draws only a
 * line, two circles and their labels.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Material Range Bar (the library is not served): a bar of ticks from tickStart
 * to tickEnd every tickInterval (0 to 5 by 1 until set), with a left and a right pin on ticks.
 * A tick's value is tickStart + index * tickInterval (the last tick is tickEnd), as a string
 * without decimals when whole ("12", else "12.5"). Changing the ticks puts the pins on the first
 * and last tick; setRangePinsByValue puts them on the nearest ticks; dragging moves the nearer
 * pin. Every change is reported to the OnRangeBarChangeListener. The pin labels are the values
 * passed through the PinTextFormatter. In right-to-left layout the bar runs from the right.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public interface PinTextFormatter {
        String getText(String value);
    }

    private float tickStart = 0, tickEnd = 5, tickInterval = 1;
    private int leftIndex, rightIndex = tickCount(tickStart, tickEnd, tickInterval) - 1;
    private OnRangeBarChangeListener listener;
    private PinTextFormatter formatter = value -> value;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean draggingLeft;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        pinPaint.setColor(0xFF0D47A1);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static int tickCount(float start, float end, float interval) {
        return (int) Math.floor((end - start) / interval + 1e-4) + 1;
    }

    private int tickCount() {
        return tickCount(tickStart, tickEnd, tickInterval);
    }

    private void setTicks(float start, float end, float interval) {
        if (!(interval > 0) || !(end > start))
            throw new IllegalArgumentException("Ticks need tickEnd > tickStart and tickInterval > 0: "
                    + start + ", " + end + ", " + interval);
        tickStart = start;
        tickEnd = end;
        tickInterval = interval;
        leftIndex = 0;
        rightIndex = tickCount() - 1;
        changed();
    }

    public void setTickStart(float tickStart) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public void setTickEnd(float tickEnd) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public void setTickInterval(float tickInterval) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    private int indexOf(float value) {
        int index = Math.round((value - tickStart) / tickInterval);
        return Math.max(0, Math.min(tickCount() - 1, index));
    }

    /**
     * Values outside the ticks are clamped to the nearest end here, and a left value above the
     * right is swapped. The library's setRangePinsByValue throws IllegalArgumentException for
     * out-of-range pins instead.
     */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        int left = indexOf(leftPinValue), right = indexOf(rightPinValue);
        leftIndex = Math.min(left, right);
        rightIndex = Math.max(left, right);
        changed();
    }

    private String valueOf(int index) {
        double value = tickStart + (double) index * tickInterval;
        if (index == tickCount() - 1 && Math.abs(tickEnd - value) < tickInterval * 1e-3)
            value = tickEnd;
        float f = (float) value;
        return f == Math.rint(f) && Math.abs(f) < 1e15 ? String.valueOf((long) f) : String.valueOf(f);
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public String getLeftPinValue() {
        return valueOf(leftIndex);
    }

    public String getRightPinValue() {
        return valueOf(rightIndex);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPinTextFormatter(PinTextFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    private void changed() {
        invalidate();
        if (listener != null)
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
    }

    private float margin() {
        return 24 * density;
    }

    private float xOf(int index) {
        int last = Math.max(1, tickCount() - 1);
        float fraction = (float) index / last;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
            fraction = 1 - fraction;
        return margin() + fraction * (getWidth() - 2 * margin());
    }

    private int indexAt(float x) {
        float fraction = (x - margin()) / Math.max(1, getWidth() - 2 * margin());
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
            fraction = 1 - fraction;
        int index = Math.round(fraction * (tickCount() - 1));
        return Math.max(0, Math.min(tickCount() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (64 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 0.7f;
        canvas.drawLine(margin(), y, getWidth() - margin(), y, barPaint);
        for (int index : new int[]{leftIndex, rightIndex}) {
            float x = xOf(index);
            canvas.drawCircle(x, y, 8 * density, pinPaint);
            canvas.drawText(formatter.getText(valueOf(index)), x, y - 16 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(event.getX() - xOf(leftIndex)) <= Math.abs(event.getX() - xOf(rightIndex))
                        && !(leftIndex == rightIndex && index > rightIndex);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft && index != leftIndex && index <= rightIndex) {
                    leftIndex = index;
                    changed();
                } else if (!draggingLeft && index != rightIndex && index >= leftIndex) {
                    rightIndex = index;
                    changed();
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
