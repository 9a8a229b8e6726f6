package com.garvevio.app.pl.flight;

import com.garvevio.app.pl.MyTextView;
import com.rey.material.app.DialogFragment;

/**
 * dateText is used in c without a null check, so it must be set before the dialog's c callback
 * runs.
 */
public class PassengerInfoInputFragment$3 extends com.rey.material.app.DatePickerDialog.Builder {
    public MyTextView dateText;

    @Override
    public void a(DialogFragment f) {
        super.a(f);
    }

    // writes the picked date into the text view and keeps its millis as the tag
    @Override
    public void c(DialogFragment f) {
        com.rey.material.app.DatePickerDialog dialog = (com.rey.material.app.DatePickerDialog) f.getDialog();
        dateText.setText(String.format("%d/%d/%d", dialog.h(), dialog.g(), dialog.f()));
        dateText.setTag(dialog.e());
        super.c(f);
    }

}
