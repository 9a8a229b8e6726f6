/*
 * Text view that shows glyphs from an icon font loaded from the app's assets, centered in the
 * view. Each of the three constructors runs the superclass constructor first and then
 * applyCustomFont. That method reads the font file name from the first IconView styled attribute,
 * falls back to the icon_font string resource, and sets the typeface. Any failure is logged and
 * leaves the previous typeface in place.
 */
package com.garvevio.app.pls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

import com.garvevio.app.R;
import com.rey.material.widget.TextView;

public class IconView extends TextView {


    @Override
    public boolean isInEditMode() {
        return true;
    }

    public IconView(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs, defStyle);
    }


    public final void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconView, defStyle, 0);
            // Index 0 is the first IconView styleable attribute; the array is recycled on the next
            // line, so the string has to be read before that.
            String fontName = a.getString(0);
            a.recycle();

            // fall back to the default icon font resource
            if (fontName == null)
                fontName = getResources().getString(R.string.icon_font);

            setGravity( Gravity.CENTER );
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            setTypeface(customFont, 0 );

        } catch (Exception e) {
            AppLogger.log("set custom font for icon view failed", e.getMessage(), IconView.class.getName(), LogLevel.Error);

        }
    }
}
