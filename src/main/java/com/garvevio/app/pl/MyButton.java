/*
 * Sets the app font on a button as it is built. Each constructor calls setFont, which reads the
 * fontFile attribute from the MyTextView styleable and falls back to R.string.default_font. It
 * also keeps any bold or italic style already set. A failure is only logged, and the button then
 * keeps the platform font.
 */
package com.garvevio.app.pl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.garvevio.app.R;
import com.garvevio.app.bus.TypefaceProvider;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

/**
 * Button in the app font, read like MyTextView's (fontFile attribute, else R.string.default_font).
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
        setFont(context, null, 0);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs, 0);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context, attrs, defStyle);
    }

    /**
     * Also called again from outside on buttons inflated by libraries, with null attrs, so they
     * get the default font.
     */
    public final void setFont(Context context, AttributeSet attrs, int defStyle) {
        try {
            // Unlike in MyTextView, defStyle is always passed as a theme attribute and never as a
            // style resource.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView, defStyle, 0);
            // Index 0 is the first attribute of the MyTextView styleable, the one read as the font
            // file name.
            String fontName = typedArray.getString(0);
            typedArray.recycle();

            if (fontName == null)
                fontName = context.getString(R.string.default_font);
            Typeface typeface = TypefaceProvider.get(getContext(), fontName);
            setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        } catch (Exception ex) {
            AppLogger.logMessageWithDetail("set custom font failed", ex.getMessage(), LogLevel.Error);
        }
    }
}
