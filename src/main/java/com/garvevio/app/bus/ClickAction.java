package com.garvevio.app.bus;

import android.view.View;

/**
 * Run by the GeneralPLS date pickers once a date is written into the view.
 */
public interface ClickAction {
    void onClick(View view);
}
