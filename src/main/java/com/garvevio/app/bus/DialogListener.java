package com.garvevio.app.bus;

import android.app.Dialog;

import com.garvevio.app.pl.general.CustomDialog;

/**
 * Told which button of a CustomDialog was pressed (AlertDialog.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE).
 */
public interface DialogListener {
    void onButtonClicked(Dialog dialog, int which, CustomDialog customDialog);
}
