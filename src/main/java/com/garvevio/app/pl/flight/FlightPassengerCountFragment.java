/*
 * Lets the user set adult, child and infant counts, and a cabin type when one was passed in, then
 * returns them to the calling activity as a result. onCreate reads the arguments, onCreateView
 * binds the widgets, and onActivityCreated copies the stored values into the pickers and the radio
 * group. Picker changes keep the total at 9 or less. Confirm validates the counts and finishes
 * with RESULT_OK.
 */
package com.garvevio.app.pl.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.NumberPickerListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.HorizontalNumberPicker;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.enums.CabinType;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class FlightPassengerCountFragment extends TrackedFragment implements RadioGroupPlus.OnCheckedChangeListener, NumberPickerListener {
    public HorizontalNumberPicker adultPicker, childPicker, infantPicker;
    /**
     * Null means no cabin type was passed in, and the cabin choice stays hidden.
     */
    public CabinType cabinType;
    public RadioGroupPlus cabinGroup;
    public View cabinContainer;
    public MyTextView totalText;
    public int adultCount;
    public int childCount;
    public int infantCount;
    /**
     * When set, confirming requires a cabin type to be chosen.
     */
    public ListFragment parentList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_flight_passengers_count, container, false);
        view.findViewById(R.id.confirmButton).setOnClickListener(this);
        adultPicker = (HorizontalNumberPicker) view.findViewById(R.id.adultPicker);
        childPicker = (HorizontalNumberPicker) view.findViewById(R.id.childPicker);
        infantPicker = (HorizontalNumberPicker) view.findViewById(R.id.infantPicker);
        cabinGroup = (RadioGroupPlus) view.findViewById(R.id.cabinGroup);
        cabinGroup.setOnCheckedChangeListener(this);
        cabinContainer = view.findViewById(R.id.cabinContainer);
        totalText = (MyTextView) view.findViewById(R.id.totalText);

        adultPicker.setListener(this);
        childPicker.setListener(this);
        infantPicker.setListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The values are pushed into the widgets here, after both onCreate and onCreateView have
        // run.
        adultPicker.setValue(adultCount);
        childPicker.setValue(childCount);
        infantPicker.setValue(infantCount);
        if (cabinType != null) {
            cabinGroup.setVisibility(View.VISIBLE);
            cabinContainer.setVisibility(View.VISIBLE);
            // Each cabin radio button is found by a tag equal to its cabin value as a string.
            cabinGroup.check(getView().findViewWithTag("" + cabinType.getValue()).getId());
        } else {
            cabinGroup.setVisibility(View.GONE);
            cabinContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adultCount = getArguments().getInt(ExtraKey.Adult.name());
            childCount = getArguments().getInt(ExtraKey.Child.name());
            infantCount = getArguments().getInt(ExtraKey.Infant.name());
            // Checks that the key is present, because getInt would give 0 for a missing key.
            if (getArguments().get(ExtraKey.CabinType.name()) != null)
                cabinType = CabinType.fromValue(getArguments().getInt(ExtraKey.CabinType.name()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                if (parentList != null && cabinType == null) {
                    GeneralPLS.showToast(R.string.pleaseSelectCabinType, Toast.LENGTH_LONG);
                    break;
                }
                adultCount = adultPicker.getValue();
                childCount = childPicker.getValue();
                infantCount = infantPicker.getValue();
                // A non-null result is a message id for an invalid mix of counts; it is shown in
                // totalText and the screen stays open.
                Integer errorMessageId = GeneralPLS.getCountMessageId(adultCount, childCount, infantCount);
                if (errorMessageId != null) {
                    totalText.setText(errorMessageId);
                    break;
                }
                totalText.setText("");
                Intent intent = new Intent();
                intent.putExtra(ExtraKey.Adult.name(), adultPicker.getValue());
                intent.putExtra(ExtraKey.Child.name(), childPicker.getValue());
                intent.putExtra(ExtraKey.Infant.name(), infantPicker.getValue());
                intent.putExtra(ExtraKey.CabinType.name(), cabinType != null ? cabinType.getValue() : null);
                // The extras use the same ExtraKey names that onCreate reads, so the caller can
                // pass them straight back in.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
        // Reads the checked button's tag as an integer, which matches the tag lookup in
        // onActivityCreated.
        cabinType = CabinType.fromValue(Integer.parseInt(getView().findViewById(group.getCheckedRadioButtonId()).getTag().toString()));
    }

    @Override
    public void onPickerChanged(HorizontalNumberPicker picker, int value) {
        int total = 0;
        switch (picker.getId()) {
            case R.id.adultPicker:
                // The total uses the new value for the picker that changed and the current values
                // of the other two.
                total = value + childPicker.getValue() + infantPicker.getValue();
                break;
            case R.id.childPicker:
                total = value + adultPicker.getValue() + infantPicker.getValue();
                break;
            case R.id.infantPicker:
                total = value + adultPicker.getValue() + childPicker.getValue();
                break;
        }

        // at most 9 passengers in total
        if (total > 9)
            picker.setValue(value - 1);
    }
}
