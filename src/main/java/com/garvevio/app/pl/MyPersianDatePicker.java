/*
 * Persian date picker dialog that sends OK taps to an optional OnConfirmListener instead of the
 * library's own handling, and gives the done and cancel buttons the app font. Instances come from
 * create, which runs the library's initialize with the callback and start date; the listener
 * receives the dialog itself.
 */
package com.garvevio.app.pl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.R;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;

public class MyPersianDatePicker extends DatePickerDialog {

    public OnConfirmListener confirmListener;


    public static MyPersianDatePicker create(DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        MyPersianDatePicker datePickerDialog = new MyPersianDatePicker();
        datePickerDialog.initialize(callBack, year, monthOfYear, dayOfMonth);
        return datePickerDialog;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }



    @Override
    public void onClick(View v) {
        // OK taps never reach super.onClick; with no confirm listener set, such a tap has no
        // effect.
        if (v.getId() == R.id.mdtp_ok) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        }
        else
        {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View button =  view.findViewById(R.id.mdtp_ok);
        if(button!=null)
            button.setOnClickListener(this);

        // The layout must contain mdtp_done and mdtp_cancel as MyButton; unlike the null-checked
        // OK button, a missing id or other type throws here.
        MyButton myButton = ((MyButton)view.findViewById(R.id.mdtp_done));
        myButton.setFont(myButton.getContext(), null, 0);

        myButton = ((MyButton)view.findViewById(R.id.mdtp_cancel));
        myButton.setFont(myButton.getContext(), null, 0);
        return view;
    }

    public interface OnConfirmListener {
        void onConfirm(MyPersianDatePicker dialog);
    }
}
