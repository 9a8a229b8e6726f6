/*
 * Shows the first step of a train ticket refund: a summary line for the booked trip and one card
 * per passenger, each with a checkbox for choosing who to refund. onCreate reads the booking id
 * and the step data from the arguments. Each onResume renders the summary and rebuilds the
 * passenger cards from that step data, which also empties the selection. Checkbox listeners add
 * and remove passengers in the shared selectedPassengers list, and the next button sends that list
 * as an Info step through the inherited submitStep.
 */
package com.garvevio.app.pl.postticketing.train;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostModel;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessInfoStepData;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.ArrayList;
import java.util.List;

public class TrainPostTicketingInfoFragment extends TrainPostTicketingMasterFragment
{
    /**
     * Holds one inflated card per passenger; it is emptied and refilled on each render.
     */
    public LinearLayout passengerContainer;
    /**
     * Passengers whose checkbox is ticked, in the order they were ticked. It is replaced with a
     * new empty list on every render, so it only exists once showStepInfo has run.
     */
    public List<TrainPassengerModel> selectedPassengers;
    /**
     * Parsed from the PostStepData argument in onCreate, and read again by createPassengerView for
     * the ticket number.
     */
    public TrainRefundProcessInfoStepData stepData;
    public MyButton nextButton;
    public MyTextView detailsLabel,detailsText;
    /**
     * Read from the same BookId argument as the inherited static bookId, but kept per instance and
     * sent as the booking id of the Info step.
     */
    public String bookId5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_post_ticketing_train_refund, container, false);
        detailsLabel = (MyTextView) view.findViewById(R.id.general_details_label);
        detailsText = (MyTextView) view.findViewById(R.id.general_details_text);
        passengerContainer = (LinearLayout)view.findViewById(R.id.train_passenger_container);
        nextButton = (MyButton)view.findViewById(R.id.next_btn);
        // INVISIBLE keeps the layout space for these views until showStepInfo fills the text on
        // resume.
        detailsLabel.setVisibility(View.INVISIBLE);
        detailsText.setVisibility(View.INVISIBLE);
        // The fragment itself handles the click in onClick below.
        nextButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The parent onCreate runs first and sets the static bookId and the ticket type from the
        // same arguments.
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            bookId5 = getArguments().getString("BookId");
            // The step data arrives as a JSON string under the PostStepData key and is parsed into
            // a typed object once, here.
            stepData = JsonUtil.fromJson(getArguments().getString(ExtraKey.PostStepData.name()), TrainRefundProcessInfoStepData.class);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to this screen redraws all cards and drops any
        // earlier selection.
        showStepInfo(stepData);
    }

    public void showStepInfo(TrainRefundProcessInfoStepData stepData)
    {
        // Joins the source and destination station names, the formatted move date, the formatted
        // exit time and the ticket number, each after a fixed label.
        String detail = " بلیط قطار "+stepData.TrainDetail.TCS_Name_Source
                + " به " + stepData.TrainDetail.TCS_Name_Destination
                + " تاریخ " + DateFormatter.formatDate(stepData.TrainDetail.MoveDate)
                + " ساعت " + DateFormatter.formatTime(stepData.TrainDetail.ExitTime)
                + " شماره رزرو " +stepData.TicketNumberStr;
        // Cards are rebuilt before the summary becomes visible.
        renderPassengers(stepData);
        detailsLabel.setVisibility(View.VISIBLE);
        detailsText.setVisibility(View.VISIBLE);
        detailsText.setText(detail);
    }
    public void renderPassengers(TrainRefundProcessInfoStepData stepData)
    {
        List<View> passengerViews = new ArrayList<>();
        // A fresh list for the newly inflated cards, whose checkbox listeners add to and remove
        // from this list.
        selectedPassengers = new ArrayList<>();
        passengerContainer.removeAllViews();
        for (int i = 0; i < stepData.Passengers.size(); i++)
        {
            View itemView = createPassengerView(stepData.Passengers.get(i), i, passengerContainer);
            passengerViews.add(itemView);
            // Inserting at index i keeps the cards in the order of stepData.Passengers; each card
            // gets MATCH_PARENT width and height.
            passengerContainer.addView(itemView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.next_btn)
        {
            PostTicketingPostModel model=new PostTicketingPostModel();
            // With nothing ticked, a toast is shown and no request is made.
            if (selectedPassengers.size() == 0)
            {
                Toast.makeText(this.getContext(), getResources().getString(R.string.pt_no_passenger_to_refund), Toast.LENGTH_SHORT).show();
                return;
            }
            model.trainPassengersForPost=selectedPassengers;
            // The ticket id is sent as 0 for this step; submitStep's Info branch turns the
            // passengers into a list of their TPsg_Id values.
            model.ticketId = 0;
            model.bookId = bookId5;
            // submitStep's Info branch reads this ticket type, while its other branches use the
            // fragment's own ticketType field.
            model.ticketType = TicketType.Train;
            model.stepType = PostTicketingStepTypeForTicketRefund.Info;
            submitStep(model);
        }
    }
    /**
     * Builds one passenger card for container without attaching it; the caller adds it.
     */
    public final View createPassengerView(final TrainPassengerModel passenger, int index, ViewGroup container)
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_train_passenger, container, false);
        FrameLayout rowClick=(FrameLayout) view.findViewById(R.id.row_click);
        CardView cv=(CardView) view.findViewById(R.id.card_view);
        TextView titleText = (MyTextView) view.findViewById(R.id.title_text);
        TextView nameText = (MyTextView) view.findViewById(R.id.name_text);
        TextView ticketNumberText = (MyTextView) view.findViewById(R.id.ticket_number_text);
        TextView passengerTypeText = (MyTextView) view.findViewById(R.id.passenger_type_text);
        TextView nationalCodeText = (MyTextView) view.findViewById(R.id.national_code_text);
        final MyCheckBox selectCheck = (MyCheckBox) view.findViewById(R.id.select_check);
        TextView changePassengerText = (MyTextView) view.findViewById(R.id.change_passenger_text);
        TextView foodText = (MyTextView) view.findViewById(R.id.food_text);
        TextView seatText = (MyTextView) view.findViewById(R.id.seat_text);


        // Passengers with a booking change cannot be selected for refund
        if (passenger.AnyBookChange)
        {
            changePassengerText.setVisibility(View.VISIBLE);
            selectCheck.setVisibility(View.GONE);
        }
        // A null given name or surname is replaced, and the two parts are joined with the
        // R.string.empty resource between them.
        nameText.setText((passenger.TPsg_GivenName == null ? "" : passenger.TPsg_GivenName) + getResources().getString(R.string.empty)
                + (passenger.TPsg_SurName == null ? getResources().getString(R.string.empty) : passenger.TPsg_SurName));
        // Every card shows the same booking-level ticket number from stepData, not a value of its
        // own.
        ticketNumberText.setText(stepData.TicketNumberStr);
        // Passenger types other than ADT, CHD and INF leave the layout's default text.
        switch (passenger.TPsg_PassengerType)
        {
            case ADT:
                passengerTypeText.setText(getResources().getString(R.string.adult));
                break;
            case CHD:
                passengerTypeText.setText(getResources().getString(R.string.child));
                break;
            case INF:
                passengerTypeText.setText(getResources().getString(R.string.infant));
                break;
        }
        nationalCodeText.setText(passenger.TPsg_NationalCode);
        // Any title other than Mr, including null, gets the mrs text.
        if (passenger.TPsg_Title == NamePrefix.Mr)
        {
            titleText.setText(getResources().getString(R.string.mr));
        }
        else
        {
            titleText.setText(getResources().getString(R.string.mrs));
        }
        rowClick.setTag(passenger);
        // The tag carries the passenger to the listener, which adds or removes that exact object.
        selectCheck.setTag(passenger);
        selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The listener reads the list through the static accessor, and remove relies on
                // equals. setChecked only calls the listener when the state actually changes, so
                // repeated taps cannot add the same passenger twice in a row.
                List<TrainPassengerModel> checkedList=getSelectedPassengers(TrainPostTicketingInfoFragment.this);
                if(isChecked)
                {
                    checkedList.add((TrainPassengerModel) selectCheck.getTag());
                }
                else
                {
                    checkedList.remove((TrainPassengerModel) selectCheck.getTag());
                }
            }
        });
        rowClick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping anywhere on a selectable passenger's row flips the checkbox, which runs
                // the listener above.
                if (!passenger.AnyBookChange)
                {
                    selectCheck.setChecked(!selectCheck.isChecked());
                }
            }
        });
        foodText.setText(passenger.TPsg_Food_Name == null ? getResources().getString(R.string.empty) : passenger.TPsg_Food_Name);
        // String.valueOf prints the seat number as text.
        seatText.setText(String.valueOf(passenger.TPsg_SeatNumber));
        return view;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the fragment's
     * selection.
     */
    public static List<TrainPassengerModel> getSelectedPassengers(TrainPostTicketingInfoFragment fragment)
    {
        return fragment.selectedPassengers;
    }
}
