package com.garvevio.app.pls;

import com.garvevio.app.pl.MyEditText;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

/**
 * editText must be assigned before c runs; it is dereferenced there without a null check.
 */
public final class GeneralPLS$17 extends DatePickerDialog.Builder {
    public MyEditText editText;

    @Override
    public void a(DialogFragment dialogFragment) {
        super.a(dialogFragment);
    }

    @Override
    public void c(DialogFragment dialogFragment) {
        DatePickerDialog datePickerDialog = (DatePickerDialog) dialogFragment.getDialog();
        // Fields are joined by slashes without padding, unlike the padded format in GeneralPLS.
        editText.setText(String.format("%d/%d/%d", datePickerDialog.h(), datePickerDialog.g(), datePickerDialog.f()));
        editText.setTag(datePickerDialog.e());
        super.c(dialogFragment);
    }
}
