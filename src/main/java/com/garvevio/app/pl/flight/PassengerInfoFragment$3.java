package com.garvevio.app.pl.flight;

import com.garvevio.app.pl.MyTextView;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

/**
 * dateText must be set before the dialog calls back into onPositiveActionClicked, or writing to it throws.
 */
public class PassengerInfoFragment$3 extends DatePickerDialog.Builder {
    public MyTextView dateText;

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
    }

    // Writes the picked date into the text view and keeps its raw value as the tag
    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        // The three integers are joined with slashes and no zero padding, so 7, 3 and 9 show as
        // "7/3/9".
        this.dateText.setText(String.format("%d/%d/%d", new Object[]{Integer.valueOf(dialog.getYear()), Integer.valueOf(dialog.getMonth() + 1), Integer.valueOf(dialog.getDay())}));
        this.dateText.setTag(Long.valueOf(dialog.getDate()));
        super.onPositiveActionClicked(fragment);
    }
}
