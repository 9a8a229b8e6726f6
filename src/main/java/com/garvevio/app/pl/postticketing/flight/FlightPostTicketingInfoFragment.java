/*
 * Builds the first step of a flight refund request: the flight summary, plus one row per passenger
 * that can be checked. onCreate reads the book id and the info step data JSON from the arguments.
 * onResume renders them through displayStepInfo and showPassengers. Checkbox changes add or remove
 * passengers in selectedPassengers, which the submit button packs into a PostTicketingPostModel
 * for the inherited postStep. Rows and selection are rebuilt on each resume.
 */
package com.garvevio.app.pl.postticketing.flight;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPassengers;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_InfoStepData_Model;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.ArrayList;
import java.util.List;

public class FlightPostTicketingInfoFragment extends FlightPostTicketingMasterFragment {

    public MyTextView statusView, flightInfoView;
    public PostTicketing_InfoStepData_Model stepData;
    public MyButton submitButton;
    public LinearLayout passengersContainer;
    /**
     * Read from the "BookId" argument and sent as the model's bookId on submit.
     */
    public String bookId2;
    /**
     * Replaced by a new list on each showPassengers call; the checkbox listeners write to it and
     * submit reads it.
     */
    public List<PostTicketingPassengers> selectedPassengers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bookId2 = getArguments().getString("BookId");
            stepData = JsonUtil.fromJson(getArguments().getString(ExtraKey.PostStepData.name()),
                    PostTicketing_InfoStepData_Model.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flight_post_ticketing_info, container, false);

        statusView = (MyTextView) rootView.findViewById(R.id.tv_status);
        flightInfoView = (MyTextView) rootView.findViewById(R.id.txt_flight_info);
        passengersContainer = (LinearLayout) rootView.findViewById(R.id.passenger_container);
        submitButton = (MyButton) rootView.findViewById(R.id.bt_submit);

        // Hidden until displayStepInfo fills the texts in onResume.
        statusView.setVisibility(View.INVISIBLE);
        flightInfoView.setVisibility(View.INVISIBLE);

        submitButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering happens on each resume, so the passenger rows are rebuilt and any earlier
        // selection is cleared.
        displayStepInfo(stepData);
    }

    public void displayStepInfo(PostTicketing_InfoStepData_Model flightPNRModel) {
        // Only the first segment of the first flight item is used. Fixed text pieces are joined
        // with the origin and destination city names, the departure date and time from
        // DateFormatter, and the ticket PNR.
        String flightInfoText = " \u0628\u0644\u06cc\u0637 \u067e\u0631\u0648\u0627\u0632 " + flightPNRModel.flightDetail.items.get(0).segments.get(0).originCityNameFa +
                " \u0628\u0647 " + flightPNRModel.flightDetail.items.get(0).segments.get(0).destnationCityNameFa +
                " \u062a\u0627\u0631\u06cc\u062e " + DateFormatter.formatDate(flightPNRModel.flightDetail.items.get(0).segments.get(0).departTime) +
                " \u0633\u0627\u0639\u062a " + DateFormatter.formatTime(flightPNRModel.flightDetail.items.get(0).segments.get(0).departTime) +
                " \u0634\u0645\u0627\u0631\u0647 \u0631\u0632\u0631\u0648 " + flightPNRModel.ticketPnr;

        showPassengers(flightPNRModel);
        statusView.setVisibility(View.VISIBLE);
        flightInfoView.setVisibility(View.VISIBLE);
        flightInfoView.setText(flightInfoText);
    }

    public void showPassengers(PostTicketing_InfoStepData_Model flightPNRModel) {

        List<View> passengersView = new ArrayList<View>();
        // A fresh list, so checks made before this call are dropped along with their rows.
        selectedPassengers = new ArrayList<PostTicketingPassengers>();

        // Clearing first keeps repeated calls from stacking duplicate rows.
        passengersContainer.removeAllViews();

        for (int i = 0; i < flightPNRModel.passengers.size(); i++) {
            View view = createPassengerView(flightPNRModel.passengers.get(i), i, passengersContainer);
            passengersView.add(view);
            // Inserting at index i keeps the rows in the same order as the passengers list.
            passengersContainer.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final View createPassengerView(final PostTicketingPassengers passenger, final int index, ViewGroup parent) {
        View passengerView = LayoutInflater.from(getContext()).inflate(R.layout.view_passenger_selective, parent, false);

        final FrameLayout itemLayout = (FrameLayout) passengerView.findViewById(R.id.passenger_row_layout);
        CardView itemView = (CardView) passengerView.findViewById(R.id.list_item);
        MyTextView etNamePrefix = (MyTextView) passengerView.findViewById(R.id.et_name_prefix);
        MyTextView etFullName = (MyTextView) passengerView.findViewById(R.id.et_full_name);
        MyTextView etTicketNumber = (MyTextView) passengerView.findViewById(R.id.et_ticket_number);
        MyTextView passengerTypeView = (MyTextView) passengerView.findViewById(R.id.tv_passenger_type);
        MyTextView etNationalCode = (MyTextView) passengerView.findViewById(R.id.et_national_code);
        final MyCheckBox checkBox = (MyCheckBox) passengerView.findViewById(R.id.checkbox);
        MyTextView statusMessageTextView = (MyTextView) passengerView.findViewById(R.id.tv_status_message);

        // Passengers already refunded or changed cannot be selected
        if (passenger.RefundType != null) {
            // RefundType is checked before AnyBookChange, so a passenger with both shows the
            // canceled message. Hiding the checkbox also stops the row tap below from selecting
            // them.
            statusMessageTextView.setVisibility(View.VISIBLE);
            statusMessageTextView.setText(getResources().getString(R.string.string_post_ticketing_message_canceled));
            statusMessageTextView.setTextColor(getResources().getColor(R.color.status_color_low));
            checkBox.setVisibility(View.GONE);
        } else if (passenger.AnyBookChange) {
            statusMessageTextView.setVisibility(View.VISIBLE);
            statusMessageTextView.setText(getResources().getString(R.string.string_post_ticketing_message_charge));
            statusMessageTextView.setTextColor(getResources().getColor(R.color.status_color_illegal));
            checkBox.setVisibility(View.GONE);
        }

        // Each name part falls back to its FA field when the main field is null, joined by a
        // separator string.
        etFullName.setText((passenger.Psg_GivenName == null ? passenger.Psg_GivenNameFA : passenger.Psg_GivenName)
                + getResources().getString(R.string.string_flight_booker_detail_02) +
                (passenger.Psg_SurName == null ? passenger.Psg_SurNameFA : passenger.Psg_SurName));

        etTicketNumber.setText(passenger.psg_ETicketNumber);

        // Only ADT, CHD and INF set a label; any other type leaves the view's text unchanged.
        switch (passenger.Psg_PassengerType) {
            case ADT:
                passengerTypeView.setText(getResources().getString(R.string.string_flight_booker_detail_11));
                break;
            case CHD:
                passengerTypeView.setText(getResources().getString(R.string.string_flight_booker_detail_13));
                break;
            case INF:
                passengerTypeView.setText(getResources().getString(R.string.string_flight_booker_detail_18));
                break;
        }
        etNationalCode.setText(passenger.Psg_NationalCode);
        // Mr gets string_common_60; any other title, null included, gets string_common_61.
        etNamePrefix.setText(passenger.Psg_Title == NamePrefix.Mr ? getResources().getString(R.string.string_common_60) :
                getResources().getString(R.string.string_common_61));
        // Each row and its checkbox carry the passenger object, which the listener reads back from
        // the tag.
        itemLayout.setTag(passenger);
        checkBox.setTag(passenger);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The list is fetched when the box changes, so it writes to whatever list
                // showPassengers created last.
                List<PostTicketingPassengers> selectedTravelers = FlightPostTicketingInfoFragment.getSelectedPassengers(FlightPostTicketingInfoFragment.this);
                if (isChecked) {
                    selectedTravelers.add((PostTicketingPassengers) checkBox.getTag());
                } else {
                    selectedTravelers.remove((PostTicketingPassengers) checkBox.getTag());
                }
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the checkbox when it is shown. That fires the
                // listener above and updates the selection.
                if (checkBox.getVisibility() == View.VISIBLE) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        return passengerView;
    }

    /**
     * Static accessor used by the checkbox listeners to reach the current selection.
     */
    public static List<PostTicketingPassengers> getSelectedPassengers(FlightPostTicketingInfoFragment fragment) {
        return fragment.selectedPassengers;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.bt_submit:
                PostTicketingPostModel model = new PostTicketingPostModel();
                // With nothing selected, a toast is shown and nothing is posted.
                if (selectedPassengers.size() == 0) {
                    Toast.makeText(this.getContext(), getResources().getString(R.string.string_piza_post_pizza), Toast.LENGTH_SHORT).show();
                    return;
                }
                model.passengersForPost = selectedPassengers;
                // The ticket id is sent as 0, with the Flight ticket type and Info as the refund
                // step.
                model.ticketId = 0;
                model.bookId = bookId2;
                model.ticketType = TicketType.Flight;
                model.stepType = PostTicketingStepTypeForTicketRefund.Info;
                // postStep is inherited from FlightPostTicketingMasterFragment, which sends the
                // model.
                postStep(model);
                break;
        }
    }
}
