package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Material Menu's MaterialMenuView (the library is not served): a clickable view that
 * shows a MaterialMenuDrawable and keeps its icon state, so a click handler can act on what
 * getIconState() reports (the state last set).
 */
public class MaterialMenuView extends View {

    private final MaterialMenuDrawable drawable = new MaterialMenuDrawable(Color.WHITE);

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable.setCallback(this);
        setClickable(true);
        setMinimumWidth((int) (48 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
        invalidate();
    }

    public MaterialMenuDrawable.IconState getIconState() {
        return drawable.getIconState();
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.setLayoutDirection(getLayoutDirection());
        drawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        drawable.draw(canvas);
    }
}
