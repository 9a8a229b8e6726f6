/*
 * Lets the user fill in one train passenger and sends the result back to the calling activity.
 * onCreate decodes the arguments and the incoming passenger, onCreateView builds the form with
 * placeholder spinners and fills it from that passenger, and onActivityCreated then starts the
 * saved-traveler and depart food requests. Every server answer comes back through onResponse,
 * keyed by RequestType. Picking a saved traveler sends a single-traveler request whose answer
 * fills the fields. On save, collectPassengerInfo validates the form, and a valid model is written
 * into the result intent before the activity finishes.
 */
package com.garvevio.app.pl.train;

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

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.EditTextHelper;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ApiRequest;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MySpinner;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.TravelersForBookRequestModel;
import com.garvevio.model.service.TrainPassenger.FoodListItem;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListRequest;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoGetListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TripMode;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.Spinner;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Edits one train passenger and returns it to the calling activity. The passenger is sent as JSON
 * under ExtraKey.Model, and its position under ExtraKey.Index. Food lists are fetched per
 * direction, and the return direction is fetched only for round trips.
 */
public class TrainPassengerInfoInputFragment extends TrainsMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, Spinner.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Replaced by each load method and by onItemSelected right before sending, so it refers to the
     * latest request.
     */
    public ApiRequest serviceRequest;
    /**
     * Set in onCreate and inflated in onCreateView into the general container.
     */
    public int passengerLayoutId;
    /**
     * Zero-based: the title shows passengerIndex + 1, and the same value is used as the spinner
     * tag and returned under ExtraKey.Index.
     */
    public int passengerIndex;
    public View passengerView;
    /**
     * Read from the "FSLId" argument and sent as TSL_Id in every food list request.
     */
    public String scheduleId;
    public PassengerType passengerType;
    /**
     * Holds "DE" or "RE". loadFoodList sets it just before sending, and onResponse reads it to
     * pick the spinner the answer belongs to.
     */
    public String foodListType;
    public MyEditText txtLastName;
    public MyEditText txtFirstName;
    public MyEditText txtNationalCode;
    /**
     * Its tag holds the birth date as epoch milliseconds in a Long. A null tag means no date has
     * been chosen yet.
     */
    public MyTextView txtBirthDate;
    /**
     * Position 0 is the prompt item and saved travelers follow it, so spinner position p maps to
     * savedTravelers index p - 1.
     */
    public ArrayAdapter<TravelerItemModel> savedTravelersAdapter;
    /**
     * Starts with one placeholder whose Value is 0, meaning no meal. The whole adapter is replaced
     * when the depart list arrives.
     */
    public ArrayAdapter<FoodListItem> departFoodAdapter;
    public ArrayAdapter<FoodListItem> returnFoodAdapter;
    public ProgressBar progressBar;
    /**
     * Assigned only when TravelerGetForBook returns a non-empty list. onItemSelected indexes into
     * it.
     */
    public List<TravelerItemModel> savedTravelers;
    /**
     * Comes from a loaded saved traveler or from the restored model, and is copied into TPsg_Id on
     * save.
     */
    public String travelerId = null;

    public MySpinner departFoodSpinner;
    public MySpinner returnFoodSpinner;
    /**
     * Decoded from the arguments in onCreate. It is read again when the depart food list arrives,
     * so the earlier meal can be reselected.
     */
    public TrainPassengerInfoModel passengerModel;

    /**
     * Every branch except the food list one hides the progress bar before looking at the result.
     */
    @Override
    public void onResponse(RequestType callType, ResultStatus result, Object data) {
        switch (callType) {
            case TravelerGetForBook:
                progressBar.setVisibility(View.GONE);
                // A failed call ends silently, and the spinner keeps only its prompt item.
                if (result != ResultStatus.Success)
                    return;
                try {
                    GenericResponse reservetModel = (GenericResponse) data;
                    if (reservetModel.Status != ResponseStatus.Success || reservetModel.Data == null || ((List<TravelerItemModel>) reservetModel.Data).size() == 0)
                        return;
                    savedTravelers = (List<TravelerItemModel>) reservetModel.Data;
                    // Appended after the prompt item, which keeps the position - 1 mapping used by
                    // onItemSelected.
                    savedTravelersAdapter.addAll(savedTravelers);
                    savedTravelersAdapter.notifyDataSetChanged();
                } catch (Exception exception) {
                }
                break;
            case TravelerGetSingleInfo:
                progressBar.setVisibility(View.GONE);
                if (result == ResultStatus.Success) {
                    GenericResponse re = (GenericResponse) data;
                    if (re.Status == ResponseStatus.Success) {
                        // Stored so that collectPassengerInfo returns it as TPsg_Id.
                        travelerId = ((TravelerItemModel) re.Data).TravelerId;
                        fillFromTraveler((TravelerItemModel) re.Data);
                    }
                }
                break;
            case TrainPassengerInfoGetList:
                progressBar.setVisibility(View.GONE);
                if (result != ResultStatus.Success)
                    return;
                try {
                    TrainPassengerInfoGetListResponse response = (TrainPassengerInfoGetListResponse) data;
                    if (response.Status == ResponseStatus.Success && response.Result != null) {
                        response.Result.size();
                    }
                } catch (Exception exception) {
                    AppLogger.log("load saved passenger info failed", exception.getMessage(), TrainPassengerInfoInputFragment.class.getName(), LogLevel.Error);
                }
                break;
            case GetTrainPassengerFoodList: {
                try {
                    GeneralPLS.handleResult(getActivity(), result, data, false);
                    if (result == ResultStatus.Success) {
                        // add all items to spinner
                        TrainPassengerFoodListResponse response = (TrainPassengerFoodListResponse) data;
                        // Both directions use the same RequestType, so foodListType tells which
                        // one this answer is for. The return list is requested only after the
                        // depart answer arrives, so the two requests never overlap.
                        if ("DE".equals(foodListType)) {
                            if (response.ItemList != null && !response.ItemList.isEmpty()) {
                                // The old adapter is emptied and then swapped for a new one that
                                // holds only the server items, so the placeholder is gone after
                                // this.
                                departFoodAdapter.clear();
                                departFoodSpinner.removeAllViews();

                                departFoodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, response.ItemList);
                                departFoodSpinner.setAdapter(departFoodAdapter);
                                // The meal is stored as its Value, not as a position, so the loop
                                // searches for it. For example, TPsg_DepartFood 3 with items of
                                // Value 1, 3, 7 selects position 1.
                                if (passengerModel != null && passengerModel.TPsg_DepartFood != null && passengerModel.TPsg_DepartFood > 0) {
                                    for (int i = 0; i < departFoodAdapter.getCount(); i++)
                                        if (departFoodAdapter.getItem(i).Value == passengerModel.TPsg_DepartFood)
                                            departFoodSpinner.setSelection(i);
                                }
                            }

                            // If the depart answer fails, this line is never reached, so the
                            // return spinner keeps its placeholder.
                            if (searchRequest.tripMode == TripMode.RoundTrip) {
                                loadFoodList("RE");
                            }
                        } else {
                            if (response.ItemList != null && !response.ItemList.isEmpty()) {
                                returnFoodAdapter.clear();
                                returnFoodSpinner.removeAllViews();

                                // No earlier return meal is reselected here, so the spinner shows
                                // the first server item.
                                returnFoodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, response.ItemList);
                                returnFoodSpinner.setAdapter(returnFoodAdapter);
                            }
                        }
                    }
                } catch (Exception exception) {
                    AppLogger.log("handle get train food list failed", exception.getMessage(), LogLevel.Error);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreateView, so the adapters, spinners and progress bar that the two answers
     * write into already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The passenger number is one-based here, so index 0 is shown as passenger 1.
        getActivity().setTitle(getString(R.string.str_fmt_flight_passenger_name,
                getString(R.string.str_passenger),
                GeneralPLS.getPassengerCountLabel(getContext(), passengerIndex + 1)));


        loadSavedTravelers(passengerType);
        loadFoodList("DE");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyt_frm_flight_passenger_fragments_save: {
                // Returns null after marking the bad fields and showing a toast, so the screen
                // stays open for correction.
                TrainPassengerInfoModel model = collectPassengerInfo(getView());
                if (model == null)
                    return;
                Intent intent = new Intent();
                // Sends back the same index that arrived in the arguments.
                intent.putExtra(ExtraKey.Index.name(), passengerIndex);

                // The anonymous TypeToken subclass captures the model type for JsonUtil.
                // onCreate reads the model back with the same type.
                Type listType = new TypeToken<TrainPassengerInfoModel>() {
                }.getType();
                intent.putExtra(ExtraKey.Model.name(), JsonUtil.toJson(model, listType));

                GeneralPLS.hideKeyboard(getContext(), getView());
                // The result is set before finish so that the caller receives RESULT_OK together
                // with the extras.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
            break;

            // The picker allows dates from 150 years before the depart date up to the depart date,
            // and opens 20 years before it. For a depart year Y, it opens in year Y-20.
            case R.id.mtv_frm_flight_passenger_fragments_txtBirthDate: {
                Calendar now = Calendar.getInstance(Locale.US);
                now.setTime(searchRequest.departDate);

                now.add(Calendar.YEAR, -150);
                Date oldDate = now.getTime();

                // The Calendar is reset to the depart date before the second offset. Without the
                // reset, the -20 would add to the -150 and give -170.
                now.setTime(searchRequest.departDate);
                now.add(Calendar.YEAR, -20);
                Date midAgeDate = now.getTime();

                AppLocale culture = UserSession.appLocale;
                GeneralPLS.showSingleDatePicker(getChildFragmentManager(), view.findViewById(R.id.mtv_frm_flight_passenger_fragments_txtBirthDate), oldDate, searchRequest.departDate, midAgeDate, culture, Integer.valueOf(R.string.birthdate));
            }
            break;
            default:
                break;
        }
    }

    /**
     * getArguments must be non-null here, because every value is read from it without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scheduleId = getArguments().getString("FSLId");
        passengerType = PassengerType.fromValue(getArguments().getInt(ExtraKey.PassengerType.name()));

        passengerIndex = getArguments().getInt(ExtraKey.Index.name());

        Type listType = new TypeToken<TrainPassengerInfoModel>() {
        }.getType();
        // Uses the same TypeToken form that onClick writes with, so a returned model can be passed
        // in again unchanged.
        passengerModel = (TrainPassengerInfoModel) JsonUtil.fromJson(getArguments().getString(ExtraKey.Model.name()), listType);

        // Must be set before onCreateView, which inflates it.
        passengerLayoutId = R.layout.frm_passenger_train_each;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_passenger_info_general, container, false);

        // The prompt item at position 0 has no TravelerId, and onItemSelected ignores that
        // position.
        ArrayList<TravelerItemModel> lst = new ArrayList<>();
        TravelerItemModel customItem = new TravelerItemModel();
        customItem.DisplayName = getString(R.string.str_enter_passenger_info);
        lst.add(customItem);
        savedTravelersAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, lst);

        passengerView = inflater.inflate(passengerLayoutId, container, false);

        passengerView.findViewById(R.id.mtv_frm_flight_passenger_fragments_txtBirthDate).setOnClickListener(TrainPassengerInfoInputFragment.this);

        // saved data spinner
        Spinner spnSavedPassengerInfo = passengerView.findViewById(R.id.spn_frm_flight_passenger_fragments_spnSavedPassengerInfo);
        spnSavedPassengerInfo.setAdapter(savedTravelersAdapter);
        spnSavedPassengerInfo.setTag(passengerIndex);
        spnSavedPassengerInfo.setOnItemSelectedListener(this);

        ArrayList<FoodListItem> lstFood = new ArrayList<>();
        // Value 0 is what collectPassengerInfo turns into a null meal.
        FoodListItem emptyFoodItem = new FoodListItem();
        emptyFoodItem.Title = getString(R.string.str_please_select_food);
        emptyFoodItem.Value = 0;
        emptyFoodItem.Price = 0.0;

        lstFood.add(emptyFoodItem);
        departFoodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, lstFood);

        departFoodSpinner = passengerView.findViewById(R.id.spn_frm_flight_passenger_fragments_spnDepartFood);
        departFoodSpinner.setAdapter(departFoodAdapter);
        departFoodSpinner.setSelection(0);

        // The return spinner is created only for round trips. For other trips returnFoodSpinner
        // stays null, and every use of it is guarded by the same check.
        if (searchRequest.tripMode == TripMode.RoundTrip) {
            // Starts on a copy of the depart placeholder list until the return answer
            // replaces it.
            returnFoodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new ArrayList<>(lstFood));

            returnFoodSpinner = passengerView.findViewById(R.id.spn_frm_flight_passenger_fragments_spnReturnFood);
            returnFoodSpinner.setAdapter(returnFoodAdapter);
            returnFoodSpinner.setVisibility(View.VISIBLE);
            returnFoodSpinner.setSelection(0);
            passengerView.findViewById(R.id.tv_passenger_return_food_title).setVisibility(View.VISIBLE);
        }

        // all inputs
        txtLastName = passengerView.findViewById(R.id.et_frm_flight_passenger_fragments_txtLastName);
        txtFirstName = passengerView.findViewById(R.id.et_frm_flight_passenger_fragments_txtFirstName);
        txtNationalCode = passengerView.findViewById(R.id.et_frm_flight_passenger_fragments_txtNationalCode);
        txtBirthDate = passengerView.findViewById(R.id.mtv_frm_flight_passenger_fragments_txtBirthDate);

        EditTextHelper.applyFont(getContext(), txtFirstName, EditTextHelper.NAME_MODE);
        EditTextHelper.applyFont(getContext(), txtLastName, EditTextHelper.NAME_MODE);

        progressBar = passengerView.findViewById(R.id.pb_frm_flight_passenger_fragments_spnSavedPassengerInfo);

        // Empties the shared container, then puts the train passenger layout in its place.
        LinearLayout lyt = view.findViewById(R.id.lyt_frm_flight_passenger_fragments_general);
        lyt.removeAllViews();
        lyt.addView(passengerView);

        // Runs after every view and adapter exists, because fillFromModel writes into them. At
        // this point the depart adapter holds only the placeholder, so the meal is reselected
        // later, in onResponse.
        fillFromModel(passengerModel);

        view.findViewById(R.id.lyt_frm_flight_passenger_fragments_save).setOnClickListener(this);

        return view;
    }

    /**
     * Copies GivenNameFa and SurNameFa, with null turned into an empty string, and the national
     * code. The birth date is copied only when present, so a traveler without one keeps any date
     * already chosen.
     */
    public final void fillFromTraveler(TravelerItemModel model) {
        if (model == null)
            return;

        txtFirstName.setText(model.GivenNameFa == null ? "" : model.GivenNameFa);
        txtLastName.setText(model.SurNameFa == null ? "" : model.SurNameFa);
        txtNationalCode.setText(model.NationalCode);
        if (model.BirthDate != null) {
            txtBirthDate.setText(DateFormatter.formatDate(model.BirthDate));
            // Stored as a Long of milliseconds, which is the type collectPassengerInfo casts the
            // tag to.
            txtBirthDate.setTag(model.BirthDate.getTime());
        }
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Gaining focus is handled like a click, so a focused birth date field opens the picker.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            onClick(view);
    }

    /**
     * Down, up and move each call onClick and consume the event, so one gesture can call it more
     * than once. Any other action returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE)
            onClick(view);
        else
            return false;
        return true;
    }

    @Override
    public void onItemSelected(Spinner view, View convertView, int position, long id) {
        // Position 0 is the prompt item. Otherwise position p loads savedTravelers.get(p - 1), so
        // position 2 loads the second saved traveler.
        if (position == 0)
            return;

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        serviceRequest = new ApiRequest(this, RequestType.TravelerGetSingleInfo);
        serviceRequest.send(savedTravelers.get(position - 1).TravelerId);
    }

    public final TrainPassengerInfoModel collectPassengerInfo(View view) {
        txtFirstName.clearError();
        txtLastName.clearError();
        // every field is validated so that each one shows its own error
        boolean isValid = txtLastName.validate();
        if (!txtFirstName.validate())
            isValid = false;
        if (!InputValidator.validateNationalCode(txtNationalCode, true))
            isValid = false;

        Calendar selectedDate = Calendar.getInstance(Locale.US);
        // A null tag means no date was picked from the picker or copied from a traveler or model.
        if (txtBirthDate.getTag() == null) {
            isValid = false;
            txtBirthDate.setError(getResources().getString(R.string.str_error_var_length_range));
        } else {
            selectedDate.setTimeInMillis((Long) txtBirthDate.getTag());

            Calendar todayDate = Calendar.getInstance(Locale.US);
            todayDate.setTime(searchRequest.departDate);

            // The date is checked against the depart date, not the current day. A birth date after
            // departure is rejected, and one on the same instant is accepted.
            if (todayDate.before(selectedDate)) { // can`t select future dates
                isValid = false;
                txtBirthDate.setError(getResources().getString(R.string.str_err_cannot_select_over_than_today));
            }
        }


        if (!isValid) {
            GeneralPLS.showToastText(getResources().getString(R.string.str_please_enter_required_data), Toast.LENGTH_LONG);
            return null;
        }

        // Locale.US keeps the formatted digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        TrainPassengerInfoModel model = new TrainPassengerInfoModel();

        // Reaching this line means the tag was present, so selectedDate holds the chosen birth
        // date.
        model.TPsg_BirthDateAsDate = selectedDate.getTime();
        if (model.TPsg_BirthDateAsDate != null)
            model.TPsg_BirthDate = sdf.format(model.TPsg_BirthDateAsDate);

        model.TPsg_GivenName = txtFirstName.getText().toString().trim();
        model.TPsg_SurName = txtLastName.getText().toString().trim();
        model.TPsg_NationalCode = txtNationalCode.getText().toString().trim();

        FoodListItem selectedFoodItem = null;
        // Reads the selected item. The placeholder's Value of 0 becomes a null meal.
        if (departFoodSpinner.getAdapter().getCount() > 0)
            selectedFoodItem = (FoodListItem) departFoodSpinner.getAdapter().getItem(departFoodSpinner.getSelectedItemPosition());
        model.TPsg_DepartFood = selectedFoodItem.Value > 0 ? selectedFoodItem.Value : null;

        // Reuses selectedFoodItem for the return spinner.
        if (searchRequest.tripMode == TripMode.RoundTrip) {
            if (returnFoodSpinner.getAdapter().getCount() > 0)
                selectedFoodItem = (FoodListItem) returnFoodSpinner.getAdapter().getItem(returnFoodSpinner.getSelectedItemPosition());
            model.TPsg_ReturnFood = selectedFoodItem.Value > 0 ? selectedFoodItem.Value : null;
        }

        // Stays null unless a saved traveler was loaded through TravelerGetSingleInfo or restored
        // from the model.
        model.TPsg_Id = travelerId;

        return model;
    }

    /**
     * Only the depart meal is reselected here. The return meal is not restored from the model.
     */
    public final void fillFromModel(TrainPassengerInfoModel model) {
        if (model == null)
            return;

        // Restored first so that saving again without changing the traveler keeps the same
        // TPsg_Id.
        travelerId = model.TPsg_Id;
        txtFirstName.setText(model.TPsg_GivenName);
        txtLastName.setText(model.TPsg_SurName);
        txtNationalCode.setText(model.TPsg_NationalCode);

        if (model.TPsg_BirthDateAsDate != null) {
            txtBirthDate.setText(DateFormatter.formatDate(model.TPsg_BirthDateAsDate));
            txtBirthDate.setTag(model.TPsg_BirthDateAsDate.getTime());
        }

        if (model.TPsg_DepartFood != null && model.TPsg_DepartFood > 0) {
            for (int i = 0; i < departFoodAdapter.getCount(); i++)
                if (departFoodAdapter.getItem(i).Value == model.TPsg_DepartFood)
                    departFoodSpinner.setSelection(i);
        }

        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * foodListType is set before send, so that onResponse can route the answer to the matching
     * spinner.
     */
    public final void loadFoodList(String type) {
        serviceRequest = new ApiRequest(this, RequestType.GetTrainPassengerFoodList);

        TrainPassengerFoodListRequest request = new TrainPassengerFoodListRequest();
        request.TSL_Id = scheduleId;
        request.Type = type;

        foodListType = type;

        serviceRequest.send(request);
    }

    /**
     * Asks for the user's saved travelers of this form's passengerType for the depart date. The
     * answer is appended after the prompt item.
     */
    public final void loadSavedTravelers(PassengerType passType) {
        serviceRequest = new ApiRequest(this, RequestType.TravelerGetForBook);
        TravelersForBookRequestModel ticketReqModel = new TravelersForBookRequestModel();
        ticketReqModel.TicketType = TicketType.Flight;
        ticketReqModel.PassengerType = passengerType;
        ticketReqModel.TravelDate = searchRequest.departDate;
        ticketReqModel.UserId = UserSession.userId;
        serviceRequest.send(ticketReqModel);
    }

    /**
     * targetView must be set before the positive button is pressed, because
     * onPositiveActionClicked writes into it.
     */
    public static class DateTextBuilder extends DatePickerDialog.Builder {
        public MyTextView targetView;

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
        }

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
            // Shows year/month/day with the month plus one, so a month of 0 is shown as 1.
            targetView.setText(String.format("%d/%d/%d", dialog.getYear(), dialog.getMonth() + 1, dialog.getDay()));
            // Stores a Long, matching the cast in collectPassengerInfo.
            targetView.setTag(Long.valueOf(dialog.getDate()));
            super.onPositiveActionClicked(fragment);
        }
    }
}
