package com.garvevio.app.pl.train;

import com.garvevio.app.pl.MyTextView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

public class TrainPassengerInfoInputFragment$3 extends DatePickerDialog.Builder {
    public MyTextView targetView;

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        targetView.setText(String.format("%d/%d/%d", new Object[]{Integer.valueOf(dialog.getYear()), Integer.valueOf(dialog.getMonth() + 1), Integer.valueOf(dialog.getDay())}));
        // Stored as a Long because collectPassengerInfo casts the tag back to Long. The text set
        // above is not read again.
        targetView.setTag(Long.valueOf(dialog.getDate()));
        super.onPositiveActionClicked(fragment);
    }
}
