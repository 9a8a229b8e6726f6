/*
 * Lets the user pick a passenger count, a compartment flag and a coupe type, and returns them to
 * the calling activity. onCreate reads the starting values from the fragment arguments under
 * ExtraKey names, and onCreateView binds the widgets. onActivityCreated pushes the stored values
 * into those widgets, and radio changes keep coupeType current. Submit packs all three values into
 * a result intent and finishes with RESULT_OK.
 */
package com.garvevio.app.pl.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.HorizontalNumberPicker;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.model.service.enums.TrainCoupeType;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class TrainPassengerCountFragment extends TrackedFragment implements RadioGroupPlus.OnCheckedChangeListener {

    public HorizontalNumberPicker passengerPicker;
    public RadioGroupPlus coupeGroup;
    public MyCheckBox compartmentCheckBox;

    public int passengers;
    public boolean isCompartment;
    public TrainCoupeType coupeType;


    @Override
    public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
        // Each radio button's tag holds the numeric coupe value as text. For example, a tag of "2"
        // is parsed to 2 and passed to TrainCoupeType.fromValue.
        coupeType = TrainCoupeType.fromValue(Integer.parseInt(getView().findViewById(group.getCheckedRadioButtonId()).getTag().toString()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        passengerPicker.setValue(passengers);
        compartmentCheckBox.setChecked(isCompartment);
        // Uses the reverse of the onCheckedChanged lookup: it finds the view whose tag equals the
        // value as a string. Coupe tags must therefore be unique within this view.
        coupeGroup.check(getView().findViewWithTag(coupeType.getValue() + "").getId());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPassengerCountSubmit:
                Intent intent = new Intent();
                intent.putExtra(ExtraKey.Passengers.name(), passengerPicker.getValue());
                // The checkbox state is copied into isCompartment before it is sent. The passenger
                // count is read straight from the picker and is not stored back in passengers.
                isCompartment = compartmentCheckBox.isChecked();
                intent.putExtra(ExtraKey.IsCompartment.name(), isCompartment);
                intent.putExtra(ExtraKey.CoupeType.name(), coupeType.getValue());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            default:
                // Every id other than submit goes to the base class handler.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: 0 passengers, false, and a null
        // coupeType.
        if (getArguments() != null) {
            passengers = getArguments().getInt(ExtraKey.Passengers.name());
            isCompartment = getArguments().getBoolean(ExtraKey.IsCompartment.name());
            coupeType = TrainCoupeType.fromValue(getArguments().getInt(ExtraKey.CoupeType.name()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_count, container, false);
        view.findViewById(R.id.rlPassengerCountSubmit).setOnClickListener(this);
        passengerPicker = (HorizontalNumberPicker) view.findViewById(R.id.passenger_number_picker);
        coupeGroup = (RadioGroupPlus) view.findViewById(R.id.radio_group_coupe_select);
        coupeGroup.setOnCheckedChangeListener(this);
        compartmentCheckBox = (MyCheckBox) view.findViewById(R.id.multi_compartment);
        return view;
    }

}
