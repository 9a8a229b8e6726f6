/*
 * Shows a form where a hotel booking collects one guest's details, and returns the filled guest to
 * the calling activity. Arguments read in onCreate pick the guest slot and whether the hotel is
 * domestic or international, and onCreateView inflates the matching input layout into the
 * container. onActivityCreated then requests the user's saved travelers for the spinner, and
 * picking one loads that traveler's details into the inputs. Pressing the send button validates
 * the inputs, builds a GuestInformation, puts it into the result intent as JSON with the slot
 * indexes and finishes the activity. onCreate must run before onCreateView, because the layout
 * switch reads hotelType.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garvevio.app.R;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.EditTextHelper;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButtonSupport;
import com.garvevio.app.pl.MySpinner;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Hotel.TravelersForBookRequestModel;
import com.garvevio.model.service.enums.GuestTitle;
import com.garvevio.model.service.enums.GuestType;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TravelerInfoGender;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;


import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the send button, the traveler spinner and both API calls; onFocusChange and
 * onTouch also route into onClick.
 */
public class HotelPassengerInfoInputFragment extends HotelMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, Spinner.OnItemSelectedListener, View.OnTouchListener {


    /**
     * Holds the domestic or international input layout chosen in onCreateView; every traveler
     * field and the progress bar are looked up inside it.
     */
    public View passengerView;

    /**
     * Set from the arguments; it picks the traveler type for the list request, the labels shown,
     * and whether an age is stored.
     */
    public GuestType guestType;
    public int passengerIndex;
    public int guestIndex;
    public int roomIndex;
    public String roomTitle;
    /**
     * Stored on the built guest only when guestType is Child.
     */
    public int age;
    public HotelType hotelType;


    public ApiRequest requestTask;
    public ProgressBar progressBar;

    public List<TravelerItemModel> travelers;
    public ArrayAdapter<TravelerItemModel> travelerAdapter;
    /**
     * Stays null until a saved traveler's details load successfully, then goes into the built
     * guest's TravelerId.
     */
    public String travelerId = null;
    public MySpinner travelerSpinner;
    /**
     * Each input is null when the inflated layout has no view with its id, so every use checks for
     * null first.
     */
    public MyEditText nationalCodeInput;
    public MyEditText givenNameInput;
    public MyEditText surNameInput;
    public MyEditText givenNameFaInput;
    public MyEditText surNameFaInput;


