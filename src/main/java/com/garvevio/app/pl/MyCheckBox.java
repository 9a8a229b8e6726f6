/*
 * Material checkbox that, at the end of each constructor, sets its text direction from a resource
 * and a typeface named by the first attribute of the MyTextView styleable, falling back to the
 * default_font string. The typeface comes from TypefaceProvider and is applied with normal style;
 * any exception during this is logged and the checkbox keeps its inherited font.
 */
package com.garvevio.app.pl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.TypefaceProvider;

import com.garvevio.app.R;
import com.rey.material.widget.CheckBox;

public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context) {
        super(context);
        applyCustomFont(context, null, 0);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs, 0);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs, defStyle);
    }

    public final void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {
        try {
            // setTextDirection exists from API 17 (JELLY_BEAN_MR1), so older devices skip it and
            // keep the default direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                setTextDirection(getResources().
                        getInteger(R.integer.text_direction));

            //Use a TypedArray to access the values in the Typeface
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.MyTextView, defStyle, 0);

            //Get a string from the resource array of our attributes
            String fontName = typedArray.getString(0);

            //Recycle the TypedArray
            typedArray.recycle();


            //If no font was set, use the default font.
            if (fontName == null) {
                fontName = context.getString(R.string.default_font);
            }

            // The font is loaded with the view's own context, while the fallback name was read
            // from the context passed in; NORMAL style means no synthetic bold or italic is
            // applied on top of the loaded face.
            Typeface textViewTypeface = TypefaceProvider.get(getContext(), fontName);
            setTypeface(textViewTypeface, Typeface.NORMAL);
        } catch (Exception ex) {
            AppLogger.log("set custom font failed", ex.getMessage(), MyCheckBox.class.getName(), LogLevel.Error);
        }
    }
}
