/*
 * Collects traveller details and contact info for the current train search and sends a booking.
 * onCreate makes one empty slot per searched passenger, and onCreateView inflates one view per
 * slot. onActivityCreated requests the stored contact info; its response fills email and phone and
 * starts the food chain, outbound ("DE") first and, for round trips, return ("RE") after it. Each
 * passenger is edited in a BlankActivity started for result with code 10, and the model it returns
 * fills that slot. The btn_detail click books only when every slot is filled and the contacts
 * validate. Uses searchRequest, searchButton, detailButton, searchId and bindViews from
 * TrainsMasterFragment.
 */
package com.garvevio.app.pl.train;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.TrainActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Train.BookTrainRequest;
import com.garvevio.model.service.Train.BookTrainResponse;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.TrainPassenger.FoodListItem;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoRequest;
import com.garvevio.model.service.TrainPassenger.GetTrainPassengerInfoResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListRequest;
import com.garvevio.model.service.TrainPassenger.TrainPassengerFoodListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoGetListResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TripMode;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainPassengerInfoFragment extends TrainsMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, Spinner.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Set from IdGenerator.currentSearchId() in onCreate and sent as TSL_Id with every request,
     * and as FSLId to the passenger form.
     */
    public String tslId;
    public ApiRequest request;
    /**
     * Holds one slot per passenger in search order. A null slot means that passenger has not been
     * entered yet, and any null slot blocks booking.
     */
    public ArrayList<TrainPassengerInfoModel> passengers;
    /**
     * Position 0 is a "select one" placeholder that onItemSelected ignores; saved passengers are
     * appended after it.
     */
    public ArrayAdapter<TrainPassengerInfoModel> savedPassengerAdapter;
    public ArrayAdapter<FoodListItem> reFoodAdapter;
    public ArrayAdapter<FoodListItem> deFoodAdapter;
    /**
     * Records the type of the last food request, "DE" or "RE", so the food response knows which
     * adapter to fill. The shown calls chain the two requests, so "RE" is only sent after the "DE"
     * response.
     */
    public String foodType;
    /**
     * The index in this list matches the slot index in passengers.
     */
    public List<View> passengerViews;
    public View currentPassengerView;
    public ViewGroup passengerContainer;
    public MyEditText emailEdit, phoneEdit;
    public MyTextView termsText;
    public ProgressDialog progressDialog;

    /**
     * Builds one passenger card and labels it with a 1-based number, so position 0 is shown as
     * passenger 1.
     */
    public final View createPassengerView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_passenger, parent, false);

        MyTextView passengerType = (MyTextView) view.findViewById(R.id.item_passenger_type);

        passengerType.setText(getString(R.string.label_passenger_info, getString(R.string.label_passenger), GeneralPLS.getPassengerCountLabel(getContext(), position + 1)));


        MyTextView passengerTitle = (MyTextView) view.findViewById(R.id.item_passenger_title);
        passengerTitle.setText(getString(R.string.label_passenger) + " " + GeneralPLS.getPassengerCountLabel(getContext(), position + 1));

        // Stores the 0-based position under R.id.tagDate; the passenger_save_btn branch of onClick
        // reads this tag as the slot index.
        view.setTag(R.id.tagDate, position);
        view.setOnClickListener(this);

        return view;
    }

    public final void showMessages(View view, List<String> messages) {
        try {
            // Null or empty lists return before the message box is made visible, so the box stays
            // hidden.
            if (messages == null || messages.isEmpty())
                return;
            LinearLayout messageBox = (LinearLayout) view.findViewById(R.id.error_message_layout);
            for (int i = 0; i < messages.size(); i++) {
                MyTextView messageAlert = new MyTextView(getContext(), null, R.style.redTextView);
                // Each message gets its own red line prefixed with "- ". Lines are appended to
                // whatever the box already holds.
                messageAlert.setText("- " + messages.get(i));
                messageAlert.setTextColor(getResources().getColor(R.color.red));
                messageBox.addView(messageAlert);
            }

            messageBox.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            // A failure is logged rather than thrown, so a bad message list cannot break the
            // response handling.
            AppLogger.log("load message exceptions failed", ex.getMessage(), LogLevel.Error);
        }
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus result, Object response) {
        TrainPassengerFoodListResponse bsLHouse;
        switch (requestType) {

            case BookTrain:
                // Closes the progress dialog that the booking click opened.
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), result, response, false);
                if (result == ResultStatus.Success) {

                    BookTrainResponse trainBook = (BookTrainResponse) response;
                    // The transport succeeded, but the booking result comes from the response's
                    // own Status.
                    switch (trainBook.Status) {
                        case Success:
                            Intent intent = new Intent(getContext(), BookingActivity.class);
                            // The booking screen receives the booking's TSL_Id under FSLId along
                            // with the search type. Finishing removes this form from the back
                            // stack.
                            intent.putExtra("FSLId", trainBook.TSL_Id);
                            intent.putExtra("FlightType", searchRequest.searchType);

                            startActivity(intent);
                            getActivity().finish();
                            break;
                        default:
                            GeneralPLS.showResponseError(getActivity(), trainBook);
                            // After a failed booking the button is relabelled and tagged
                            // code_finish. The btn_detail branch of onClick finishes the activity
                            // when the clicked view carries that tag.
                            searchButton.setText(R.string.btn_show_ticket);
                            detailButton.setTag(R.id.code_finish);
                            break;
                    }
                }
                break;
            case GetTrainPassengerInfo:
                if (result == ResultStatus.Success) {
                    GetTrainPassengerInfoResponse infoResponse = (GetTrainPassengerInfoResponse) response;
                    emailEdit.setText(infoResponse.ContactEmail);
                    phoneEdit.setText(infoResponse.ContactTell);
                    showMessages(getView(), infoResponse.MessageList);
                }

                // Food loading starts whether or not the info request succeeded, so the food lists
                // do not depend on the contact data.
                loadFood("DE");

                break;
            case TrainPassengerInfoGetList:
                if (result == ResultStatus.Success) {
                    try {
                        TrainPassengerInfoGetListResponse infoResponse = (TrainPassengerInfoGetListResponse) response;
                        if (infoResponse.Status == ResponseStatus.Success) {
                            // A null or empty result leaves only the placeholder in the spinner.
                            if (infoResponse.Result != null && infoResponse.Result.size() != 0)
                                savedPassengerAdapter.addAll(infoResponse.Result);
                        }
                    } catch (Exception ex) {
                        AppLogger.log("load saved passenger info failed", ex.getMessage(), TrainPassengerInfoFragment.class.getName(), LogLevel.Error);
                    }
                }
                break;
            case GetTrainPassengerFoodList:
                try {
                    // Results are still handled with error display, and any exception in this case
                    // is logged instead of thrown.
                    GeneralPLS.handleResult(getActivity(), result, response, false);
                    if (result == ResultStatus.Success) {
                        bsLHouse = (TrainPassengerFoodListResponse) response;


                        // A non-empty list replaces the placeholder entry; an empty or null list
                        // keeps the placeholder.
                        if ("DE".equals(foodType)) {
                            if (bsLHouse.ItemList != null && !bsLHouse.ItemList.isEmpty()) {
                                deFoodAdapter.clear();
                                deFoodAdapter.addAll(bsLHouse.ItemList);
                            }

                            // The return-leg list is requested only after the outbound response,
                            // and only for round trips.
                            if (searchRequest.tripMode == TripMode.RoundTrip) {
                                loadFood("RE");
                            }

                        } else {
                            if (bsLHouse.ItemList != null && !bsLHouse.ItemList.isEmpty()) {
                                reFoodAdapter.clear();
                                reFoodAdapter.addAll(bsLHouse.ItemList);
                            }
                        }
                    }
                } catch (Exception ex) {
                    AppLogger.log("handle get train food list failed", ex.getMessage(), LogLevel.Error);
                    return;
                }
                break;
        }
    }

    @Override
    public void onItemSelected(Spinner spinner, View view, int position, long id) {
        // Position 0 is the placeholder entry, so choosing it changes no fields.
        if (position == 0)
            return;

        // The spinner's tag holds the 1-based passenger number, so a tag of 1 selects
        // passengerViews index 0.
        currentPassengerView = passengerViews.get((int) spinner.getTag() - 1);

        TrainPassengerInfoModel model = (TrainPassengerInfoModel) spinner.getAdapter().getItem(position);

        ((MyEditText) currentPassengerView.findViewById(R.id.passenger_first_name)).setText(model.TPsg_GivenName);
        ((MyEditText) currentPassengerView.findViewById(R.id.passenger_last_name)).setText(model.TPsg_SurName);
        ((MyEditText) currentPassengerView.findViewById(R.id.passenger_national_code)).setText(model.TPsg_NationalCode);
        ((MyTextView) currentPassengerView.findViewById(R.id.passenger_birth_date)).setText(model.TPsg_BirthDateAsDate != null ? DateFormatter.formatDate(model.TPsg_BirthDateAsDate) : "");
        // The birth date tag holds epoch milliseconds as a long, or "" when there is no date, so
        // anything reading it must handle both types.
        currentPassengerView.findViewById(R.id.passenger_birth_date).setTag(model.TPsg_BirthDateAsDate != null ? model.TPsg_BirthDateAsDate.getTime() : "");
    }

    public final void loadFood(String type) {
        // Replaces the shared request field with a new food list request.
        request = new ApiRequest(this, RequestType.GetTrainPassengerFoodList);
        TrainPassengerFoodListRequest foodListRequest = new TrainPassengerFoodListRequest();
        foodListRequest.TSL_Id = tslId;
        foodListRequest.Type = type;

        foodType = type;

        request.send(foodListRequest);
    }

    public final boolean validateContacts(MyEditText emailEdit, MyEditText phoneEdit) {
        // Old errors are cleared first so messages from a previous attempt disappear.
        emailEdit.clearError();
        phoneEdit.clearError();
        boolean valid = true;

        // Both validators always run, even when the first fails, so each field shows its own
        // error. The method returns true only when both pass.
        if (!InputValidator.validateEmail(emailEdit, true))
            valid = false;

        if (!InputValidator.validatePhone(phoneEdit, true))
            valid = false;

        return valid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        getActivity().setTitle(R.string.icon_info);

        request = new ApiRequest(this, RequestType.GetTrainPassengerInfo);
        GetTrainPassengerInfoRequest infoRequest = new GetTrainPassengerInfoRequest();
        infoRequest.TSL_Id = tslId;
        // The session user id is sent as both the user and the creator.
        infoRequest.User_Id = UserSession.userId;
        infoRequest.CreatorUserId = UserSession.userId;

        request.send(infoRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the startActivityForResult call in onClick; cancelled results leave the
        // slot unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {

            //get passenger index
            int index = data.getIntExtra(ExtraKey.Index.name(), 0);

            //get passenger model
            TrainPassengerInfoModel passenger = (TrainPassengerInfoModel) JsonUtil.fromJson(data.getStringExtra(ExtraKey.Model.name()), new TypeToken<TrainPassengerInfoModel>() {}.getType());

            // set passenger model to list
            passengers.set(index, passenger);

            //get the passenger view
            View passengerView = passengerViews.get(index);

            // A null model reopens the input form for that passenger and hides the picked-name
            // summary.
            if (passenger == null) {
                //show form
                passengerView.findViewById(R.id.passenger_form_wrapper).setVisibility(View.VISIBLE);
                passengerView.findViewById(R.id.passenger_picked_wrapper).setVisibility(View.GONE);
            } else {
                //hide form
                passengerView.findViewById(R.id.passenger_picked_wrapper).setVisibility(View.VISIBLE);
                passengerView.findViewById(R.id.passenger_form_wrapper).setVisibility(View.GONE);

                //set passenger name and last name
                String passengerName = passenger.TPsg_GivenName + " " + passenger.TPsg_SurName;
                ((MyTextView) passengerView.findViewById(R.id.passengger_picked_name)).setText(passengerName);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reads the slot index stored under R.id.tagDate on the clicked view. The model may be
            // null for a passenger not yet entered, and it is sent as JSON anyway.
            case R.id.passenger_save_btn:
                //get Index
                int index = (int) v.getTag(R.id.tagDate);

                //get model
                TrainPassengerInfoModel model = passengers.get(index);

                Intent intent = new Intent(getActivity(), BlankActivity.class)
                        .putExtra("Code", ActivityCode.TrainPassengerInfo.getValue())
                        .putExtra(ExtraKey.Title.name(), getString(R.string.title_passenger_info))
                        .putExtra("FSLId", tslId)
                        .putExtra("SearchCID", searchId)
                        .putExtra(ExtraKey.Index.name(), index)
                        .putExtra(ExtraKey.Model.name(), JsonUtil.toJson(model, new TypeToken<TrainPassengerInfoModel>() {}.getType()));

                // Start form for result
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_detail:
                //if button is finish then just close activity
                if ((v.getTag() != null) && ((int) v.getTag() == R.id.code_finish)) {
                    getActivity().finish();

                    //else start booking
                } else {

                    View errorMessage = getView().findViewById(R.id.pisasir_passenger_error_msg);

                    List<TrainPassengerInfoModel> passengerList = new ArrayList<>();
                    errorMessage.setVisibility(View.GONE);
                    boolean isAllPassengerValid = true;
                    // The loop stops at the first empty slot and shows the shared error message.
                    // Filled slots get TPsg_Index set to their position: with three passengers and
                    // slot 1 empty, only slot 0 is indexed before the loop stops.
                    for (int i = 0; i < passengers.size(); i++) {
                        TrainPassengerInfoModel passenger = passengers.get(i);
                        if (passenger == null) {
                            isAllPassengerValid = false;
                            errorMessage.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            passenger.TPsg_Index = i;
                            passengerList.add(passenger);
                        }
                    }

                    // validate contact info
                    if (!validateContacts(emailEdit, phoneEdit)) {
                        isAllPassengerValid = false;
                    }

                    if (!isAllPassengerValid) {
                        return;
                    }

                    BookTrainRequest bookRequest = new BookTrainRequest();
                    bookRequest.TSL_Id = tslId;
                    bookRequest.ContactEmail = emailEdit.getText().toString();
                    bookRequest.ContactTell = phoneEdit.getText().toString();
                    // Only reached when no slot was null, so the list covers every passenger in
                    // order.
                    bookRequest.PassengerList = passengerList;
                    bookRequest.UserId = UserSession.userId;

                    request = new ApiRequest(this, RequestType.BookTrain);
                    request.send(bookRequest);

                    // The dialog is dismissed in the BookTrain branch of onResponse.
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_book));


                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrainItemModel[] models = (TrainItemModel[]) JsonUtil.fromJson(ContentCacheManager.get(102L).Content, new TypeToken<TrainItemModel[]>() {}.getType());

        // The current search id, read on every onCreate.
        tslId = IdGenerator.currentSearchId();

        // Fills the list with passengerCount nulls so that later set(index) calls work and booking
        // can detect empty slots.
        passengers = new ArrayList<>(Collections.nCopies(searchRequest.passengerCount, (TrainPassengerInfoModel) null));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_passenger_info, container, false);
        ((TrainActivity) getActivity()).setMenuArrowState(true);
        termsText = (MyTextView) view.findViewById(R.id.terms_text);
        termsText.setText(Html.fromHtml(getString(R.string.terms_text)));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        emailEdit = (MyEditText) view.findViewById(R.id.pisasir_passenger_email_edit);
        phoneEdit = (MyEditText) view.findViewById(R.id.pisasir_passenger_phone_edit);
        passengerContainer = (ViewGroup) view.findViewById(R.id.passengerContainer);

        // The placeholder item is what makes position 0 meaningless in onItemSelected.
        ArrayList<TrainPassengerInfoModel> preL = new ArrayList<>();
        TrainPassengerInfoModel blankItem = new TrainPassengerInfoModel();
        blankItem.TPsg_GivenName = getString(R.string.select_one);
        blankItem.TPsg_SurName = "";
        preL.add(blankItem);
        savedPassengerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, preL);

        // The food placeholder has Value 0 and Price 0 and is replaced once a non-empty list
        // arrives.
        ArrayList<FoodListItem> foodListItems = new ArrayList<>();
        FoodListItem foodListItem = new FoodListItem();
        foodListItem.Title = getString(R.string.food);
        foodListItem.Value = 0;
        foodListItem.Price = 0;
        foodListItems.add(foodListItem);

        deFoodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, foodListItems);
        // ArrayAdapter keeps the list it is given, so the return adapter gets its own copy.
        // Otherwise clearing one adapter would also empty the other.
        reFoodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new ArrayList<>(foodListItems));

        // Clears the container and rebuilds passengerViews so that view indexes match passengers
        // slots.
        passengerContainer.removeAllViews();
        passengerViews = new ArrayList<>();
        for (int i = 0; i < searchRequest.passengerCount; i++) {
            View passengerView = createPassengerView(i, passengerContainer);
            passengerViews.add(passengerView);
            passengerContainer.addView(passengerView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        bindViews(view);

        searchButton.setText(R.string.btn_submit_info);

        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is treated as a click on the same view; losing focus does nothing.
        if (hasFocus) {
            onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down, move and up each call onClick and are consumed. Any other action returns false and
        // passes through.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            onClick(v);
            return true;
        }

        return false;
    }
}
