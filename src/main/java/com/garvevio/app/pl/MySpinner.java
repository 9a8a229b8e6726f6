/*
 * Subclass of the material-library Spinner that adds no behavior; its three constructors pass
 * context, attributes and default style straight to the parent.
 */
package com.garvevio.app.pl;

import android.content.Context;
import android.util.AttributeSet;

import com.rey.material.widget.Spinner;

public class MySpinner extends Spinner {
    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }
}
