package com.garvevio.app.pl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvevio.app.R;
import com.garvevio.app.bus.TypefaceProvider;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

/**
 * TextView in the app font: the fontFile attribute names a file under assets/fonts, and without
 * one R.string.default_font is used.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    /**
     * defStyle may be a theme attribute or, as code-built views pass it, a style resource; a
     * style is applied as the view's default style.
     */
    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, isStyle(context, defStyle) ? 0 : defStyle, isStyle(context, defStyle) ? defStyle : 0);
        applyCustomFont(context, attrs, defStyle);
    }

    static boolean isStyle(Context context, int resId) {
        try {
            return resId != 0 && "style".equals(context.getResources().getResourceTypeName(resId));
        } catch (Exception e) {
            return false;
        }
    }

    public final void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextView,
                    isStyle(context, defStyle) ? 0 : defStyle, isStyle(context, defStyle) ? defStyle : 0);
            String fontName = typedArray.getString(0);
            typedArray.recycle();

            if (fontName == null)
                fontName = context.getString(R.string.default_font);
            setFont(fontName);
        } catch (Exception ex) {
            AppLogger.logMessageWithDetail("set custom font failed", ex.getMessage(), LogLevel.Error);
        }
    }

    /**
     * Keeps a bold or italic style given in XML.
     */
    public void setFont(String fontName) {
        Typeface typeface = TypefaceProvider.get(getContext(), fontName);
        setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }
}
