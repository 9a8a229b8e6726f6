package com.garvevio.app.pl.flight;

import com.garvevio.app.pl.MyTextView;
import com.rey.material.app.DialogFragment;

/**
 * dateText is used in onPositiveActionClicked without a null check, so it must be set before that callback
 * runs.
 */
public class PassengerInfoInputFragment$3 extends com.rey.material.app.DatePickerDialog.Builder {
    public MyTextView dateText;

    @Override
    public void onNegativeActionClicked(DialogFragment f) {
        super.onNegativeActionClicked(f);
    }

    // writes the picked date into the text view and keeps its millis as the tag
    @Override
    public void onPositiveActionClicked(DialogFragment f) {
        com.rey.material.app.DatePickerDialog dialog = (com.rey.material.app.DatePickerDialog) f.getDialog();
        dateText.setText(String.format("%d/%d/%d", dialog.getYear(), dialog.getMonth() + 1, dialog.getDay()));
        dateText.setTag(dialog.getDate());
        super.onPositiveActionClicked(f);
    }

}
