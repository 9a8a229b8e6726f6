package com.garvevio.app.bus;

import com.garvevio.app.pl.HorizontalNumberPicker;

/**
 * Told each time a HorizontalNumberPicker's value changes, by its buttons or by setValue.
 */
public interface NumberPickerListener {
    void onPickerChanged(HorizontalNumberPicker picker, int value);
}
