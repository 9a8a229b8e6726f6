/*
 * Edits one passenger. It shows a name and gender form, prefilled when the arguments carry guest
 * data. When Done is tapped and the form passes validation, it returns the passenger as JSON with
 * RESULT_OK and closes its activity. The index received in the arguments is sent back unchanged,
 * so the caller can put the result in the right slot.
 */
package com.garvevio.app.pl.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.EditTextHelper;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButtonSupport;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.enums.GuestTitle;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;
import com.rey.material.widget.Spinner;


import com.google.gson.reflect.TypeToken;
import com.garvevio.app.bus.types.ResultStatus;

import java.util.List;

public class BusPassengerInfoInputFragment extends BusesMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, Spinner.OnItemSelectedListener, View.OnTouchListener {

    public MyEditText lastNameEditText;
    public MyEditText firstNameEditText;
    public PassengerType passengerType;
    public int passengerIndex;
    public MyButton doneButton;
    public List<PassengerInfoModel> passengers;
    public View passengerView;
    public GuestInformation guestInfo;
    public ApiRequest request;

    /**
     * All three checks run before the method decides, so each empty field and a missing gender get
     * their own error at once. It returns null after a toast when any check fails. Otherwise it
     * returns a model with trimmed names and a title of Mr when male is checked, or Mrs when it is
     * not.
     */
    public final PassengerInfoModel readPassengerInfo(View view, PassengerType passengerType) {
        MyEditText lastNameEdittext = view.findViewById(R.id.etLastName);
        MyEditText firstNameEdittext = view.findViewById(R.id.etFirstName);
        MyRadioButtonSupport male = view.findViewById(R.id.radMale);
        MyRadioButtonSupport female = view.findViewById(R.id.radFemale);
        boolean result = true;
        firstNameEdittext.clearError();
        lastNameEdittext.clearError();

        if(!male.isChecked() && !female.isChecked()) {
            male.setError(getResources().getString(R.string.set_data_error_rtl));
            result = false;
        }

        if (lastNameEdittext.getText().toString().trim().isEmpty()) {
            lastNameEdittext.setError(getResources().getString(R.string.set_data_error_rtl));
            result = false;
        }

        if (firstNameEdittext.getText().toString().trim().isEmpty()) {
            firstNameEdittext.setError(getResources().getString(R.string.set_data_error_rtl));
            result = false;
        }

        if (result == false) {
            GeneralPLS.showToastText(getResources().getString(R.string.fill_proper_details), Toast.LENGTH_LONG);
            return null;
        }

        PassengerInfoModel passenger = new PassengerInfoModel();
        passenger.GivenNameFA = firstNameEdittext.getText().toString().trim();
        passenger.SurNameFA = lastNameEdittext.getText().toString().trim();
        passenger.PassengerType = passengerType;
        passenger.Psg_Title = male.isChecked() ? NamePrefix.Mr : NamePrefix.Mrs;

        return passenger;
    }

    @Override
    public void onItemSelected(Spinner parent, View view, int position, long id) {
        // Position 0 is skipped, and every later position maps to passengers at position minus 1.
        // For example, position 2 requests the details of passengers[1].
        if (position == 0)
            return;
        request = new ApiRequest(this, RequestType.SinglePassengerInfo);
        request.send(passengers.get(position - 1).PSG_Id);
    }

    /**
     * Does nothing when there is no guest data. Any title other than the name of GuestTitle.Mr
     * checks the female button.
     */
    public final void fillGuestInfo(GuestInformation guestInfo) {
        if (guestInfo == null)
            return;
        ((MyEditText) passengerView.findViewById(R.id.etFirstName)).setText(guestInfo.FirstName);
        ((MyEditText) passengerView.findViewById(R.id.etLastName)).setText(guestInfo.LastName);
        if (guestInfo.Title != null)
            ((MyRadioButtonSupport) passengerView.findViewById(guestInfo.Title.equals(GuestTitle.Mr.name()) ? R.id.radMale : R.id.radFemale)).setChecked(true);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object data) {
        // No request results are handled on this screen
    }

    public final void bindPassengerType(PassengerType passengerType) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.passenger_date));
        bindPassengerType(passengerType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                PassengerInfoModel passenger = readPassengerInfo(getView(), passengerType);
                if (passenger == null)
                    return;
                Intent result = new Intent();
                result.putExtra(ExtraKey.Index.name(), passengerIndex);
                // The Index and Model keys match the ones
                // BusPassengerInfoFragment.onActivityResult reads back.
                result.putExtra(ExtraKey.PassengerType.name(), PassengerType.ADT);
                result.putExtra(ExtraKey.Model.name(), JsonUtil.toJson(passenger, new TypeToken<PassengerInfoModel>() {
                }.getType()));
                GeneralPLS.hideKeyboard(getContext(), getView());
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A single tap delivers at least ACTION_DOWN and ACTION_UP, so onClick runs once for each
        // of them. Every such event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            onClick(v);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be present. The Model JSON is decoded as GuestInformation, and
        // fillGuestInfo later uses it to prefill the form.
        Bundle args = getArguments();
        passengerType = PassengerType.fromValue(args.getInt(ExtraKey.PassengerType.name()));
        passengerIndex = args.getInt(ExtraKey.Index.name());
        guestInfo = JsonUtil.fromJson(args.getString(ExtraKey.Model.name()), new TypeToken<GuestInformation>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.hotel_passenger, container, false);
        // The form is inflated separately and placed into the screen's passenger container after
        // that container is emptied. This lets readPassengerInfo find the form's fields through
        // getView().
        passengerView = inflater.inflate(R.layout.bus_passenger_info, container, false);

        doneButton = view.findViewById(R.id.btnDone);
        doneButton.setText(getResources().getString(R.string.done));




        firstNameEditText = passengerView.findViewById(R.id.etFirstName);
        lastNameEditText = passengerView.findViewById(R.id.etLastName);
        EditTextHelper.applyFont(getContext(), firstNameEditText, EditTextHelper.NAME_MODE);
        EditTextHelper.applyFont(getContext(), lastNameEditText, EditTextHelper.NAME_MODE);


        LinearLayout passengerContainer = view.findViewById(R.id.llPasengerContainer);
        passengerContainer.removeAllViews();
        passengerContainer.addView(passengerView);

        // Prefilling must come after the form has been inflated and added, because fillGuestInfo
        // looks its fields up through passengerView.
        fillGuestInfo(guestInfo);

        view.findViewById(R.id.btnDone).setOnClickListener(this);
        return view;

    }
}
