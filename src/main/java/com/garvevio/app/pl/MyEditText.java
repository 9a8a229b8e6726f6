/*
 * Material EditText wrapper that applies a custom typeface to the input, label and support text,
 * makes taps on the label or support text focus the input, and offers required-field validation.
 * Each constructor ends in applyCustomFont, which also registers the view as its own TextWatcher,
 * so an error shown by validateNotEmpty is cleared once text is typed. Pressing back before the
 * keyboard handles it removes focus from the field.
 */
package com.garvevio.app.pl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.TypefaceProvider;

import com.garvevio.app.R;
import com.rey.material.widget.EditText;

public class MyEditText extends EditText implements TextWatcher, View.OnClickListener {




    public MyEditText(Context context) {
        // default style resource
        super(context, null, R.style.MyEditText);
        applyCustomFont(context, null, 0);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.MyEditText);
        applyCustomFont(context, attrs, 0);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs, defStyle);
    }


    public final void applyCustomFont(Context context, AttributeSet attrs, int defStyle) {
        try {
            //Use a TypedArray to access the values in the Typeface
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.MyEditText, defStyle, 0);

            //Get a string from the resource array of our attributes
            String fontName = typedArray.getString(0);

            //Recycle the TypedArray
            typedArray.recycle();

            //If no font was set, use the default font.
            if (fontName == null) {
                fontName = context.getString(R.string.default_font);
            }

            Typeface textViewTypeface = TypefaceProvider.get(getContext(), fontName);
            // Keeps the style of the current typeface, such as bold set in XML, when applying the
            // new font; falls back to NORMAL when no typeface is set yet.
            setTypeface(textViewTypeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);

            ((android.widget.TextView) mLabelView).setTypeface(textViewTypeface);
            ((android.widget.TextView) mSupportView).setTypeface(textViewTypeface);

            ((View) mLabelView).setOnClickListener(this);
            ((View) mSupportView).setOnClickListener(this);

        } catch (Exception ex) {
            AppLogger.log("set custom font failed", ex.getMessage(), MyEditText.class.getName(), LogLevel.Error);
        }
        // These run even when the font block throws, so error clearing on typing works regardless
        // of font setup.
        this.addTextChangedListener(this);
        this.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Required-field check using the generic required message.
     */
    public boolean validate() {
        return validateNotEmpty(R.string.validation_error_required);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Only non-empty text clears the error; erasing all text does not bring the error back
        // until validate or validateNotEmpty is called again.
        if (editable.length() > 0) {
            this.setError(null);
        }
    }

    /**
     * When length() is 0, this shows the message, moves focus here and returns false. Otherwise it
     * clears the error and returns true.
     */
    public boolean validateNotEmpty(int messageId) {
        if (length() == 0) {
            this.setError(getContext().getString(messageId));
            this.requestFocus();
            return false;
        } else {
            this.setError(null);
            return true;
        }
    }

    @Override
    public int getTextDirection() {
        return super.getTextDirection();
    }

    public android.widget.EditText getTextView() {
        return mInputView;
    }

    @Override
    public void onClick(View view) {
        mInputView.requestFocus();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back pressed while the keyboard is up drops focus first; the key is still passed to the
        // base class and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);

    }
}
