package com.garvevio.app.pl.train;

import com.garvevio.app.pl.MyTextView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

public class TrainPassengerInfoInputFragment$3 extends DatePickerDialog.Builder {
    public MyTextView targetView;

    @Override
    public void a(DialogFragment fragment) {
        super.a(fragment);
    }

    @Override
    public void c(DialogFragment fragment) {
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        targetView.setText(String.format("%d/%d/%d", new Object[]{Integer.valueOf(dialog.h()), Integer.valueOf(dialog.g()), Integer.valueOf(dialog.f())}));
        // Stored as a Long because collectPassengerInfo casts the tag back to Long. The text set
        // above is not read again.
        targetView.setTag(Long.valueOf(dialog.e()));
        super.c(fragment);
    }
}
