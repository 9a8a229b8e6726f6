/*
 * Collects one passenger's booking details for a flight and returns them to the calling activity.
 * The flight type in FlightSearchState picks either a domestic form (Persian names, national code)
 * or a passport form for international and multi-city trips. onCreate reads the passenger type,
 * index and a prefilled traveler from the arguments. onCreateView builds the spinners and fills
 * the form, and onActivityCreated asks the server for saved travelers. Picking a saved traveler
 * fetches its details and refills the form. On submit, the fields and the age band are checked
 * against the depart date, and the result is sent back as JSON.
 */
package com.garvevio.app.pl.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.EditTextHelper;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButtonSupport;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.Country;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.TravelersForBookRequestModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoResponse;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TravelerInfoGender;
import com.rey.material.widget.Spinner;


import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.reflect.TypeToken;
import com.rey.material.app.DialogFragment;

/**
 * Handles clicks, focus, touch, spinner selection and server responses itself. The birth date and
 * passport expiry text views carry a millisecond value as their tag. fillForm or the date picker
 * sets that tag, and validation reads it back, so an empty tag means no date was picked.
 */
public class PassengerInfoInputFragment extends FlightsMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, Spinner.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Holds the most recently sent request; each new call to requestTravelers or onItemSelected
     * replaces it.
     */
    public ApiRequest request;
    public View formView;
    /**
     * Stays null until a TravelerGetSingleInfo response succeeds; it is copied into PSG_Id of the
     * built model.
     */
    public String travelerId = null;

    public TravelerItemModel travelerModel;
    public PassengerType passengerType;
    /**
     * Zero-based position of this passenger among those of the same type; the title shows it plus
     * one.
     */
    public int index;
    public FlightType flightType;
    public MyEditText givenNameInput, surNameInput, givenNameFaInput, surNameFaInput;
    public MyCheckBox foreignerCheckBox;
    // labels of the adults an infant can be assigned to
    public List<String> adultLabels;
    public ArrayAdapter<String> adultCountAdapter;
    //for intl
    public List<Country> countries;
    public ArrayAdapter<Country> countryAdapter;
    /**
     * Position of the country with code "IR" in countries, used as the default passport country;
     * stays 0 if no such code exists.
     */
    public int iranIndex;
    /**
     * Null until a TravelerGetForBook response brings a non-empty list. Its order matches the
     * traveler spinner shifted by one, because of the placeholder at position 0.
     */
    public List<TravelerItemModel> travelers;
    public ArrayAdapter<TravelerItemModel> travelerAdapter;
    /**
     * Layout of the passenger form, chosen in onCreate from the flight type and inflated in
     * onCreateView.
     */
    public int layoutRes;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getString("FSLId");
        // The passenger type is stored in the arguments as its int value and mapped back here.
        this.passengerType = PassengerType.fromValue(getArguments().getInt(ExtraKey.PassengerType.name()));
        this.index = getArguments().getInt(ExtraKey.Index.name());
        Type t = new TypeToken<TravelerItemModel>() {
        }.getType();
        // The prefilled traveler arrives as JSON and may decode to null; fillForm then leaves the
        // form empty.
        this.travelerModel = (TravelerItemModel) JsonUtil.fromJson(getArguments().getString(ExtraKey.Model.name()), t);
        flightType = FlightType.fromValue(FlightSearchState.flightType);
        // Only DomesticFlight gets the domestic layout; InternationalFlight, MultiCity and any
        // other type get the international one.
        layoutRes = (flightType == FlightType.DomesticFlight) ? R.layout.form_passenger_info_internal_flight : R.layout.form_passenger_info_intl_flight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer layout has a container into which the type-specific form is inserted, plus the
        // submit button.
        View result = inflater.inflate(R.layout.fragment_flight_passenger_2, container, false);
        ArrayAdapter.createFromResource(getActivity(),
                R.array.flight_passenger_type, R.layout.item_spinner_dropdown);
        countries = ContentCacheManager.getCountries();
        // A linear scan that stops at the first code equal to "IR", ignoring case.
        for (int i = 0; i < countries.size(); i++) {
            if ("IR".equalsIgnoreCase(countries.get(i).Code)) {
                iranIndex = i;
                break;
            }
        }
        countryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_dropdown, countries);
        // adult labels for the infant parent spinner
        adultLabels = new ArrayList<>();
        // Builds labels 1..adultCount so an infant can name its adult; with zero adults the list
        // and spinner are empty.
        for (int i = 1; i <= FlightSearchState.adultCount; i++) {
            adultLabels.add(getResources().getString(R.string.passenger_plural) + " " + i);
        }
        adultCountAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_dropdown, adultLabels);
        // first entry is the "select traveler" placeholder
        List<TravelerItemModel> travelerList = new ArrayList<>();
        // Placeholder at position 0. onItemSelected ignores that position and subtracts one from
        // any other position to index travelers.
        TravelerItemModel i = new TravelerItemModel();
        i.DisplayName = getString(R.string.passenger_select_traveler);
        travelerList.add(i);
        travelerAdapter = new ArrayAdapter(getContext(), R.layout.item_spinner_dropdown, travelerList);
        // passenger form for the current flight type

        formView = inflater.inflate(layoutRes, container, false);

        formView.findViewById(R.id.btn_passenger_action_2).setOnClickListener(this);
        // for intl set countries
        switch (flightType) {
            case InternationalFlight:
            case MultiCity:
                Spinner spinner = (Spinner) formView.findViewById(R.id.spinner_passenger_country_selection);
                spinner.setAdapter(countryAdapter);
                // Preselects the "IR" entry; fillForm can move it later if the traveler has a
                // passport country.
                spinner.setSelection(iranIndex);
                formView.findViewById(R.id.rl_passenger_passport_expire_date).setOnClickListener(this);
                break;
            case DomesticFlight:
                break;
        }

        // infants select their accompanying adult
        if (passengerType == PassengerType.INF) {
            formView.findViewById(R.id.inf_parent_card).setVisibility(View.VISIBLE);
            ((Spinner) formView.findViewById(R.id.spinner_inf_parent_selection)).setAdapter(adultCountAdapter);
        }
        this.progressBar = (ProgressBar) formView.findViewById(R.id.pb_passenger_save_indecator);
        Spinner spinner = (Spinner) formView.findViewById(R.id.spinner_traveler_selection_list);
        spinner.setAdapter(travelerAdapter);
        // Tags the traveler spinner with this passenger's index.
        spinner.setTag(index);
        spinner.setOnItemSelectedListener(this);
        givenNameInput = (MyEditText) formView.findViewById(R.id.et_passenger_first_name);
        surNameInput = (MyEditText) formView.findViewById(R.id.et_passenger_last_name);
        givenNameFaInput = (MyEditText) formView.findViewById(R.id.et_passenger_first_name_fa);
        surNameFaInput = (MyEditText) formView.findViewById(R.id.et_passenger_last_name_fa);
        foreignerCheckBox = (MyCheckBox) formView.findViewById(R.id.cb_passenger_foriegn);
        EditTextHelper.applyFont(getContext(), givenNameInput, EditTextHelper.LATIN_FONT);
        EditTextHelper.applyFont(getContext(), surNameInput, EditTextHelper.LATIN_FONT);
        // The Persian name fields are looked up in both layouts, so the font is applied only when
        // the inflated form has them.
        if (givenNameFaInput != null)
            EditTextHelper.applyFont(getContext(), givenNameFaInput, EditTextHelper.PERSIAN_FONT);
        if (surNameFaInput != null)
            EditTextHelper.applyFont(getContext(), surNameFaInput, EditTextHelper.PERSIAN_FONT);
        LinearLayout container1 = (LinearLayout) result.findViewById(R.id.container);
        // Removes anything already in the container so that only one form view is attached.
        container1.removeAllViews();
        container1.addView(formView);
        // Must run after formView and progressBar are set, since fillForm reads both.
        fillForm(travelerModel);
        final View button = result.findViewById(R.id.btn_passenger_submit_and_continue);
        button.setOnClickListener(this);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title combines the formatted passenger type with a one-based count label, e.g. index 0
        // becomes label 1.
        getActivity().setTitle(getString(R.string.insert_person_info, CoupeTypeFormatter.format(getContext(), passengerType), GeneralPLS.getPassengerCountLabel(getContext(), index + 1)));
        // Runs here rather than in onCreateView so the request goes out once the activity exists.
        requestTravelers(passengerType);
    }

    /**
     * Asks for saved travelers matching the depart date and the current user. The answer arrives
     * in onResponse as TravelerGetForBook.
     */
    public final void requestTravelers(PassengerType type) {
        // The response comes back through onResponse with RequestType.TravelerGetForBook.
        request = new ApiRequest(this, RequestType.TravelerGetForBook);
        TravelersForBookRequestModel req = new TravelersForBookRequestModel();
        req.TicketType = TicketType.Flight;
        req.PassengerType = passengerType;
        // Saved travelers are filtered on the server by the depart date from the search state.
        req.TravelDate = FlightSearchState.departDate;
        req.UserId = UserSession.userId;
        request.send(req);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus result, Object data) {
        switch (requestType) {
            case PassengerInfoList:
                // Each branch that clears the progress bar does so before checking the result, so
                // the spinner also stops on failure.
                progressBar.setVisibility(View.GONE);
                if (result != ResultStatus.Success)
                    break;
                try {
                    PassengerInfoResponse response = (PassengerInfoResponse) data;
                    if (response.Status == ResponseStatus.Success && response.response != null && response.response.size() != 0) {
                        travelerAdapter.addAll(travelers);
                        travelerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    AppLogger.log("load saved passenger info failed", ex.getMessage(), PassengerInfoInputFragment.class.getName(), LogLevel.Error);
                }
                break;
            case SinglePassengerInfo:
                if (result == ResultStatus.Success) {
                    PassengerInfoModel model = (PassengerInfoModel) data;
                }
                break;
            case TravelerGetForBook:
                progressBar.setVisibility(View.GONE);
                if (result != ResultStatus.Success)
                    break;
                try {
                    GenericResponse<List<TravelerItemModel>> response = (GenericResponse<List<TravelerItemModel>>) data;
                    // Saved travelers are added only when the server status is Success and the
                    // list is non-null and non-empty; otherwise the spinner keeps just the
                    // placeholder.
                    if (response.Status == ResponseStatus.Success && response.Data != null && response.Data.size() != 0) {
                        travelers = response.Data;
                        // Appends after the placeholder, keeping adapter position p aligned with
                        // travelers.get(p - 1).
                        travelerAdapter.addAll(travelers);
                        travelerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                }
                break;
            case TravelerGetSingleInfo:
                progressBar.setVisibility(View.GONE);
                if (result == ResultStatus.Success) {
                    GenericResponse<TravelerItemModel> response = (GenericResponse<TravelerItemModel>) data;
                    // travelerId is set only on server status Success, but fillForm runs either
                    // way; a null Data is absorbed by fillForm's null check.
                    if (response.Status == ResponseStatus.Success)
                        travelerId = response.Data.TravelerId;
                    fillForm(response.Data);
                }
                break;
        }
    }

    public final void fillForm(TravelerItemModel model) {
        // A null model leaves all fields as they are.
        if (model == null)
            return;
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        MyEditText editText = (MyEditText) formView.findViewById(R.id.et_passenger_first_name);
        editText.setText(model.GivenName);
        editText = (MyEditText) formView.findViewById(R.id.et_passenger_last_name);
        editText.setText(model.SurName);
        if (model.BirthDate != null) {
            ((MyTextView) formView.findViewById(R.id.et_passenger_birth_date)).setText(DateFormatter.formatDate(model.BirthDate, FlightSearchState.flightType));
            // Stores the birth time as a Long tag, which the build methods read back with a cast
            // to Long.
            formView.findViewById(R.id.et_passenger_birth_date).setTag(model.BirthDate.getTime());
        }
        // Any gender other than Male, including null, checks the female button.
        MyRadioButtonSupport rd = model.Gender == TravelerInfoGender.Male ? (MyRadioButtonSupport) formView.findViewById(R.id.radio_passenger_gender_male) : (MyRadioButtonSupport) formView.findViewById(R.id.radio_passenger_gender_female);
        rd.setChecked(true);

        switch (flightType) {
            case InternationalFlight:
            case MultiCity:
                MyEditText uigEditText = (MyEditText) formView.findViewById(R.id.et_passenger_passport_number);
                uigEditText.setText(model.PassportNumber);
                // passport expiry date
                MyTextView dateTextView = (MyTextView) formView.findViewById(R.id.et_passenger_passport_expire_date);

                // The date is formatted with the search's flight type, the same as the birth date
                // above.
                dateTextView.setText((model.PassportExpiry != null ? DateFormatter.formatDate(model.PassportExpiry, FlightSearchState.flightType) : ""));
                // With no expiry both the text and the tag are cleared, so the expiry must be
                // picked before submitting.
                formView.findViewById(R.id.et_passenger_passport_expire_date).setTag(model.PassportExpiry != null ? Long.valueOf(model.PassportExpiry.getTime()) : null);
                // country
                for (int i = 0; model.PassportCountry != null && i < countries.size(); i++) {
                    if (model.PassportCountry.equalsIgnoreCase(countries.get(i).Code)) {
                        Spinner spinner = (Spinner) formView.findViewById(R.id.spinner_passenger_country_selection);
                        spinner.setSelection(i);
                        break;
                    }
                }
                break;
            case DomesticFlight:
                // Reuses the variable declared in the international case, which is legal because
                // both cases share one switch block.
                uigEditText = (MyEditText) formView.findViewById(R.id.et_passenger_last_name_fa);
                uigEditText.setText(model.SurNameFa);
                uigEditText = (MyEditText) formView.findViewById(R.id.et_passenger_first_name_fa);
                uigEditText.setText(model.GivenNameFa);
                uigEditText = (MyEditText) formView.findViewById(R.id.et_passenger_national_code);
                uigEditText.setText(model.NationalCode);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_passenger_submit_and_continue:
                // A null model means validation failed; the field errors and a toast are already
                // shown, so the screen stays open.
                PassengerInfoModel model = buildPassengerInfoForFlight(getView(), passengerType);
                if (model == null)
                    return;
                Intent result = new Intent();
                result.putExtra(ExtraKey.Index.name(), index);
                result.putExtra(ExtraKey.PassengerType.name(), passengerType.getValue());
                // The model goes back as JSON together with the index and type value, so the
                // caller knows which passenger slot it fills.
                result.putExtra(ExtraKey.Model.name(), JsonUtil.toJson(model, new TypeToken<PassengerInfoModel>() {
                }.getType()));
                // The keyboard is hidden before the activity finishes.
                GeneralPLS.hideKeyboard(getContext(), getView());
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
                break;
            case R.id.rl_passenger_passport_expire_date:
                // Passport expiry range runs from 6 months after departure up to 20 years after
                // it, and the picker opens on the earliest allowed date.
                Calendar limCal = Calendar.getInstance(Locale.US);
                limCal.setTime(FlightSearchState.departDate);
                limCal.add(Calendar.MONTH, 6);
                Date minDate = limCal.getTime();
                // Resetting to the depart date before adding years keeps the two bounds
                // independent; otherwise the 20 years would be added on top of the 6 months.
                limCal.setTime(FlightSearchState.departDate);
                limCal.add(Calendar.YEAR, 20);
                Date maxDate = limCal.getTime();
                // The picker writes into the expiry text view found under the clicked row, always
                // in English locale.
                GeneralPLS.showSingleDatePicker(getChildFragmentManager(),
                        view.findViewById(R.id.et_passenger_passport_expire_date),
                        minDate,
                        maxDate,
                        (Date) minDate.clone(),
                        AppLocale.English,
                        R.string.date_picker_title_end);

                break;
            // Opens the birth date picker with bounds that match the age checks in the build
            // methods.
            case R.id.btn_passenger_action_2:
                minDate = new Date();
                maxDate = new Date();
                Calendar cal = Calendar.getInstance(Locale.US);
                cal.setTime(FlightSearchState.departDate);
                // ADT bounds are 120 years before departure up to exactly 12 years before it. CHD
                // bounds are 12 years minus one day before departure up to 2 years before it. INF
                // bounds are 2 years minus one day before departure up to now.
                switch (passengerType) {
                    case ADT:
                        cal.add(Calendar.YEAR, -120);
                        minDate = cal.getTime();

                        cal.setTime(FlightSearchState.departDate);
                        cal.add(Calendar.YEAR, -12);
                        maxDate = cal.getTime();
                        break;
                    case CHD:
                        cal.add(Calendar.YEAR, -12);
                        // Adding one day makes the lower bound exclusive of the exact 12-year
                        // anniversary, so a child born then falls in the adult band.
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        minDate = cal.getTime();

                        cal.setTime(FlightSearchState.departDate);
                        cal.add(Calendar.YEAR, -2);
                        maxDate = cal.getTime();
                        break;
                    case INF:
                        cal.add(Calendar.YEAR, -2);
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        minDate = cal.getTime();
                        // For infants the latest date is the current moment, not the depart date,
                        // so births after today cannot be picked.
                        maxDate = new Date();
                        break;
                }
                AppLocale loc = UserSession.appLocale;
                // Only domestic flights use the user's locale for the picker; all other flight
                // types fall back to English.
                if (FlightSearchState.flightType != FlightType.DomesticFlight.getValue())
                    loc = AppLocale.English;
                // The picker opens on maxDate, the youngest allowed age.
                GeneralPLS.showSingleDatePicker(getChildFragmentManager(),
                        view.findViewById(R.id.et_passenger_birth_date),
                        minDate,
                        maxDate,
                        (Date) maxDate.clone(),
                        loc,
                        R.string.date_picker_title_birth);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the domestic form and builds a PassengerInfoModel, or returns null after marking
     * every bad field. All checks run before deciding, so each error is shown at once.
     */
    public final PassengerInfoModel buildPassengerInfo(View pasengerView, PassengerType passengerType) {
        MyEditText nameEditText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_last_name);
        MyEditText firstNameEtText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_first_name);
        MyEditText firstNameFaEtText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_first_name_fa);
        MyEditText lastNameFaEtText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_last_name_fa);
        MyEditText nationalCodeEtText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_national_code);
        MyRadioButtonSupport radioMaleRadioButton = (MyRadioButtonSupport) pasengerView.findViewById(R.id.radio_passenger_gender_male);
        MyRadioButtonSupport radioFemaleRadioButton = (MyRadioButtonSupport) pasengerView.findViewById(R.id.radio_passenger_gender_female);
        MyTextView birthDateTextView = (MyTextView) pasengerView.findViewById(R.id.et_passenger_birth_date);
        // reset errors
        firstNameEtText.clearError();
        nameEditText.clearError();

        boolean validGender;
        boolean rsult = true;
        // The gender error is placed on the male button whichever of the two is missing.
        validGender = radioMaleRadioButton.isChecked() || radioFemaleRadioButton.isChecked();
        if (!validGender) {
            radioMaleRadioButton.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (nameEditText.getText().toString().trim().isEmpty()) {
            nameEditText.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (firstNameEtText.getText().toString().trim().isEmpty()) {
            firstNameEtText.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (lastNameFaEtText.getText().toString().trim().isEmpty()) {
            lastNameFaEtText.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (firstNameFaEtText.getText().toString().trim().isEmpty()) {
            firstNameFaEtText.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        //--national code validation
        rsult = InputValidator.validateNationalCode(nationalCodeEtText, true) && rsult;
        //-- birth date
        Calendar birthDateCal = Calendar.getInstance(Locale.US);
        // An empty tag means no birth date was picked or prefilled.
        if (birthDateTextView.getTag() != null) {
            birthDateCal.setTimeInMillis(((Long) birthDateTextView.getTag()));
            Calendar limCal;
            switch (passengerType) {
                case ADT:
                    limCal = Calendar.getInstance(Locale.US);
                    limCal.setTime(FlightSearchState.departDate);
                    limCal.add(Calendar.YEAR, -12);
                    // An adult is rejected when born later than 12 years before departure; born on
                    // or before that point passes.
                    if (limCal.before(birthDateCal)) {
                        birthDateTextView.setError(getResources().getString(R.string.passenger_age_not_valid));
                        rsult = false;
                    }
                    break;
                case CHD:
                    Calendar limCalMin = Calendar.getInstance(Locale.US);
                    limCalMin.setTime(FlightSearchState.departDate);
                    limCalMin.add(Calendar.YEAR, -12);
                    limCalMin.add(Calendar.DAY_OF_YEAR, 1);
                    Calendar limCalMax = Calendar.getInstance(Locale.US);
                    limCalMax.setTime(FlightSearchState.departDate);
                    limCalMax.add(Calendar.YEAR, -2);

                    // A child must be born between the CHD bounds, both ends inclusive, matching
                    // the picker's range.
                    if (birthDateCal.before(limCalMin) || birthDateCal.after(limCalMax)) {
                        birthDateTextView.setError(getResources().getString(R.string.passenger_age_not_valid));
                        rsult = false;
                    }
                    break;
                case INF:
                    limCal = Calendar.getInstance(Locale.US);
                    limCal.setTime(FlightSearchState.departDate);
                    limCal.add(Calendar.YEAR, -2);
                    limCal.add(Calendar.DAY_OF_YEAR, 1);
                    // An infant fails when born before the INF lower bound or when the stored time
                    // is later than the current clock.
                    if ((birthDateCal.before(limCal)) || birthDateCal.getTimeInMillis() > System.currentTimeMillis()) {
                        birthDateTextView.setError(getResources().getString(R.string.passenger_age_not_valid));
                        rsult = false;
                    }
                    break;
            }
        } else {
            birthDateTextView.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (!rsult) {
            GeneralPLS.showToastText(getResources().getString(R.string.please_fill_correctly), Toast.LENGTH_LONG);
            return null;
        }
        // Locale.US keeps the digits and separators fixed as yyyy/MM/dd whatever the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        PassengerInfoModel passengerInfoModel = new PassengerInfoModel();
        passengerInfoModel.BirthDate = format.format(birthDateCal.getTime());
        passengerInfoModel.BirthDateAsDate = birthDateCal.getTime();
        passengerInfoModel.GivenName = firstNameEtText.getText().toString().trim();
        passengerInfoModel.SurName = (nameEditText.getText().toString().trim());
        passengerInfoModel.GivenNameFA = firstNameFaEtText.getText().toString().trim();
        passengerInfoModel.SurNameFA = (lastNameFaEtText.getText().toString().trim());
        passengerInfoModel.NationalCode = (nationalCodeEtText.getText().toString().trim());
        passengerInfoModel.PassengerType = (passengerType);
        //---- get gender
        NamePrefix namePrefix = (radioMaleRadioButton.isChecked()) ? NamePrefix.Mr : NamePrefix.Mrs;
        passengerInfoModel.Psg_Title = (namePrefix);
        // The foreign flag is set only when the inflated layout has the checkbox.
        if (foreignerCheckBox != null)
            passengerInfoModel.Foreginer = (foreignerCheckBox.isChecked());
        if (passengerType == PassengerType.INF) {
            // Zero-based position in the adult label list, so the first adult is 0.
            passengerInfoModel.ParentIndex = ((Spinner) pasengerView.findViewById(R.id.spinner_inf_parent_selection)).getSelectedItemPosition();
        }
        passengerInfoModel.PSG_Id = travelerId;
        return passengerInfoModel;
    }

    /**
     * InternationalFlight and MultiCity use the passport validation; every other flight type uses
     * the domestic one.
     */
    public final PassengerInfoModel buildPassengerInfoForFlight(View pasengerView, PassengerType passengerType) {
        PassengerInfoModel passengerInfoModel = null;
        switch (flightType) {
            case InternationalFlight:
            case MultiCity:
                passengerInfoModel = buildIntlPassengerInfo(pasengerView, passengerType);
                break;
            default:
                passengerInfoModel = buildPassengerInfo(pasengerView, passengerType);
                break;
        }
        return passengerInfoModel;
    }

    /**
     * passenger info set for international and multi city flights (passport based)
     */
    public final PassengerInfoModel buildIntlPassengerInfo(View pasengerView, PassengerType passengerType) {
        PassengerInfoModel passengerInfoModel = null;
        MyEditText nameEditText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_last_name);
        MyEditText firstNameEtText = (MyEditText) pasengerView.findViewById(R.id.et_passenger_first_name);
        MyEditText passportNumberEtTetx = (MyEditText) pasengerView.findViewById(R.id.et_passenger_passport_number);
        MyRadioButtonSupport radioMaleRadioButton = (MyRadioButtonSupport) pasengerView.findViewById(R.id.radio_passenger_gender_male);
        MyRadioButtonSupport radioFemaleRadioButton = (MyRadioButtonSupport) pasengerView.findViewById(R.id.radio_passenger_gender_female);
        Spinner countrySpinner = (Spinner) pasengerView.findViewById(R.id.spinner_passenger_country_selection);
        MyTextView birthDateTextView = (MyTextView) pasengerView.findViewById(R.id.et_passenger_birth_date);
        MyTextView passExpTextView = (MyTextView) pasengerView.findViewById(R.id.et_passenger_passport_expire_date);
        // reset errors
        firstNameEtText.clearError();
        nameEditText.clearError();
        passportNumberEtTetx.clearError();
        // Text views are cleared directly because only the edit texts use clearError() here.
        passExpTextView.setError(null);
        birthDateTextView.setError(null);
        boolean validGender;
        boolean rsult = true;
        //-------gender
        validGender = radioMaleRadioButton.isChecked() || radioFemaleRadioButton.isChecked();
        if (!validGender) {
            radioMaleRadioButton.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (nameEditText.getText().toString().trim().isEmpty()) {
            nameEditText.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        if (firstNameEtText.getText().toString().trim().isEmpty()) {
            firstNameEtText.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        //------passport number validation
        if (passportNumberEtTetx.getText().toString().trim().isEmpty()) {
            passportNumberEtTetx.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        // passport expiry date is required
        if (passExpTextView.getTag() == null) {
            passExpTextView.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }
        //-- birth date
        Calendar birthDateCal = Calendar.getInstance(Locale.US);
        // Age checks use the same bounds as buildPassengerInfo and the birth date picker.
        if (birthDateTextView.getTag() != null) {
            birthDateCal.setTimeInMillis(((Long) birthDateTextView.getTag()));
            Calendar limCal;
            switch (passengerType) {
                case ADT:
                    limCal = Calendar.getInstance(Locale.US);
                    limCal.setTime(FlightSearchState.departDate);
                    limCal.add(Calendar.YEAR, -12);
                    if (limCal.before(birthDateCal)) {
                        birthDateTextView.setError(getResources().getString(R.string.passenger_age_not_valid));
                        rsult = false;
                    }
                    break;
                case CHD:
                    Calendar limCalMin = Calendar.getInstance(Locale.US);
                    limCalMin.setTime(FlightSearchState.departDate);
                    limCalMin.add(Calendar.YEAR, -12);
                    limCalMin.add(Calendar.DAY_OF_YEAR, 1);
                    Calendar limCalMax = Calendar.getInstance(Locale.US);
                    limCalMax.setTime(FlightSearchState.departDate);
                    limCalMax.add(Calendar.YEAR, -2);

                    if (birthDateCal.before(limCalMin) || birthDateCal.after(limCalMax)) {
                        birthDateTextView.setError(getResources().getString(R.string.passenger_age_not_valid));
                        rsult = false;
                    }
                    break;
                case INF:
                    limCal = Calendar.getInstance(Locale.US);
                    limCal.setTime(FlightSearchState.departDate);
                    limCal.add(Calendar.YEAR, -2);
                    limCal.add(Calendar.DAY_OF_YEAR, 1);
                    if ((birthDateCal.before(limCal)) || birthDateCal.getTimeInMillis() > System.currentTimeMillis()) {
                        birthDateTextView.setError(getResources().getString(R.string.passenger_age_not_valid));
                        rsult = false;
                    }
                    break;
            }
        } else {
            birthDateTextView.setError(getResources().getString(R.string.validation_error_required));
            rsult = false;
        }

        if (!rsult) {
            GeneralPLS.showToastText(getResources().getString(R.string.please_fill_correctly), Toast.LENGTH_LONG);
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        passengerInfoModel = new PassengerInfoModel();
        passengerInfoModel.BirthDate = (format.format(birthDateCal.getTime()));
        passengerInfoModel.BirthDateAsDate = birthDateCal.getTime();
        // Safe to cast here because the null tag case has already returned above.
        passengerInfoModel.PassportExpireDateAsDate = new Date(((Long) passExpTextView.getTag()));
        passengerInfoModel.PassportExpireDate = (format.format(passengerInfoModel.PassportExpireDateAsDate));
        passengerInfoModel.GivenName = (firstNameEtText.getText().toString().trim());
        passengerInfoModel.SurName = (nameEditText.getText().toString().trim());
        passengerInfoModel.PassportNumber = (passportNumberEtTetx.getText().toString().trim());
        passengerInfoModel.PassengerType = (passengerType);
        //---- get gender
        NamePrefix namePrefix = (radioMaleRadioButton.isChecked()) ? NamePrefix.Mr : NamePrefix.Mrs;
        passengerInfoModel.Psg_Title = (namePrefix);
        // Assumes the spinner's position indexes the countries list directly, since countryAdapter
        // was built on that same list.
        passengerInfoModel.PassportCountry = (countries.get(countrySpinner.getSelectedItemPosition()).Code);
        if (passengerType == PassengerType.INF) {
            // As in the domestic build, the infant's parent is the zero-based adult spinner
            // position.
            passengerInfoModel.ParentIndex = ((Spinner) pasengerView.findViewById(R.id.spinner_inf_parent_selection)).getSelectedItemPosition();
        }
        passengerInfoModel.PSG_Id = travelerId;
        return passengerInfoModel;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus acts like a click, so a focused date row opens its picker.
        if (hasFocus) {
            onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down, up and move each call onClick and consume the event, so one gesture can trigger
        // the click more than once.
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            onClick(v);
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(Spinner spinner, View anchor, int id, long action) {
        // Adapter position p maps to travelers.get(p - 1), and the reply arrives as
        // TravelerGetSingleInfo.
        if (id == 0) {// position 0 is the "select traveler" placeholder
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        request = new ApiRequest(this, RequestType.TravelerGetSingleInfo);
        request.send(travelers.get(id - 1).TravelerId);
    }

    /**
     * dateText is used in onPositiveActionClicked without a null check, so it must be set before that callback
     * runs.
     */
    public static class DateTextBuilder extends com.rey.material.app.DatePickerDialog.Builder {
        public MyTextView dateText;

        @Override
        public void onNegativeActionClicked(DialogFragment f) {
            super.onNegativeActionClicked(f);
        }

        // writes the picked date into the text view and keeps its millis as the tag
        @Override
        public void onPositiveActionClicked(DialogFragment f) {
            com.rey.material.app.DatePickerDialog dialog = (com.rey.material.app.DatePickerDialog) f.getDialog();
            // The month is shown plus one, and numbers have no zero padding, e.g. month index 4
            // and day 7 show as 5/7 after the year.
            dateText.setText(String.format("%d/%d/%d", dialog.getYear(), dialog.getMonth() + 1, dialog.getDay()));
            // The build methods cast this tag to Long and check it for null to decide whether a
            // date was chosen.
            dateText.setTag(dialog.getDate());
            super.onPositiveActionClicked(f);
        }

    }
}