    /**
     * Returns null after showing a toast when any check fails; otherwise returns a filled guest.
     * All checks run before returning, so every empty field gets its own error at once.
     */
    public final GuestInformation buildGuestInformation(View parentView, GuestType guestType) {
        boolean formIsValid = true;

        RadioButton radioButtonMale = (MyRadioButtonSupport) parentView.findViewById(R.id.rb_male);
        RadioButton radioButtonFemale = (MyRadioButtonSupport) parentView.findViewById(R.id.rb_female);

        // Clears errors left from an earlier failed attempt, so only the current problems are
        // marked.
        if (givenNameInput != null) {
            givenNameInput.clearError();
        }
        if (surNameInput != null) {
            surNameInput.clearError();
        }
        if (givenNameFaInput != null) {
            givenNameFaInput.clearError();
        }
        if (surNameFaInput != null) {
            surNameFaInput.clearError();
        }


        // Requires a gender; the error is shown on the male button alone.
        if (!(radioButtonMale.isChecked() || radioButtonFemale.isChecked())) {

            radioButtonMale.setError(getResources().getString(R.string.error_empty));
            formIsValid = false;
        }
        if (givenNameInput != null && givenNameInput.getText().toString().trim().isEmpty()) {
            givenNameInput.setError(getResources().getString(R.string.error_empty));
            formIsValid = false;
        }
        if (surNameInput != null && surNameInput.getText().toString().trim().isEmpty()) {
            surNameInput.setError(getResources().getString(R.string.error_empty));
            formIsValid = false;
        }
        if (givenNameFaInput != null && givenNameFaInput.getText().toString().trim().isEmpty()) {
            givenNameFaInput.setError(getResources().getString(R.string.error_empty));
            formIsValid = false;
        }
        if (surNameFaInput != null && surNameFaInput.getText().toString().trim().isEmpty()) {
            surNameFaInput.setError(getResources().getString(R.string.error_empty));
            formIsValid = false;
        }

        // The &= keeps an earlier failure even when the national code check passes.
        if (nationalCodeInput != null) {
            formIsValid &= InputValidator.validateNationalCode(nationalCodeInput, true);
        }
        if (!formIsValid) {
            GeneralPLS.showToastText(getResources().getString(R.string.formNotValid), Toast.LENGTH_LONG);
            return null;
        }

        GuestInformation guestModel = new GuestInformation();
        if (givenNameInput != null) {
            guestModel.FirstName = givenNameInput.getText().toString().trim();
        }
        if (surNameInput != null) {
            guestModel.LastName = surNameInput.getText().toString().trim();
        }

        // When both Latin and Persian name inputs exist, the Persian values win because they are
        // assigned last.
        if (givenNameFaInput != null) {
            guestModel.FirstName = givenNameFaInput.getText().toString().trim();
        }
        if (surNameFaInput != null) {
            guestModel.LastName = surNameFaInput.getText().toString().trim();
        }




        guestModel.GuestType = guestType;
        // Rooms are numbered from 1 here: roomIndex 0 gives GuestInRoom 1.
        guestModel.GuestInRoom = roomIndex + 1;
        if (nationalCodeInput != null) {
            guestModel.NationalCode = nationalCodeInput.getText().toString().trim();
        }
        // Any guest not marked male, which after validation means female, gets the title Ms.
        guestModel.Title = (radioButtonMale.isChecked() ? GuestTitle.Mr : GuestTitle.Ms).name();
        // Tests the field set in onCreate, not the guestType parameter.
        if (this.guestType == GuestType.Child) {
            guestModel.Age = this.age;
        }

        // Only the first guest slot (guestIndex 0) is marked as lead guest.
        if (guestIndex == 0) {
            guestModel.LeadGuest = true;
        }

        guestModel.TravelerId = this.travelerId;

        return guestModel;

    }

