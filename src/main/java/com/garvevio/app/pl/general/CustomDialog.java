/*
 * Shows a dialog built from a layout chosen at runtime and reports taps on its cancel and OK
 * buttons to a listener. layoutId and listener must be set before the view is created. The
 * inflated layout has to contain views with the ids DialogCancel and DialogOk, since both get this
 * fragment as their click handler. The title bar is removed when the dialog is built, and clicks
 * on any other view go to the parent's handling.
 */
package com.garvevio.app.pl.general;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.garvevio.app.bus.DialogListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.TrackedFragment;

public class CustomDialog extends TrackedFragment {

    public int layoutId;
    public DialogListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.DialogCancel:
                // With no listener a tap does nothing, and this code never dismisses the dialog
                // itself.
                if (listener == null) return;
                // The AlertDialog button constants let one listener method tell cancel from OK,
                // and this fragment is passed along with the dialog.
                listener.onButtonClicked(getDialog(), AlertDialog.BUTTON_NEGATIVE, this);
                break;
            case R.id.DialogOk:
                if (listener == null) return;
                listener.onButtonClicked(getDialog(), AlertDialog.BUTTON_POSITIVE, this);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Calling inflate without an attach flag attaches the layout when container is non-null,
        // and then v is the container rather than the layout root. findViewById still finds the
        // buttons among its children.
        View v = inflater.inflate(layoutId, container);

        View cancel = v.findViewById(R.id.DialogCancel);
        cancel.setOnClickListener(this);

        View ok = v.findViewById(R.id.DialogOk);
        ok.setOnClickListener(this);

        return v;
    }
}
