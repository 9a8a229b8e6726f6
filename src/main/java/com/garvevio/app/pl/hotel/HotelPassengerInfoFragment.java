/*
 * Shows the guest-details step of a hotel booking and submits the booking. onCreate loads the
 * cached search and sizes one empty guest slot per passenger. onActivityCreated then asks the
 * server for room details, and onResponse hands them to showRooms, which builds one view per
 * guest. Tapping a guest view opens an editor activity whose result fills that guest's slot in
 * onActivityResult. The final action button validates every slot and the contact and transfer
 * fields, sends a BookHotel request, and moves on to BookingActivity once the server reports
 * success.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.EditTextHelper;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.HotelSearch;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Hotel.BookHotelRequestModel;
import com.garvevio.model.service.Hotel.GuestInformation;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelRoomSelectModel;
import com.garvevio.model.service.Hotel.HotelRoomSelectResponseModel;
import com.garvevio.model.service.Hotel.HotelSelectModel;
import com.garvevio.model.service.Hotel.HotelTransferInfo;
import com.garvevio.model.service.enums.GuestType;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.ResponseStatus;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotelPassengerInfoFragment extends HotelMasterFragment implements View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, ResponseListener {
    public MyEditText emailInput, telInput;
    public MyEditText departVehicleInput, arrivalVehicleInput;
    public MyEditText departTimeInput, arrivalTimeInput;
    public ViewGroup roomContainer;
    /**
     * Guest views in booking-wide order, so position n here matches slot n of guestInformations
     * and the GuestIndex passed to and returned from the editor activity.
     */
    public List<View> guestViews;
    public MyTextView termsText;
    public CardView transferCard;
    public ScrollView scrollView;
    public ApiRequest apiRequest;
    public ProgressDialog progressDialog;
    /**
     * Search id taken from IdGenerator in onCreate and sent as HSL_ID in both the room request and
     * the booking request.
     */
    public String fslId;
    /**
     * One slot per passenger; a null entry means that guest's details have not been entered yet,
     * and booking is blocked while any slot is null.
     */
    public ArrayList<GuestInformation> guestInformations;
    public HotelType hotelType;
    /**
     * Kept from the room response so the guest editor can be told the room type name of the room a
     * guest belongs to.
     */
    public HotelRoomSelectResponseModel roomSelectResponse;

    /**
     * The tags carry everything onClick needs to open the editor for this guest, so the view
     * itself holds no other guest state.
     */
    public final View createGuestView(GuestType type, int i, int index, int roomNumber, int age, ViewGroup roomContainer) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_guest_hotel_view, roomContainer, false);
        ((MyTextView) view.findViewById(R.id.textViewTitle)).setText(getString(R.string.guestInfoTitle, getString(CoupeTypeFormatter.getLabel(type)), GeneralPLS.getPassengerCountLabel(getContext(), index + 1)));
        ((MyTextView) view.findViewById(R.id.view)).setText(getString(CoupeTypeFormatter.getLabel(type)) + " " + GeneralPLS.getPassengerCountLabel(getContext(), index + 1));
        // Counts only within one guest type of one room, so a room's first child also gets index
        // 0.
        view.setTag(R.id.seatNumberTag, index); // index of guest in room
        view.setTag(R.id.guestTypeTag, type); // Adult or Child
        view.setTag(R.id.guestAgeTag, age); // child age
        view.setTag(R.id.roomIndexTag, roomNumber); // room index
        view.setTag(R.id.guestNumberTag, i); // guest index in whole booking
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Rebuilds the room list from scratch, taking the room count from the response and the adult,
     * child and age counts from the cached search. Within each room, adults come before children,
     * while i runs across the whole booking. With two adults and one child in room 0 and one adult
     * in room 1, guest numbers are 0 and 1 for the adults, 2 for the child, and 3 for room 1's
     * adult.
     */
    public final void showRooms(View view, HotelRoomSelectResponseModel result) {
        roomSelectResponse = result;
        emailInput.setText(result.HotelContactEmail);
        telInput.setText(result.HotelContactTel);
        // Clearing first keeps a repeated response from stacking a second copy of the rooms.
        roomContainer.removeAllViews();
        int i = 0;
        guestViews = new ArrayList<>();
        for (int roomNumber = 0; roomNumber < result.HotelSearchLogModel.RoomGuests.length; roomNumber++) {
            View roomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_passenger_info_room_listitem, roomContainer, false);
            ((MyTextView) roomView.findViewById(R.id.textViewRoomTitle)).setText(getString(R.string.passengerInfoRoomTitle, roomNumber + 1));
            ((MyTextView) roomView.findViewById(R.id.textViewRoomName)).setText(result.HotelRooms[roomNumber].RoomTypeName);
            roomContainer.addView(roomView);
            // Without a cached search only the room headers are drawn, and no guest views exist.
            if (search != null) {
                for (int childIndex = 0; childIndex < search.RoomGuests[roomNumber].AdultCount; childIndex++) {
                    View childView = createGuestView(GuestType.Adult, i, childIndex, roomNumber, 0, roomContainer);
                    guestViews.add(childView);
                    roomContainer.addView(childView);
                    i++;
                }
                for (int childIndex = 0; childIndex < search.RoomGuests[roomNumber].ChildCount; childIndex++) {
                    // ChildAge is indexed by the child's position within its room, matching
                    // childIndex here.
                    View childView = createGuestView(GuestType.Child, i, childIndex, roomNumber, search.RoomGuests[roomNumber].ChildAge[childIndex], roomContainer);
                    guestViews.add(childView);
                    roomContainer.addView(childView);
                    i++;
                }
            }
        }

    }


    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object responseModel) {
        switch (requestType) {
            // Room details arrive here from the request sent in onActivityCreated.
            case GetHotelPassengerInfo:
                // A failed request hands back an error object, so result is then null. The dialog
                // is dismissed whatever the outcome.
                HotelRoomSelectResponseModel result = responseModel instanceof HotelRoomSelectResponseModel ? (HotelRoomSelectResponseModel) responseModel : null;
                GeneralPLS.handleResult(getActivity(), resultStatus, responseModel, false);
                progressDialog.dismiss();
                // Rooms are drawn only when both the transport and the server status report
                // success; otherwise the dialog has been dismissed and handleResult deals with the
                // outcome.
                if (resultStatus == ResultStatus.Success && result != null && result.Status == ResponseStatus.Success) {
                    showRooms(getView(), result);
                    resetContainer();
                    reset();
                }
                break;
            // Booking reply for the request sent from the action button.
            case BookHotel:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), resultStatus, responseModel, false);
                if (resultStatus == ResultStatus.Success) {
                    // The cast is done only after transport success, since a failed request
                    // returns an error object instead.
                    BaseResponse response = (BaseResponse) responseModel;
                    switch (response.Status) {
                        case Success:
                            // Passes the same search id and cache id on so the booking screen can
                            // find this booking.
                            startActivity(new Intent(getContext(), BookingActivity.class).putExtra("FSLId", fslId).putExtra("FlightType", ProductType.Hotel.getValue()).putExtra("SearchCID", AppState.searchCid));
                            // Finishing the host activity removes this form from the back stack
                            // once the booking exists.
                            getActivity().finish();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Every check runs even after an earlier one fails, so all invalid fields show their errors at
     * once. The time fields exist only for domestic hotels and may be left empty; only non-empty
     * text is checked. Both time fields reuse the departure-time error message.
     */
    public final boolean validateInputs(MyEditText emailInput, MyEditText telInput) {
        boolean result = true;
        emailInput.validate();
        telInput.validate();
        if (!InputValidator.validateEmail(emailInput, true)) result = false;
        if (!InputValidator.validatePhone(telInput, true)) result = false;
        if (this.departTimeInput != null && !departTimeInput.getText().toString().equals("")) {
            if (!isValidTime(this.departTimeInput.getText().toString())) {
                result = false;
                this.departTimeInput.setError(getResources().getString(R.string.departTimeErrorMessage));
            }
        }
        if (this.arrivalTimeInput != null && !this.arrivalTimeInput.getText().toString().equals("")) {
            if (!isValidTime(this.arrivalTimeInput.getText().toString())) {
                result = false;
                this.arrivalTimeInput.setError(getResources().getString(R.string.departTimeErrorMessage));
            }
        }
        return result;
    }

    /**
     * Returns true only when the whole string parses as a strict 24-hour time. "09:30" passes;
     * "25:00" fails because leniency is off; "09:30x" fails because parsing stops at index 5 while
     * the length is 6.
     */
    public boolean isValidTime(String timeStr) {
        boolean result = false;
        try {
            // The whole text must be a valid 24-hour time: an hour, a colon and minutes, with
            // nothing after that.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            // This parse overload returns null on failure instead of throwing, so the code raises
            // ParseException itself to reach the shared failure path.
            if (sdf.parse(timeStr, pos) == null || pos.getIndex() != timeStr.length())
                throw new ParseException(timeStr, pos.getErrorIndex());
            result = true;
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Runs after onCreate, so fslId is already set when the room request is built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.mnuHotel);
        HotelRoomSelectModel request = new HotelRoomSelectModel();
        request.Hotel = new HotelSelectModel();
        request.Hotel.HSL_ID = fslId;
        // The selected hotel comes from AppState, set elsewhere; its key and the chosen room
        // combination identify which rooms to load.
        HotelInfoResult hi = (HotelInfoResult) AppState.hotelResult.getData();
        request.Hotel.HotelSelectKey = hi.HotelSelectKey;
        request.SelectedCombinationIndex = AppState.selectedCombinationIndex;
        request.UserId = UserSession.userId;
        request.CreatorUserId = UserSession.userId;
        apiRequest = new ApiRequest(this, RequestType.GetHotelPassengerInfo);
        apiRequest.send(request);
        // Dismissed in onResponse whatever the outcome.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progressDialogLoadingWait));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used when onClick opens the guest editor, so only that activity's
        // results are handled here.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            int seatNumber = data.getIntExtra(ExtraKey.GuestIndex.name(), 0);
            GuestInformation res = (GuestInformation) JsonUtil.fromJson(data.getStringExtra(ExtraKey.Model.name()), new com.google.gson.reflect.TypeToken<GuestInformation>() {
            }.getType());
            // Replaces the slot even with null, which reopens the gap and blocks booking again.
            guestInformations.set(seatNumber, res);
            View guestView = guestViews.get(seatNumber);
            // The add button and the required label swap visibility, showing whether this guest
            // still needs details.
            if (res == null) {
                guestView.findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
                guestView.findViewById(R.id.textViewRequired).setVisibility(View.GONE);
            } else {
                guestView.findViewById(R.id.textViewRequired).setVisibility(View.VISIBLE);
                guestView.findViewById(R.id.btnAdd).setVisibility(View.GONE);
                String firstNameLastName = res.FirstName + " " + res.LastName;
                ((MyTextView) guestView.findViewById(R.id.textViewPassengerName)).setText(firstNameLastName);
            }
        }
    }

    /**
     * Keeps the male and female radio buttons of one guest mutually exclusive by clearing the
     * sibling found in the same parent. Unchecking a button does nothing, so clearing the sibling
     * does not trigger this logic again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            MyRadioButton alternateRadio;
            switch (buttonView.getId()) {
                case R.id.passengerInfoMaleRadioButton: {
                    ViewGroup radioGroup = (ViewGroup) buttonView.getParent();
                    alternateRadio = (MyRadioButton) radioGroup.findViewById(R.id.passengerInfoFemaleRadioButton);
                    break;
                }
                case R.id.passengerInfoFemaleRadioButton: {
                    ViewGroup radioGroup = (ViewGroup) buttonView.getParent();
                    alternateRadio = (MyRadioButton) radioGroup.findViewById(R.id.passengerInfoMaleRadioButton);
                    break;
                }
                default:
                    return;
            }
            alternateRadio.setChecked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_passenger_info, container, false);
        ((HotelActivity) getActivity()).setMenuArrowState(true);
        // The hotel type decides whether the transfer section is set up; for any other type the
        // transfer fields stay null, and validation and booking skip them.
        hotelType = HotelType.fromValue(getArguments().getInt("HotelType"));
        termsText = (MyTextView) view.findViewById(R.id.hotelPassengerInfo_rulesText);
        // The terms text is rendered from HTML, and LinkMovementMethod makes its links clickable.
        termsText.setText(Html.fromHtml(getString(R.string.termsText)));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        emailInput = (MyEditText) view.findViewById(R.id.emailInput);
        telInput = (MyEditText) view.findViewById(R.id.telInput);
        if (hotelType == HotelType.Domestic) {
            departVehicleInput = (MyEditText) view.findViewById(R.id.transferDepartPlate);
            departTimeInput = (MyEditText) view.findViewById(R.id.transferDepartTime);
            arrivalVehicleInput = (MyEditText) view.findViewById(R.id.transferArrivalPlate);
            arrivalTimeInput = (MyEditText) view.findViewById(R.id.transferArrivalTime);
            transferCard = (CardView) view.findViewById(R.id.transferCard);
            // The scroll view is looked up only here, so the scroll to top on a missing guest
            // happens only for domestic hotels.
            scrollView = (ScrollView) view.findViewById(R.id.hotelPassengerInfoScrollView);
            EditTextHelper.applyFont(getContext(), departVehicleInput, EditTextHelper.font);
            EditTextHelper.applyFont(getContext(), departTimeInput, EditTextHelper.font);
            EditTextHelper.applyFont(getContext(), arrivalVehicleInput, EditTextHelper.font);
            EditTextHelper.applyFont(getContext(), arrivalTimeInput, EditTextHelper.font);
            transferCard.setVisibility(View.VISIBLE);
        }
        roomContainer = (ViewGroup) view.findViewById(R.id.passengerInfoRoomsContainer);
        // Called before emptyView and actionButton are used on the next lines.
        initViews(view);
        emptyView.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.finalReserve);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus acts like a tap; losing focus is ignored.
        if (hasFocus) onClick(v);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // 0, 1 and 2 are MotionEvent's down, up and move actions; each one is handed to
            // onClick and consumed, and any other action is not.
            case 0:
            case 1:
            case 2:
                onClick(view);
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Final booking button. Booking proceeds only if every guest slot is filled and every
            // input is valid.
            case R.id.btn_no_result_action:
                View addGuestErrorView = getView().findViewById(R.id.addGuestErrorView);
                addGuestErrorView.setVisibility(View.GONE);
                boolean validateGuests = true;
                // Stops at the first empty slot; one error banner covers all missing guests.
                for (GuestInformation guest : guestInformations) {
                    if (guest == null) {
                        addGuestErrorView.setVisibility(View.VISIBLE);
                        if (scrollView != null) {
                            scrollView.smoothScrollTo(0, 0);
                        }
                        validateGuests = false;
                        break;
                    }
                }
                // Runs even when a guest is missing, so field errors appear together with the
                // guest error.
                boolean validateInputs = validateInputs(emailInput, telInput);
                if (!(validateGuests && validateInputs))
                    break;

                BookHotelRequestModel bookHotelRequestModel = new BookHotelRequestModel();
                bookHotelRequestModel.HotelRoomSelect = new HotelRoomSelectModel();
                bookHotelRequestModel.HotelRoomSelect.Hotel = new HotelSelectModel();
                // Both transfer objects are always sent; for non-domestic hotels their fields are
                // left unset.
                bookHotelRequestModel.DepartTransferInfo = new HotelTransferInfo();
                bookHotelRequestModel.ArrivalTransferInfo = new HotelTransferInfo();
                bookHotelRequestModel.HotelRoomSelect.Hotel.HSL_ID = fslId;
                if (departVehicleInput != null) {
                    bookHotelRequestModel.DepartTransferInfo.VehicleNumber = departVehicleInput.getText().toString();
                }
                if (departTimeInput != null) {
                    bookHotelRequestModel.DepartTransferInfo.Time = departTimeInput.getText().toString();
                }
                if (arrivalVehicleInput != null) {
                    bookHotelRequestModel.ArrivalTransferInfo.VehicleNumber = arrivalVehicleInput.getText().toString();
                }
                if (arrivalTimeInput != null) {
                    bookHotelRequestModel.ArrivalTransferInfo.Time = arrivalTimeInput.getText().toString();
                }
                HotelInfoResult hotelInfoResult = (HotelInfoResult) AppState.hotelResult.getData();
                bookHotelRequestModel.HotelRoomSelect.Hotel.HotelSelectKey = hotelInfoResult.HotelSelectKey;
                bookHotelRequestModel.HotelRoomSelect.SelectedCombinationIndex = AppState.selectedCombinationIndex;
                bookHotelRequestModel.HotelContactEmail = emailInput.getText().toString();
                bookHotelRequestModel.HotelContactTel = telInput.getText().toString();
                // The array is sized to the list, so toArray fills it and returns it, keeping the
                // null-free slot order.
                GuestInformation[] guestinformations = new GuestInformation[guestInformations.size()];
                bookHotelRequestModel.GuestInformations = guestInformations.toArray(guestinformations);
                bookHotelRequestModel.UserId = UserSession.userId;
                bookHotelRequestModel.CreatorUserId = UserSession.userId;

                apiRequest = new ApiRequest(this, RequestType.BookHotel);
                apiRequest.send(bookHotelRequestModel);
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progressDialogBookingWait));
                break;
            // Tap on a guest view built by createGuestView; its tags identify the guest to edit.
            case R.id.guestItemLayout:
                int guestIndex = (int) view.getTag(R.id.guestNumberTag);
                int roomIndex = (int) view.getTag(R.id.roomIndexTag);
                int index = (int) view.getTag(R.id.seatNumberTag);
                int age = (int) view.getTag(R.id.guestAgeTag);
                GuestType type = (GuestType) view.getTag(R.id.guestTypeTag);
                // Null until this guest has been filled in, so the editor gets either the saved
                // details or null as JSON.
                GuestInformation selectedInformation = guestInformations.get(guestIndex);
                // Request code 11 routes the editor's result back to onActivityResult, where
                // GuestIndex selects the slot and view to update.
                startActivityForResult(new Intent(getActivity(), BlankActivity.class)
                        .putExtra("HotelType", hotelType.getValue())
                        .putExtra("Code", ActivityCode.HotelPassengerInfo.getValue())
                        .putExtra(ExtraKey.Title.name(), getString(R.string.titleActivityGuestInfo))
                        .putExtra("FSLId", fslId)
                        .putExtra("SearchCID", AppState.searchCid)
                        .putExtra(ExtraKey.PassengerType.name(), type.getValue())
                        .putExtra(ExtraKey.GuestIndex.name(), guestIndex)
                        .putExtra(ExtraKey.RoomIndex.name(), roomIndex)
                        .putExtra(ExtraKey.RoomTitle.name(), roomSelectResponse.HotelRooms[roomIndex].RoomTypeName)
                        .putExtra(ExtraKey.Age.name(), age)
                        .putExtra(ExtraKey.Index.name(), index)
                        .putExtra(ExtraKey.Model.name(), JsonUtil.toJson(selectedInformation, new com.google.gson.reflect.TypeToken<GuestInformation>() {
                        }.getType())), 11);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search is read from the SQLite cache by the current cache id; showRooms relies on it
        // for guest counts and ages.
        search = (HotelSearch) GeneralPLS.loadFromSQLiteCache(AppState.searchCid);
        fslId = IdGenerator.currentSearchId();
        // With no cached search, guestInformations stays null.
        if (search != null)
            guestInformations = new ArrayList<>(Collections.nCopies(search.getTotalPassenger(), null));
    }
}