    /**
     * Handles both traveler calls; in each case the progress bar is hidden first so it never stays
     * on after a reply.
     */
    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object resultData) {
        switch (requestType) {

            // Adds the saved travelers after the placeholder row created in onCreateView, so
            // spinner position n maps to travelers index n - 1. An empty list leaves only the
            // placeholder, and any exception thrown while casting the reply is caught and ignored.
            case TravelerGetForBook:
                progressBar.setVisibility(View.GONE);
                if (resultStatus != ResultStatus.Success) return;
                try {
                    GenericResponse response = (GenericResponse) resultData;
                    if (response.Status == ResponseStatus.Success && response.Data != null && ((List<TravelerItemModel>) response.Data).size() != 0   ) {
                        travelers = (List<TravelerItemModel>) response.Data;
                        travelerAdapter.addAll(travelers);
                        travelerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                break;
            // Stores the traveler id only when the service reports success, then copies the
            // returned details into the inputs.
            case TravelerGetSingleInfo:
                progressBar.setVisibility(View.GONE);
                if (resultStatus == ResultStatus.Success) {
                    GenericResponse response = (GenericResponse) resultData;
                    if (response.Status == ResponseStatus.Success) {
                        travelerId = ((TravelerItemModel) response.Data).TravelerId;
                    }

                    fillTravelerFields((TravelerItemModel) response.Data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null traveler. Only the inputs that match hotelType are filled: Persian
     * names and national code for domestic, Latin names for international. A gender other than
     * male or female leaves both buttons as they were.
     */
    public final void fillTravelerFields(TravelerItemModel travelerItemModel) {

        if(travelerItemModel == null){
            return;
        }


        if (hotelType == HotelType.Domestic) {
            ((MyEditText) passengerView.findViewById(R.id.pi_firstname_fa)).setText(travelerItemModel.GivenNameFa);
            ((MyEditText) passengerView.findViewById(R.id.pi_lastname_fa)).setText(travelerItemModel.SurNameFa);
            ((MyEditText) passengerView.findViewById(R.id.pi_national_code)).setText(travelerItemModel.NationalCode);
        }

        if (hotelType == HotelType.International) {
            ((MyEditText) passengerView.findViewById(R.id.pi_firstname)).setText(travelerItemModel.GivenName);
            ((MyEditText) passengerView.findViewById(R.id.pi_lastname)).setText(travelerItemModel.SurName);
        }

        if (travelerItemModel.Gender == TravelerInfoGender.Male) {
            ((MyRadioButtonSupport) passengerView.findViewById(R.id.rb_male)).setChecked(true);
        }
        if (travelerItemModel.Gender == TravelerInfoGender.Female) {
            ((MyRadioButtonSupport) passengerView.findViewById(R.id.rb_female)).setChecked(true);
        }

        // Hides the progress bar in case it is still visible from the request.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for the current user's saved travelers of this guest's passenger type, using the
     * departure date of the base fragment's search; the reply arrives in onResponse under
     * TravelerGetForBook.
     */
    public final void requestTravelers(GuestType type) {

        requestTask = new ApiRequest(this, RequestType.TravelerGetForBook);
        TravelersForBookRequestModel model = new TravelersForBookRequestModel();
        model.TicketType =  TicketType.Hotel;
        // Uses the guestType field; the type parameter is not read.
        model.PassengerType =GuestType.convertToPassengerType( guestType );
        model.TravelDate = search.departDate;
        model.UserId = UserSession.userId;
        requestTask.send( model );

    }


    @Override
    public void onItemSelected(Spinner spinner, View view, int position, long id) {
        // position 0 is the "select traveler" placeholder
        if (position == 0) {
            return;
        }

        // Shows progress until onResponse handles TravelerGetSingleInfo.
        progressBar.setVisibility(View.VISIBLE);
        requestTask = new ApiRequest(this, RequestType.TravelerGetSingleInfo);
        // Shifts by one to skip the placeholder: picking position 3 loads travelers.get(2).
        requestTask.send(travelers.get(position - 1).TravelerId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // Builds the title from the guest type label and the one-based number: passengerIndex 0
        // shows as passenger 1.
        getActivity().setTitle(
                getString(R.string.passenger_detail_title,
                        getString(CoupeTypeFormatter.getLabel(guestType)),
                        GeneralPLS.getPassengerCountLabel(getContext(), passengerIndex + 1)));
        // Runs after onCreateView, so travelerAdapter and progressBar exist when the reply
        // arrives.
        requestTravelers(guestType);
    }

    @Override
    public void onClick(View v) {
        // Only the send button acts; views routed here by onFocusChange or onTouch with other ids
        // fall through.
        int id = v.getId();
        if (id == R.id.btn_send_travelers) {

            // Does nothing further on invalid input, so the form stays open with its errors shown.
            GuestInformation guestInformation = this.buildGuestInformation(getView(), guestType);
            if (guestInformation == null) {
                return;
            }

            Intent returnIntent = new Intent();

            // The caller uses these indexes to tell which guest slot was filled and reads the
            // guest from the Model extra as JSON.
            returnIntent.putExtra(ExtraKey.Index.name(), passengerIndex);
            returnIntent.putExtra(ExtraKey.GuestIndex.name(), guestIndex);
            returnIntent.putExtra(ExtraKey.PassengerType.name(), guestType.getValue());
            returnIntent.putExtra(ExtraKey.Model.name(), JsonUtil.toJson(guestInformation, new com.google.gson.reflect.TypeToken<GuestInformation>() {
            }.getType()));
            // Hides the keyboard before finishing so it does not stay over the calling screen.
            GeneralPLS.hideKeyboard(getContext(), getView());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every setting from the arguments, so the fragment must be created with arguments
        // that carry these keys.
        String fSLId = getArguments().getString("FSLId");
        this.guestType = GuestType.fromValue(getArguments().getInt(ExtraKey.PassengerType.name()));
        this.passengerIndex = getArguments().getInt(ExtraKey.Index.name());
        this.roomIndex = getArguments().getInt(ExtraKey.RoomIndex.name());
        this.roomTitle = getArguments().getString(ExtraKey.RoomTitle.name());
        this.guestIndex = getArguments().getInt(ExtraKey.GuestIndex.name());
        this.age = getArguments().getInt(ExtraKey.Age.name());
        // Must be set here, before onCreateView switches on it to pick the layout.
        this.hotelType = HotelType.fromValue(getArguments().getInt("HotelType"));

        GuestInformation guestInformation = (GuestInformation) JsonUtil.fromJson(getArguments().getString(ExtraKey.Model.name()), new com.google.gson.reflect.TypeToken<GuestInformation>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The outer layout holds the send button and the container; the guest inputs come from a
        // second layout chosen by hotelType.
        View view = inflater.inflate(R.layout.fragment_hotel_passenger_info_input, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        switch (hotelType){

            case Domestic:
                passengerView = inflater.inflate(R.layout.partial_hotel_traveler_input_domestic, container, false);

                break;
            case International:
                passengerView = inflater.inflate(R.layout.partial_hotel_traveler_input_international, container, false);

                break;
            default:
                break;
        }


        // A single placeholder row with the select-traveler text sits at position 0; saved
        // travelers are appended after it when their list arrives.
        List<TravelerItemModel> travelers_test = new ArrayList<>();
        TravelerItemModel travelerItemModel = new TravelerItemModel();
        travelerItemModel.DisplayName = getString(R.string.hotelPLS_selectTraveler);
        travelers_test.add(travelerItemModel);


        this.travelerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, travelers_test);


        MyTextView lbl_room = (MyTextView) passengerView.findViewById(R.id.lbl_room_title);
        // Shows the room number counting from 1, together with the room title from the arguments.
        lbl_room.setText(getString(R.string.hotel_room_title, roomIndex + 1, roomTitle));

        MyTextView lbl_type = (MyTextView) passengerView.findViewById(R.id.lbl_pi_person_title);
        lbl_type.setText(getString(CoupeTypeFormatter.getLabel(this.guestType)) + " " + GeneralPLS.getPassengerCountLabel(getContext(), passengerIndex + 1));

        this.travelerSpinner = (MySpinner) passengerView.findViewById(R.id.sp_hotel_travelers);
        this.travelerSpinner.setAdapter(this.travelerAdapter);
        // Tags the spinner with the guest slot index.
        this.travelerSpinner.setTag(passengerIndex);
        this.travelerSpinner.setOnItemSelectedListener(this);


        this.nationalCodeInput = (MyEditText) passengerView.findViewById(R.id.pi_national_code);
        this.givenNameInput = (MyEditText) passengerView.findViewById(R.id.pi_firstname);
        this.surNameInput = (MyEditText) passengerView.findViewById(R.id.pi_lastname);
        this.givenNameFaInput = (MyEditText) passengerView.findViewById(R.id.pi_firstname_fa);
        this.surNameFaInput = (MyEditText) passengerView.findViewById(R.id.pi_lastname_fa);
        this.progressBar = (ProgressBar) passengerView.findViewById(R.id.progressBar3);

        // Latin name inputs get the Latin font and Persian name inputs the Persian font; inputs
        // missing from this layout are skipped.
        if (givenNameInput != null) {
            EditTextHelper.applyFont(getContext(), givenNameInput, EditTextHelper.LATIN_FONT);
        }
        if (surNameInput != null) {
            EditTextHelper.applyFont(getContext(), surNameInput, EditTextHelper.LATIN_FONT);
        }
        if (givenNameFaInput != null) {
            EditTextHelper.applyFont(getContext(), givenNameFaInput, EditTextHelper.PERSIAN_FONT);
        }
        if (surNameFaInput != null) {
            EditTextHelper.applyFont(getContext(), surNameFaInput, EditTextHelper.PERSIAN_FONT);
        }


        // Clears the container before adding, so it holds only this one guest's inputs.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_travelers_container);
        ll.removeAllViews();
        ll.addView(passengerView);


        view.findViewById(R.id.btn_send_travelers).setOnClickListener(this);
        return view;
    }

    /**
     * Treats gaining focus like a click on that view.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes down, up and move events by treating them as clicks and returning true; any
        // other action returns false so the view handles it normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            this.onClick(v);
            return true;
        }
        return false;
    }


}
