package com.garvevio.app.pl.flight;

import com.garvevio.app.pl.MyTextView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

/**
 * dateText must be set before the dialog calls back into c, or writing to it throws.
 */
public class PassengerInfoFragment$3 extends DatePickerDialog.Builder {
    public MyTextView dateText;

    @Override
    public void a(DialogFragment fragment) {
        super.a(fragment);
    }

    // Writes the picked date into the text view and keeps its raw value as the tag
    @Override
    public void c(DialogFragment fragment) {
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        // The three integers are joined with slashes and no zero padding, so 7, 3 and 9 show as
        // "7/3/9".
        this.dateText.setText(String.format("%d/%d/%d", new Object[]{Integer.valueOf(dialog.h()), Integer.valueOf(dialog.g()), Integer.valueOf(dialog.f())}));
        this.dateText.setTag(Long.valueOf(dialog.e()));
        super.c(fragment);
    }
}
