/*
 * Runs the bus booking screen. It loads the default contact details and the seat rules for the
 * chosen service, then draws a seat map whose taps fill the seat list. It collects one adult
 * passenger through an editor opened with startActivityForResult and sends a booking request.
 * Every server call goes through the request field and comes back to onResponse, which branches on
 * the request type. Booking cannot start until the single passenger slot is filled, at least one
 * seat is chosen, and the email and phone fields pass validation.
 */
package com.garvevio.app.pl.bus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ItineraryFormatter;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.SeatMapUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.BusActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Bus.BookBusRequest;
import com.garvevio.model.service.Bus.BookBusResponse;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusRulesResponseModel;
import com.garvevio.model.service.Bus.BusSelectedSeatsModel;
import com.garvevio.model.service.Bus.BusServiceDetail;
import com.garvevio.model.service.Bus.SelectedBusRequestModel;
import com.garvevio.model.service.Bus.SelectedBusResponseModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.ResponseStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusPassengerInfoFragment extends BusesMasterFragment implements View.OnClickListener, ResponseListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    public MyTextView termsText;
    public String fslId;
    public MyEditText emailEditText;
    public MyEditText phoneEditText;
    public ViewGroup passengerContainer;
    public Bundle arguments;
    /**
     * Seat numbers chosen on the seat map, kept as strings. After each tap this field and
     * selectedSeats refer to the same list, and the booking converts each entry with
     * Integer.valueOf, so an entry that is not numeric would throw NumberFormatException.
     */
    public ArrayList<String> seats;
    /**
     * Raw JSON of the chosen bus item, taken from the BusServiceId argument. serviceId is parsed
     * out of it.
     */
    public String busServiceId = "";
    public String serviceId;
    public ArrayList<String> selectedSeats = new ArrayList<>();
    public RelativeLayout seatsLayout;
    public ViewGroup seatsContainer;
    public MyTextView seatsText;
    public ProgressDialog loadingDialog;
    public ApiRequest request;
    public ProgressDialog bookingDialog;
    /**
     * One slot per passenger, matched by position with passengerViews. A null slot means that
     * passenger has not been entered yet.
     */
    public List<PassengerInfoModel> passengers;
    public List<View> passengerViews;
    public TableRow submitRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exactly one slot is created, and it starts as null. onActivityResult fills it, and
        // onClick refuses to book while it is still null.
        passengers = new ArrayList<>(Collections.nCopies(1, null));
        // The current search id, read once. The same value goes to the passenger editor and to
        // the booking screen after a successful booking.
        fslId = IdGenerator.currentSearchId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hotel_booking, container, false);
        ((BusActivity) getActivity()).setActionViewVisible(true);
        //getBundle
        arguments = getArguments();

        if (arguments != null)
        {
         // If the argument is absent, busServiceId becomes null and serviceId stays null, so the
         // later requests carry a null ServiceID.
         busServiceId = arguments.getString("BusServiceId");
         if (busServiceId !=null)
           serviceId=new Gson().fromJson(busServiceId,BusItemModel.class).iD;

        }
        //findViews

        termsText = view.findViewById(R.id.tvShortPolicies);
        // The terms string is HTML. LinkMovementMethod is what makes its links respond to taps.
        termsText.setText(Html.fromHtml(getString(R.string.terms_of_use)));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        emailEditText = view.findViewById(R.id.etEmail);
        phoneEditText = view.findViewById(R.id.etPhoneNumber);
        passengerContainer = view.findViewById(R.id.llPasengerContainer);
        submitRow = view.findViewById(R.id.trSubmit);
        submitRow.setOnClickListener(this);
        seatsText = view.findViewById(R.id.seatsText);
        seatsLayout = view.findViewById(R.id.relSelectedSeatsList);


        passengerContainer.removeAllViews();
        passengerViews = new ArrayList<>();
        seats = new ArrayList<>();

        bindViews(view);
        searchButton.setText(R.string.cancel_request);


        passengerViews = new ArrayList<>();
        // The loop runs once, which matches the single slot in passengers. The loop index becomes
        // the row's tag and the slot index.
        for (int i = 0; i < 1; i++) {
            View passengerView = createPassengerView(PassengerType.ADT, i, passengerContainer);
            passengerViews.add(passengerView);
            passengerContainer.addView(passengerView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // This starts the GetBusRules request while the view is being built, before
        // onActivityCreated replaces the request field with the BusPassengerGet call. Each reply
        // still reaches the correct branch of onResponse because that method switches on the
        // request type.
        loadBusRules();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.bus_booking_title);
        ((MasterActivity)getActivity())
                .setSubtitle(getResources().getString(R.string.depart_date) + ": " + DateFormatter.formatDate(search.departDate) + " " + ItineraryFormatter.format(search,getContext()));
        // The model is built before the login check. If the user is not logged in, the toast and
        // the login screen are shown and this fragment's activity finishes without sending
        // anything.
        request = new ApiRequest(this, RequestType.BusPassengerGet);
        SelectedBusRequestModel requestModel = new SelectedBusRequestModel();
        requestModel.BSL_ID = IdGenerator.currentSearchId();

        requestModel.ServiceID =  serviceId;

        if (!UserSession.isLoggedIn()){
            GeneralPLS.showToast(R.string.login_message , Toast.LENGTH_LONG);
            startActivityForResult(new Intent(getContext(), LoginActivity.class), 12);
            getActivity().finish();
            return;
        } else

            requestModel.UserId = UserSession.userId;

        request.send(requestModel);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 13 is the one used when the passenger editor is opened from onClick. Any
        // other code, or a cancelled result, leaves the screen unchanged.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            int index = data.getIntExtra(ExtraKey.Index.name(), 0);
            // When an extra is missing, these reads fall back to index 0 and type ADT.
            PassengerType type = PassengerType.fromValue(data.getIntExtra(ExtraKey.PassengerType.name(), PassengerType.ADT.getValue()));
            PassengerInfoModel passenger = JsonUtil.fromJson(data.getStringExtra(ExtraKey.Model.name()), new TypeToken<PassengerInfoModel>() {
            }.getType());
            View v = null;
            switch (type) {

                case ADT:
                    passengers.set(index, passenger);
                    v = passengerViews.get(index);
                    break;

            }
            // A null model shows the empty-row layout. A non-null model shows the info layout with
            // the given name and surname joined by one space.
            if (passenger == null) {
                v.findViewById(R.id.tbl_empty).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tbl_info).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.tbl_info).setVisibility(View.VISIBLE);
                v.findViewById(R.id.tbl_empty).setVisibility(View.GONE);
                String name = passenger.GivenNameFA + " " + passenger.SurNameFA;
                ((MyTextView) v.findViewById(R.id.tvName)).setText(name);
            }
        }
    }

    /**
     * Builds one passenger row. The index and type are stored as tags so that onClick can find the
     * matching slot in passengers. The title counts from 1, so index 0 is labelled as passenger 1.
     */
    public final View createPassengerView(PassengerType passengerType, int index, ViewGroup parent) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.fcand_add_passenger, parent, false);
        ((MyTextView) row.findViewById(R.id.tvAdd)).setText(getString(R.string.add_passenger));
        ((MyTextView) row.findViewById(R.id.tvPassengerTitle)).setText(CoupeTypeFormatter.format(getContext(), passengerType) + " " + GeneralPLS.getPassengerCountLabel(getContext(), index + 1));
        row.setTag(R.id.tag_first, index);
        row.setTag(R.id.tag_second, passengerType);
        row.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        int index;
        PassengerType type;
        PassengerInfoModel passenger = null;
        switch (v.getId()) {

            // If the submit view carries the tag that onResponse sets after an unrecoverable
            // booking status, tapping it only closes the screen.
            case R.id.continueButton:
                // After a failed booking the submit button closes the screen
                if (v.getTag() != null &&
                        ((Integer) v.getTag()) == 2131297057) {
                    getActivity().finish();
                    return;
                }


                View emptyInfoLayout = getView().findViewById(R.id.tvNoPass);
                List<PassengerInfoModel> passengerList = new ArrayList<>();
                emptyInfoLayout.setVisibility(View.GONE);
                int counter = 0;
                boolean result = true;
                // The loop stops at the first empty slot and shows the no-passenger notice.
                // Otherwise each passenger is copied into passengerList in order.
                for (PassengerInfoModel p : passengers) {
                    if (p == null) {
                        emptyInfoLayout.setVisibility(View.VISIBLE);
                        result = false;
                        break;
                    }
                    // Each passenger carries the search id as FSL_Id. Psg_Index is the position
                    // in the list, counting from 0.
                    p.FSL_Id = IdGenerator.currentSearchId();
                    p.Psg_Index = counter;

                    passengerList.add(p);
                    counter++;
                }


                // validateInputs runs even when a passenger is missing, so every field error
                // appears at once before the method returns.
                if (!validateInputs(emailEditText, phoneEditText))
                    result = false;


                if (result == false)

                    return;


                BookBusRequest book = new BookBusRequest();
                book.BSL_ID = IdGenerator.currentSearchId();

                book.ServiceID = serviceId;
                book.CreatorUserId = UserSession.userId;
                book.OwnerUserId = UserSession.userId;
                book.Seats = new ArrayList<>();

                // Each chosen seat gets the first passenger's title as its gender. For example,
                // seats ["12","13"] with a passenger titled Mr become two seat entries, numbers 12
                // and 13, both marked Mr.
                for (int i=0 ; i<seats.size(); i++){
                    BusSelectedSeatsModel s = new BusSelectedSeatsModel();
                    s.Number = Integer.valueOf(seats.get(i));
                    if(passengerList.get(0) != null)
                    s.Gender = passengerList.get(0).Psg_Title;
                    book.Seats.add(s);
                }

                // The booking name always comes from the first passenger. The loop above
                // guarantees that entry is present at this point.
                book.FirstName = passengerList.get(0).GivenNameFA;
                book.LastName  = passengerList.get(0).SurNameFA;
                book.ContactEmail = emailEditText.getText().toString();
                book.ContactMobile = phoneEditText.getText().toString();



                request = new ApiRequest(this, RequestType.BookingBus);
                request.send(book);

                // The dialog is dismissed in the BookingBus branch of onResponse.
                bookingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.request_booking));


                break;

            case R.id.trPassengerInfo:

                // These tags were set by createPassengerView. The stored model, which may be null,
                // is sent to the editor as JSON so that it can be prefilled.
                index = (int) v.getTag(R.id.tag_first);
                type = (PassengerType) v.getTag(R.id.tag_second);
                switch (type) {

                    case ADT:
                        passenger = passengers.get(index);
                        break;

                }
                startActivityForResult(new Intent(getActivity(), BlankActivity.class)
                        .putExtra("Code", ActivityCode.BusPassengerInfo.getValue())
                        .putExtra(ExtraKey.Title.name(), getString(R.string.passenger_details))
                        .putExtra("FSLId", fslId)
                        .putExtra("SearchCID", searchCid)
                        .putExtra(ExtraKey.PassengerType.name(), type.getValue())
                        .putExtra(ExtraKey.Index.name(), index)
                        .putExtra(ExtraKey.Model.name(), JsonUtil.toJson(passenger, new TypeToken<PassengerInfoModel>() {
                        }.getType())), 13);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is treated exactly like a tap.
        if (hasFocus)
            onClick(v);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object data) {
        Intent intent = null;
        switch (requestType) {

            case BusPassengerGet:

                // On success the contact fields take the server's default contact, or are cleared
                // when there is none, and any server messages are listed. A failed call breaks out
                // of the switch and ends in onBackPressed.
                if (status == ResultStatus.Success) {
                    SelectedBusResponseModel response = (SelectedBusResponseModel)data;
                    if (response.DefaultContact != null) {
                        emailEditText.setText(response.DefaultContact.Email);
                        phoneEditText.setText(response.DefaultContact.PhoneNumber);
                    } else {
                        emailEditText.setText("");
                        phoneEditText.setText("");
                    }

                    showMessages(getView(), response.MessageList);

                    return;
                }
                break;

            case GetBusRules:

                // This dismisses the dialog opened by loadBusRules. The map is drawn only when
                // both the transport status and the response's own Status report success. A
                // transport success with any other inner status returns quietly, while a transport
                // failure leaves the screen.
                loadingDialog.dismiss();
                GeneralPLS.handleResponse(status, data, false);
                if (status == ResultStatus.Success) {
                    BusRulesResponseModel responsemodel = (BusRulesResponseModel) data;

                    if (responsemodel.Status == ResponseStatus.Success) {
                        showSeatMap(responsemodel.data.busServiceDetail);
                    }
                    return;
                }
                break;

            case BookingBus:
                // This dismisses the dialog shown after the booking was sent. The button tag is
                // cleared so that any earlier close-on-tap marker no longer applies.
                bookingDialog.dismiss();

                GeneralPLS.handleResult(getActivity(), status, data, false);
                if (status == ResultStatus.Success) {
                    BookBusResponse r = (BookBusResponse) data;
                    continueButton.setTag(null);
                    switch (r.Status) {
                        case Success:
                            // A normal success opens the booking screen with the search id, the
                            // new BookId and the seat list.
                            intent = new Intent(getContext(), BookingActivity.class).putExtra("FSLId", fslId)
                                    .putExtra("BookId", r.BookId)
                                    .putExtra("FlightType", ProductType.Bus.getValue())
                                    .putStringArrayListExtra("SeatsList", seats);
                            break;
                        case BookWithPriceChange:
                            // In this case the FSLId extra carries the BookId, and Mode is set to
                            // 1.
                            intent = new Intent(getContext(), BookingActivity.class).putExtra("FSLId", r.BookId).putExtra("Mode", 1);
                            break;
                        default:
                            GeneralPLS.showResponseStatus(getActivity(), r.Status, r.EndUserMessage);
                            // For this message code, seats and selectedSeats are both replaced by
                            // one new empty list, and the seat map is fetched again so the user
                            // can pick again.
                            if(r.MessageCode.equals("20460104")) {
                                ArrayList<String> seatss = new ArrayList<>();
                                seats = selectedSeats = seatss;
                                loadBusRules();
                                return;
                            }
                            // For every other status, the button text changes, and the tag set on
                            // continueButton makes its next tap finish the activity.
                            searchButton.setText(R.string.iata_message);
                            continueButton.setTag(2131297057);
                            return;
                    }

                    startActivity(intent);
                    getActivity().finish();
                    return;
                }

                break;

            default:
                return;
        }
        // This line is reached only by the break paths above, that is, when a BusPassengerGet,
        // GetBusRules or BookingBus call does not report success.
        getActivity().onBackPressed();
    }

    /**
     * Every check runs rather than stopping at the first failure, so the seat toast and both field
     * errors can appear together. The method returns true only if all three checks pass.
     */
    public final boolean validateInputs(MyEditText email, MyEditText phone){
        boolean result = true;
        email.clearError();
        phone.clearError();

        if (seats== null || seats.size()==0){
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.seat_required), Toast.LENGTH_LONG).show();
            result = false;
        }

        if (!InputValidator.validateEmail(email, true))
            result = false;
        if (!InputValidator.validatePhone(phone, true))
            result = false;


        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            // Keeps the two gender buttons under the same parent mutually exclusive. When Female
            // is checked, Male is set to unchecked. Male's own callback then sets Female to
            // checked, which is already its state, so the chain stops there.
            case R.id.radFemale:
                View activeParent = (View) buttonView.getParent();
                ((MyRadioButton) activeParent.findViewById(R.id.radMale)).setChecked(!isChecked);
                break;
            case R.id.radMale:
                activeParent = (View) buttonView.getParent();
                ((MyRadioButton) activeParent.findViewById(R.id.radFemale)).setChecked(!isChecked);
                break;
        }

    }

    /**
     * Opens a loading dialog that the GetBusRules branch of onResponse dismisses, then sends the
     * rules request for the current search and service. This method also runs again after the
     * booking asks for new seats.
     */
    public void loadBusRules(){

        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        loadingDialog.show();


        SelectedBusRequestModel busrules = new SelectedBusRequestModel();
        busrules.BSL_ID = IdGenerator.currentSearchId();
        busrules.ServiceID = serviceId;
        busrules.UserId = UserSession.userId;
        busrules.CreatorUserId = UserSession.userId;

        request = new ApiRequest (this, RequestType.GetBusRules);
        request.send(busrules);
    }

    public void showSeatMap(final BusServiceDetail item){
        seatsLayout.setVisibility(View.VISIBLE);

        View parentContainer = getView();
        seatsContainer = parentContainer.findViewById(R.id.flightSeatsContainer);

        // Each seat tap toggles that seat in selectedSeats. seats is then pointed at the same
        // list, so both the booking and validateInputs see the current choice.
        SeatMapUtils.drawSeatMap(getContext(),item,seatsContainer,true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = BusPassengerInfoFragment.this.getContext();
                ArrayList<String> selectedSeatsList = selectedSeats;
                SeatMapUtils.toggleSeat(context,v,selectedSeatsList);
                selectedSeats = selectedSeatsList;
                seats = selectedSeats;

                if (seats.size()==0)
                    seatsText.setText(BusPassengerInfoFragment.this.getContext().getResources().getString(R.string.select_a_seat));
                else {
                    // The list text is shown without its brackets. For example, [12, 13] is
                    // displayed as 12, 13, and an empty list shows the select-a-seat prompt
                    // instead.
                    String seats_text = seats.toString();

                    seats_text = seats_text.replace("[","");
                    seats_text = seats_text.replace("]","");
                    seatsText.setText(seats_text);
                }
                Log.d("Seats", "Seats List: "+seats.toString());
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Appends one orange line per message, each prefixed with "- ", to whatever llMessages already
     * holds. It then makes that layout and its parent visible.
     */
    public final void showMessages(View view, List<String> messages) {
        try {
            if (messages != null && !messages.isEmpty()) {
                LinearLayout ll = view.findViewById(R.id.llMessages);
                for (int i = 0; i < messages.size(); i++) {
                    MyTextView tv = new MyTextView(getContext(), null, R.style.redTextView);
                    tv.setText("- " + messages.get(i));
                    tv.setTextColor(getResources().getColor(R.color.orange));
                    ll.addView(tv);
                }
                ll.setVisibility(View.VISIBLE);
                ((ViewGroup) ll.getParent()).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while building the message rows is logged and does not reach the caller.
            AppLogger.log("load message exceptions failed", e.getMessage(), LogLevel.Error);
        }
    }
}
