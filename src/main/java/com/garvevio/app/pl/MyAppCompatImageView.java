/*
 * Image view that makes AppCompat's tint setter callable from app code: setImageTint forwards a
 * ColorStateList to setSupportImageTintList, which the support library marks as restricted API,
 * hence the lint suppression.
 */
package com.garvevio.app.pl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MyAppCompatImageView extends AppCompatImageView {
    public MyAppCompatImageView(Context context) {
        super(context);
    }

    public MyAppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"RestrictedApi"})
    public void setImageTint(ColorStateList colorStateList) {
        super.setSupportImageTintList(colorStateList);
    }
}
