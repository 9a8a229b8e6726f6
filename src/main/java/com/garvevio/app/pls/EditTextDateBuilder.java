/*
 * Date picker builder whose OK action copies the picked date into the attached edit text, as text
 * and as the view's tag, then lets the default action close the dialog.
 */
package com.garvevio.app.pls;

import com.garvevio.app.pl.MyEditText;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

/**
 * editText must be assigned before onPositiveActionClicked runs; it is dereferenced there without a null check.
 */
public final class EditTextDateBuilder extends DatePickerDialog.Builder {
    public MyEditText editText;

    @Override
    public void onNegativeActionClicked(DialogFragment dialogFragment) {
        super.onNegativeActionClicked(dialogFragment);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment dialogFragment) {
        DatePickerDialog datePickerDialog = (DatePickerDialog) dialogFragment.getDialog();
        // Fields are not padded and the month is made one-based: year 2020, month index 2, day 7
        // give "2020/3/7".
        editText.setText(String.format("%d/%d/%d", datePickerDialog.getYear(), datePickerDialog.getMonth() + 1, datePickerDialog.getDay()));
        editText.setTag(datePickerDialog.getDate());
        super.onPositiveActionClicked(dialogFragment);
    }
}
