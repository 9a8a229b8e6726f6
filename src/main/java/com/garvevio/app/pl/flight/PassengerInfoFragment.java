/*
 * Collects the details of every passenger and a contact email and phone for the chosen flight,
 * then sends the booking. onCreate sizes one empty slot per adult, child and infant from
 * searchParams, and onCreateView builds one clickable row per slot. onActivityCreated asks the
 * server for prefill data, which onResponse writes into the contact fields. Tapping a row opens an
 * editor activity with request code 8, and onActivityResult stores the returned model in the slot
 * with the same type and index. The action button checks that every slot is filled, builds a
 * BookFlightRequest and sends it; onResponse then opens the booking screen or turns the button
 * into a close button.
 */
package com.garvevio.app.pl.flight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.FlightsActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.BookFlight.BookFlightRequest;
import com.garvevio.model.service.BookFlight.BookFlightResponse;
import com.garvevio.model.service.BookFlight.PassengerInfoResponse;
import com.garvevio.model.service.BookFlight.SelectedFlightRequestModel;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.Passenger.PassengerModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.PassengerType;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassengerInfoFragment extends FlightsMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds one row per passenger, in the order adults, children, infants.
     */
    public ViewGroup passengerContainer;
    public MyEditText emailEdit;
    public MyEditText phoneEdit;

    public MyTextView messageText;

    /**
     * Search id copied into the info request, every passenger model, the editor intent and the
     * booking request.
     */
    public String fslId;
    /**
     * Holds the most recent ApiRequest: first the PassengerInfo request, then a new BookingFlight
     * request on each valid submit.
     */
    public ApiRequest request;
    /**
     * Created only when a booking is sent and dismissed in onResponse for BookingFlight.
     */
    public ProgressDialog progressDialog;

    /**
     * One slot per passenger of each type; a null slot means that passenger has not been entered
     * yet. The index of a slot matches the index of its row in the view list of the same type.
     */
    public List<PassengerInfoModel> adults;
    public List<PassengerInfoModel> children;
    public List<PassengerInfoModel> infants;

    /**
     * Rows in the same order as the slot lists, so onActivityResult can find the row to refresh
     * from the type and index alone.
     */
    public List<View> adultViews;
    public List<View> childViews;
    public List<View> infantViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FlightItemModel[] flights = (FlightItemModel[]) JsonUtil.fromJson(ContentCacheManager.get(101L).Content, new TypeToken<FlightItemModel[]>() {}.getType());
        // The search id ties the info request, the passenger editor and the booking request
        // together.
        fslId = IdGenerator.currentSearchId();

        // Filling with nulls gives each list a fixed length equal to the count, so set(index, ...)
        // in onActivityResult works without adding; with adultCount 0 the list is empty and no
        // adult rows are built.
        adults = new ArrayList<>(Collections.nCopies(searchParams.adultCount, (PassengerInfoModel) null));
        children = new ArrayList<>(Collections.nCopies(searchParams.childCount, (PassengerInfoModel) null));
        infants = new ArrayList<>(Collections.nCopies(searchParams.infantCount, (PassengerInfoModel) null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_flight_passenger_info, container, false);
        ((FlightsActivity) getActivity()).setMenuArrowState(true);
        messageText = (MyTextView) v.findViewById(R.id.message_text);
        messageText.setText(Html.fromHtml(getString(R.string.withdraw_rules_description)));
        // LinkMovementMethod makes the links in the HTML rules text respond to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        emailEdit = (MyEditText) v.findViewById(R.id.email_edit);
        phoneEdit = (MyEditText) v.findViewById(R.id.phone_edit);

        passengerContainer = (ViewGroup) v.findViewById(R.id.passengers);

        // Clears any rows left from an earlier inflation before the rows are rebuilt.
        passengerContainer.removeAllViews();

        infantViews = new ArrayList<>();
        // Each row is inserted at position i, ahead of the rows added in earlier loops, so infants
        // are added first and end up last. With 2 adults, 1 child and 1 infant the container goes
        // [INF0], then [CHD0, INF0], then [ADT0, ADT1, CHD0, INF0].
        for (int i = 0; i < searchParams.infantCount; i++)
        {
            View view = createPassengerView(PassengerType.INF, i, passengerContainer);
            infantViews.add(view);
            passengerContainer.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        childViews = new ArrayList<>();
        for (int i = 0; i < searchParams.childCount; i++)
        {
            View view = createPassengerView(PassengerType.CHD, i, passengerContainer);
            childViews.add(view);
            passengerContainer.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        adultViews = new ArrayList<>();
        for (int i = 0; i < searchParams.adultCount; i++)
        {
            View view = createPassengerView(PassengerType.ADT, i, passengerContainer);
            adultViews.add(view);
            passengerContainer.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        initViews(v);
        actionButton.setText(R.string.finalize_flight);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.flight_passenger_information);

        // The response arrives in onResponse under RequestType.PassengerInfo and fills the email
        // and phone fields.
        request = new ApiRequest(this, RequestType.PassengerInfo);
        SelectedFlightRequestModel selectedFlightRequestModel = new SelectedFlightRequestModel();
        selectedFlightRequestModel.FSL_Id = fslId;
        selectedFlightRequestModel.User_Id = UserSession.userId;
        request.send(selectedFlightRequestModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8 matches the request code used when a passenger row opens the editor.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK)
        {
            // A missing index falls back to 0 and a missing type to ADT, so a bare result updates
            // the first adult.
            int index = data.getIntExtra(ExtraKey.Index.name(), 0);
            PassengerType passengerType = PassengerType.fromValue(data.getIntExtra(ExtraKey.PassengerType.name(), PassengerType.ADT.getValue()));

            String json = data.getStringExtra(ExtraKey.Model.name());
            PassengerInfoModel passengerInfoModel = (PassengerInfoModel) JsonUtil.fromJson(json, new TypeToken<PassengerInfoModel>() {}.getType());

            // v stays null if the type matches none of the three cases.
            View v = null;
            switch (passengerType)
            {
                case ADT:
                    adults.set(index, passengerInfoModel);
                    v = adultViews.get(index);
                    break;
                case CHD:
                    children.set(index, passengerInfoModel);
                    v = childViews.get(index);
                    break;
                case INF:
                    infants.set(index, passengerInfoModel);
                    v = infantViews.get(index);
                    break;
            }
            // A null model puts the slot back into the not-specified state, which blocks
            // submission until it is filled again.
            if (passengerInfoModel == null)
            {
                v.findViewById(R.id.unspecified_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.specified_layout).setVisibility(View.GONE);
            }
            else
            {
                v.findViewById(R.id.specified_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.unspecified_layout).setVisibility(View.GONE);
                String passString;
                // Domestic flights show the Persian form of the name
                if (searchParams.flightType == FlightType.DomesticFlight.getValue())
                {
                    passString = passengerInfoModel.GivenNameFA + " " + passengerInfoModel.SurNameFA;
                }
                else
                {
                    passString = passengerInfoModel.GivenName + " " + passengerInfoModel.SurName;
                }
                MyTextView nameText = (MyTextView) v.findViewById(R.id.name_text);
                nameText.setText(passString);
             }
        }
    }

    /**
     * Clears old errors first, then runs both checks even if the first fails, so the email and
     * phone fields can both show an error after one tap. Returns true only when both pass.
     */
    public final boolean validateContact(MyEditText email, MyEditText phone)
    {
        boolean result = true;
        email.clearError();
        phone.clearError();

        if (!InputValidator.validateEmail(email, true))
        {
            result = false;
        }

        if (!InputValidator.validatePhone(phone, true))
        {
            result = false;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


        // The action button: a first tap submits the booking, and after a rejected booking the tag
        // makes it close the screen.
        if (id == R.id.detailButton)
        {
            // After a rejected booking the button only closes the screen
            if (v.getTag() != null && (Integer) v.getTag() == R.id.finishReportButton)
            {
                getActivity().finish();
                return;
            }
            View messageLayout = getView().findViewById(R.id.message_layout);
            // Each loop stops at the first empty slot and shows the message layout, but the other
            // loops and the contact check still run, so all the errors appear together.
            boolean isValid = true;
            List<PassengerInfoModel> passengerModels = new ArrayList<>();
            messageLayout.setVisibility(View.GONE);
            int index = 0;
            for( PassengerInfoModel model : adults)
            {
                if (model == null)
                {
                    isValid = false;
                    messageLayout.setVisibility(View.VISIBLE);
                    break;
                }
                // These fields are written into the stored models themselves, even when the submit
                // later fails validation.
                model.FSL_Id = fslId;
                // Psg_Index keeps counting across the three lists: with 2 adults, 1 child and 1
                // infant the indices are 0, 1, 2 and 3, in that order.
                model.Psg_Index = index;
                passengerModels.add(model);
                index++;
            }
            for( PassengerInfoModel model : children)
            {
                if (model == null)
                {
                    isValid = false;
                    messageLayout.setVisibility(View.VISIBLE);
                    break;
                }
                model.FSL_Id = fslId;
                model.Psg_Index = index;
                passengerModels.add(model);
                index++;
            }
            for( PassengerInfoModel model : infants)
            {
                if (model == null)
                {
                    isValid = false;
                    messageLayout.setVisibility(View.VISIBLE);
                    break;
                }
                model.FSL_Id = fslId;
                model.Psg_Index = index;
                passengerModels.add(model);
                index++;
            }

            if (!validateContact(emailEdit, phoneEdit))
            {
                isValid = false;
            }

            // Nothing is sent while any slot is empty or a contact field fails its check.
            if (!isValid)
            {
                return;
            }

            BookFlightRequest bookFlightRequest = new BookFlightRequest();
            bookFlightRequest.FSL_Id = fslId;
            bookFlightRequest.UserId = UserSession.userId;
            ContactInfoModel contactInfoModel = new ContactInfoModel();
            contactInfoModel.Email = emailEdit.getText().toString();
            contactInfoModel.PhoneNumber = phoneEdit.getText().toString();

            PassengerModel passengerModel = new PassengerModel();
            passengerModel.PassengerInfo = passengerModels;
            passengerModel.ContactInfoModel = contactInfoModel;

            bookFlightRequest.PassengerModel = passengerModel;

            request = new ApiRequest(this, RequestType.BookingFlight);
            request.send(bookFlightRequest);

            // The dialog stays up until the BookingFlight response reaches onResponse.
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
        }
        else if (id == R.id.passport_layout)
        {
            // Reads the Index and PassengerType tags that createPassengerView puts on each row.
            int index = (int) v.getTag(R.id.Index);
            PassengerType passengerType = (PassengerType) v.getTag(R.id.PassengerType);
            PassengerInfoModel passengerInfoModel = null;
            switch (passengerType)
            {
                case ADT:
                    passengerInfoModel = adults.get(index);
                    break;
                case CHD:
                    passengerInfoModel = children.get(index);
                    break;
                case INF:
                    passengerInfoModel = infants.get(index);
                    break;
            }
            // The editor gets the current model as JSON, or null for an unfilled slot, together
            // with the type and index, so the result can be written back to the same slot.
            startActivityForResult(new Intent(getActivity(), BlankActivity.class).putExtra("Code", ActivityCode.FlightPassengerInfo.getValue())
                    .putExtra(ExtraKey.Title.name(), getString(R.string.passenger_info)).putExtra("FSLId", fslId).putExtra("SearchCID", searchCid)
                    .putExtra(ExtraKey.PassengerType.name(), passengerType.getValue())
                    .putExtra(ExtraKey.Index.name(), index)
                    .putExtra(ExtraKey.Model.name(), JsonUtil.toJson(passengerInfoModel, new TypeToken<PassengerInfoModel>() {}.getType())), 8);
        }
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object response) {
        switch (requestType)
        {
            // A failed prefill leaves the fields empty and shows no messages.
            case PassengerInfo:
                if (resultStatus == ResultStatus.Success)
                {
                    PassengerInfoResponse infoResponse = (PassengerInfoResponse) response;
                    emailEdit.setText(infoResponse.PassengerModel.ContactInfoModel.Email);
                    phoneEdit.setText(infoResponse.PassengerModel.ContactInfoModel.PhoneNumber);
                    showMessages(getView(), infoResponse.MessageList);
                }

                break;
            case BookingFlight:
                // Dismissed before the status is checked, so the dialog closes on success and on
                // failure alike.
                progressDialog.dismiss();
                // Runs for every result status; the screen change below happens only on Success.
                GeneralPLS.handleResult(getActivity(), resultStatus, response, false);
                if (resultStatus == ResultStatus.Success)
                {
                    BookFlightResponse bookFlightResponse = (BookFlightResponse) response;

                    // Clears the close tag, so after a successful call the button does not act as
                    // a close button.
                    detailButton.setTag(null);
                    Intent intent = null;

                    switch (bookFlightResponse.Status)
                    {
                        case Success:
                            intent = new Intent(getContext(), BookingActivity.class)
                                    .putExtra("FSLId", bookFlightResponse.FSL_Id);
                            break;
                        // Same booking screen as Success, with Mode 1 added to the intent.
                        case BookWithPriceChange:
                            intent = new Intent(getContext(), BookingActivity.class)
                                    .putExtra("FSLId", bookFlightResponse.FSL_Id)
                                    .putExtra("Mode", 1);
                            break;
                        // Any other booking status shows its message, relabels the action button
                        // and tags it so the next tap finishes the activity. The return skips the
                        // navigation below.
                        default:
                            GeneralPLS.showResponseStatus(getActivity(), bookFlightResponse.Status, bookFlightResponse.EndUserMessage);
                            actionButton.setText(R.string.return_to_list);
                            detailButton.setTag(R.id.finishReportButton);
                            return;
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Inflates one passenger row labelled by its type and its one-based number: index 0 of type
     * CHD is shown as the first child. It tags the row with its index and type and registers this
     * fragment as its click listener.
     */
    public final View createPassengerView(PassengerType passengerType, int index, ViewGroup container)
    {
        View result = LayoutInflater.from(getContext()).inflate(R.layout.item_route_passenger, container, false);
        MyTextView passText = (MyTextView) result.findViewById(R.id.passengerHeader);

        passText.setText(getString(R.string.passenger_number, CoupeTypeFormatter.format(getContext(), passengerType), GeneralPLS.getPassengerCountLabel(getContext(), index + 1)));

        passText = (MyTextView) result.findViewById(R.id.passenger_text);
        passText.setText(CoupeTypeFormatter.format(getContext(), passengerType) + " " + GeneralPLS.getPassengerCountLabel(getContext(), index + 1));

        result.setTag(R.id.Index, index);
        result.setTag(R.id.PassengerType, passengerType);

        result.setOnClickListener(this);
        return result;
    }

    /**
     * Appends one line per message, prefixed with a dash and shown in the danger colour, and
     * reveals both the list and its parent. A null or empty list changes nothing. Each call adds
     * to the lines already there and does not clear them. Any exception is logged and not
     * rethrown.
     */
    public final void showMessages(View view, List<String> messages) {

        try
        {
            if (messages == null || messages.isEmpty())
            {
                return;
            }

            LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_list_layout);

            for (int i = 0; i < messages.size(); i++)
            {

                MyTextView message = new MyTextView(getContext(), null, R.style.Base);

                message.setText("- " + messages.get(i));
                message.setTextColor(getResources().getColor(R.color.danger));
                messageLayout.addView(message);
            }

            messageLayout.setVisibility(View.VISIBLE);
            ((ViewGroup) messageLayout.getParent()).setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            AppLogger.log("load message exceptions failed", ex.getMessage(), LogLevel.Error);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is handled exactly like a click on the same view, so focusing a row opens
        // its editor.
        if (hasFocus)
        {
            onClick(v);
        }
    }

    // Keeps the two gender radio buttons mutually exclusive
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        View secondToggle = null;

        switch (buttonView.getId())
        {
            case R.id.femaleToggle:
                // The partner button is looked up in the same parent, so each passenger's pair of
                // buttons is handled on its own.
                secondToggle = ((View) buttonView.getParent()).findViewById(R.id.maleToggle);
                break;
            case R.id.maleToggle:
                secondToggle = ((View) buttonView.getParent()).findViewById(R.id.femaleToggle);
                break;
            // Any other button is left alone.
            default:
                return;

        }

        ((MyRadioButton) secondToggle).setChecked(!isChecked);
    }

    /**
     * dateText must be set before the dialog calls back into onPositiveActionClicked, or writing to it throws.
     */
    public static class DateTextBuilder extends DatePickerDialog.Builder {
        /**
         * Target view for the picked date; it must be set before the dialog is shown.
         */
        public MyTextView dateText;

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            // Only delegates; dateText stays as it was.
            super.onNegativeActionClicked(fragment);
        }

        // Writes the picked date into the text view and keeps its raw value as the tag
        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
            // The month from the dialog is zero-based, hence the +1, so month index 0 is shown as
            // 1. The parts are not zero-padded.
            this.dateText.setText(String.format("%d/%d/%d", dialog.getYear(), dialog.getMonth() + 1, dialog.getDay()));
            // The tag holds the dialog's raw date value as a Long, for code that needs more than
            // the display text.
            this.dateText.setTag(Long.valueOf(dialog.getDate()));
            super.onPositiveActionClicked(fragment);
        }
    }
}
