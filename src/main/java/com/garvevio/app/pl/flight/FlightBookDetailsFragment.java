/*
 * Shows the details of one flight booking. The booking id and ticket type come from the fragment
 * arguments, and the booking is requested from the API on each resume. loadBookDetails shows a
 * progress dialog and sends the request with this fragment as listener. onResponse dismisses the
 * dialog and, only when both the call and the response body report success, stores the response,
 * sets the refund cards and rebuilds the flight and passenger rows. Click handlers use the stored
 * id, ticket type and response to open refund, e-ticket and support screens. Views are bound once
 * in onCreateView and reused on each reload.
 */
package com.garvevio.app.pl.flight;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pl.user.SupportTicketFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.Account.Passengers;
import com.garvevio.model.service.Account.UserFlightBookDetailRequest;
import com.garvevio.model.service.Account.UserFlightBookDetailResponse;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.enums.FlightBookStatusHelper;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Receives API results through onResponse and view clicks through onClick, dispatched by view id.
 */
public class FlightBookDetailsFragment extends TrackedFragment implements ResponseListener
{
    public View rootView;
    public MyButton eTicketButton;
    /**
     * Read from the "BookId" argument; sent as BookID in the detail request and forwarded under
     * the same key to the screens this fragment opens.
     */
    public String bookId;
    /**
     * Stays null until the first response that succeeds at both levels; openETicket and
     * buildPassengerView read fields from it.
     */
    public UserFlightBookDetailResponse bookDetailResponse;
    public MyTextView pnrText, trackingNumberText, baseFareText, taxAmountText, totalAmountText, payableAmountText, expandLabel, supportTicketText;
    public MyTextView refundRequestText, refundDetailsText;
    public CardView refundCard;
    public ExpandableLayout expandableLayout;
    public ImageView expandArrow;
    public CardView refundStatusCard;
    public LinearLayout actionLayout, passengersLayout, flightsLayout, contentLayout;
    /**
     * Reset to 0 at the start of showFlights and advanced per flight item; it is the insert
     * position in flightsLayout and decides the depart or return label.
     */
    public int itemIndex = 0;
    public ProgressDialog progressDialog;
    /**
     * Starts as SupportReq; updateRefundVisibility switches it to Refund when the refund method is
     * SupportTicket, and nothing in this class sets it back.
     */
    public TicketingSupportType supportType = TicketingSupportType.SupportReq;
    /**
     * Both openRefundDetails and openRefundActivity call getValue on it, so they need it to have
     * been set from the arguments.
     */
    public TicketType ticketType;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, bookId and ticketType both stay null.
        if (getArguments()!=null) {
            bookId = getArguments().getString("BookId");
            // The ticket type travels as an int under the PostTicketType key name and is turned
            // back into the enum with fromValue; the same key is used when forwarding it.
            ticketType = TicketType.fromValue(getArguments().getInt(ExtraKey.PostTicketType.name()));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.flight_book_details, container, false);
        eTicketButton = rootView.findViewById(R.id.e_ticket_button);
        expandLabel = rootView.findViewById(R.id.expand_link_label);
        pnrText = rootView.findViewById(R.id.pnr_text);
        trackingNumberText = rootView.findViewById(R.id.tracking_number_text);
        baseFareText = rootView.findViewById(R.id.base_fare_text);
        taxAmountText = rootView.findViewById(R.id.tax_amount_text);
        totalAmountText = rootView.findViewById(R.id.total_amount_text);
        payableAmountText = rootView.findViewById(R.id.payable_amount_text);
        refundRequestText = rootView.findViewById(R.id.refund_request);
        supportTicketText = rootView.findViewById(R.id.support_action);
        refundDetailsText = rootView.findViewById(R.id.refund_details);
        refundCard = rootView.findViewById(R.id.refund_card);
        passengersLayout = rootView.findViewById(R.id.passengers_layout);
        flightsLayout = rootView.findViewById(R.id.flights_layout);
        expandableLayout = rootView.findViewById(R.id.details_expandable_layout);
        expandArrow = rootView.findViewById(R.id.flight_expand_button);
        actionLayout = rootView.findViewById(R.id.action_list_layout);
        refundStatusCard = rootView.findViewById(R.id.refund_status_card);
        contentLayout = rootView.findViewById(R.id.content_layout);


        // All clickable views share this fragment as listener, so each new clickable view needs a
        // matching case in onClick.
        refundRequestText.setOnClickListener(this);
        supportTicketText.setOnClickListener(this);
        refundDetailsText.setOnClickListener(this);
        eTicketButton.setOnClickListener(this);
        expandLabel.setOnClickListener(this);

        expandLabel.setText(getResources().getString(R.string.expand_more));
        // actionLayout is registered too, but its id has no case in onClick and falls to the
        // default branch.
        actionLayout.setOnClickListener(this);
        // The details section starts expanded; onResume expands it again when the user comes back
        // to this screen.
        expandableLayout.expand();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(expandableLayout != null)
            expandableLayout.expand();
        ((BlankActivity)getActivity()).ensureLoggedIn();
        // Runs on every resume, so coming back from the refund or support screens shows the
        // booking status as it is now.
        loadBookDetails();
    }
    public void loadBookDetails()
    {
        // The dialog is kept in a field so that onResponse can dismiss it whatever the
        // outcome.
        if (progressDialog != null)
            progressDialog.dismiss();
        // The title is null, so the dialog shows only the loading message.
        progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loading_data));
        UserFlightBookDetailRequest request = new UserFlightBookDetailRequest();
        request.BookID = bookId;
        // The user id comes from the static session, not from the arguments.
        request.Usr_Id = UserSession.userId;
        // The result arrives later in onResponse with RequestType GetUserFlightBooksDetail.
        new ApiRequest(this, RequestType.GetUserFlightBooksDetail).send(request);
    }
    @Override
    public void onClick(View view)
    {
        // The base class handles the click first, before the id switch below.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.refund_request:
                // Passes 0 as the order id together with the current book id.
                openRefundActivity(0, bookId);
                break;
            case R.id.e_ticket_button:
                openETicket();
                break;
            case R.id.refund_details:
                openRefundDetails();
                break;
            case R.id.expand_link_label:
                // The arrow is turned to -90 when collapsing and 90 when expanding; the label text
                // is not changed by the toggle.
                if (expandableLayout.isExpanded()) {
                    expandArrow.setRotation(-90);
                    expandableLayout.collapse();
                }
                else
                {
                    expandArrow.setRotation(90);
                    expandableLayout.expand();
                }
                break;

            case R.id.support_action:
                // Uses the field, which holds Refund when the last response set the refund method
                // to SupportTicket.
                openSupportTicket(supportType);
                break;

            default:
                break;
        }
    }
    public void openRefundDetails()
    {
        Bundle bundle = new Bundle();
        bundle.putString("BookId", bookId);
        // Same int encoding as in the arguments, so RefundsDetailsFragment can call fromValue on
        // it.
        bundle.putInt(ExtraKey.PostTicketType.name(), ticketType.getValue());
        bundle.putString("Title", getResources().getString(R.string.refund_details));
        ((BlankActivity)getActivity()).pushFragment(Fragment.instantiate((BlankActivity)getActivity(), RefundsDetailsFragment.class.getName(), bundle));
        ((BlankActivity)getActivity()).ensureLoggedIn();
    }
    /**
     * Requires a successful load first, since bookDetailResponse is only set in onResponse.
     */
    public void openETicket()
    {
        Bundle bundle = new Bundle();
        // Uses FSL_Id from the stored response, not bookId, so this needs a successful load first.
        bundle.putString("Param", bookDetailResponse.FSL_Id);
        // The Code value tells WebViewFragment which document to show.
        bundle.putInt("Code", DocumentType.FlightETicket.getValue());
        bundle.putString("Title", getString(R.string.e_ticket));
        ((MasterActivity)getActivity()).pushFragment(Fragment.instantiate(getContext(), WebViewFragment.class.getName(),bundle));
        ((BlankActivity)getActivity()).ensureLoggedIn();
    }
    public void openSupportTicket(TicketingSupportType supportType)
    {
        Bundle bundle = new Bundle();
        bundle.putString("BookId", bookId);
        // Marks the support ticket with the TicketingRefrenceType.F value as its BookType.
        bundle.putInt("BookType", TicketingRefrenceType.F.getValue());
        bundle.putString("Title", getResources().getString(R.string.support_ticket));
        // The support type is sent as its int value.
        bundle.putInt("SupportType", supportType.getValue());
        ((BlankActivity)getActivity()).pushFragment(Fragment.instantiate(getActivity(), SupportTicketFragment.class.getName(), bundle));
        ((BlankActivity)getActivity()).ensureLoggedIn();
    }
    public void updateRefundVisibility(UserFlightBookDetailResponse response)
    {
        // The refund card is only changed when the booking is refundable; otherwise, and for
        // Online, it keeps its current visibility. For example, PostTicketing shows it, while
        // SupportTicket hides it and sends the support action down the Refund path instead.
        if(response.Refundable)
            switch (response.RefundMethod)
            {
                case PostTicketing:
                case PostTicketingOnline:
                    refundCard.setVisibility(View.VISIBLE);
                    break;
                case Online:
                    break;
                case SupportTicket:
                    refundCard.setVisibility(View.GONE);
                    supportType = TicketingSupportType.Refund;
                    break;

                default:
                    refundCard.setVisibility(View.GONE);
                    break;
            }

        // Checked whether or not the booking is refundable. The status card is only ever shown
        // here, never hidden, so once shown it stays visible across reloads.
        if(FlightBookStatusHelper.isGetRefundStatuses(response.FlightBookStatus))
        {
            refundStatusCard.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
        // Dismissed before any outcome is checked, so a failed call does not leave the dialog on
        // screen.
        if (progressDialog != null)
            progressDialog.dismiss();
        switch (requestType)
        {
            case GetUserFlightBooksDetail:
                // Every outcome passes through GeneralPLS.handleResponse before the success checks
                // below.
                GeneralPLS.handleResponse(resultStatus, result, false);
                // Two checks: the call itself, then the Status inside the body. If either fails,
                // the views keep what they showed before.
                if (resultStatus == ResultStatus.Success) {
                    UserFlightBookDetailResponse response = ((UserFlightBookDetailResponse) result);
                    if (response.Status == ResponseStatus.Success) {
                        this.bookDetailResponse = response;
                        // Refund visibility is set before the rows are built; both read the
                        // response just stored.
                        updateRefundVisibility(this.bookDetailResponse);
                        showBookDetails(this.bookDetailResponse);
                    }
                }
                break;
            default:
                break;
        }
    }
    public void openRefundActivity(int orderId, String bookCode)
    {
        // Refunds open a separate activity instead of a fragment pushed on this host.
        Intent intent = new Intent(getActivity(), PostTicketingActivity.class);
        intent.putExtra("BookId", bookCode);
        intent.putExtra(ExtraKey.PostTicketId.name(), orderId);
        intent.putExtra(ExtraKey.PostTicketType.name(), ticketType.getValue());
        // The process type tells PostTicketingActivity this is a ticket refund.
        intent.putExtra(ExtraKey.PostTicketProcessType.name(), PostTicketingProcessType.TicketRefund.getValue());
        intent.putExtra("Title", getString(R.string.refund_request));
        startActivity(intent);
    }
    public void showBookDetails(UserFlightBookDetailResponse resultObject)
    {
        // Flights first, then passengers; buildPassengerView reads bookDetailResponse, which
        // onResponse sets before this is called.
        showFlights(resultObject);
        showPassengers(resultObject);
    }
    public void showFlights(UserFlightBookDetailResponse resultObject)
    {
        List<View> itemsViews = new ArrayList<>();
        // Cleared first so that a reload on resume does not add a second set of flight rows.
        flightsLayout.removeAllViews();
        contentLayout.setVisibility(View.VISIBLE);
        itemIndex = 0;
        // The e-ticket button is shown only for TicketSuccess and RefundFailed; INVISIBLE hides it
        // but keeps its space in the layout.
        switch (resultObject.FlightBookStatus)
        {
            case TicketSuccess:
            case RefundFailed:
                eTicketButton.setVisibility(View.VISIBLE);
                break;
            default:
                eTicketButton.setVisibility(View.INVISIBLE);
        }
        // A null tracking number shows the space string instead of the text "null".
        if(resultObject.TrackingNumber != null)
            trackingNumberText.setText(String.valueOf(resultObject.TrackingNumber));
        else
            trackingNumberText.setText(getResources().getString(R.string.space));
        pnrText.setText(resultObject.FB_PNR);
        // One row per flight item: the first item (index 0) gets the depart label and every later
        // item the return label.
        for (FlightResultItem item : resultObject.SelectedFlight.Items) {
            View view = buildFlightView(resultObject, item, itemIndex, flightsLayout);
            itemsViews.add(view);
            // itemIndex equals the number of views already added, so each row goes at the end.
            flightsLayout.addView(view, itemIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            itemIndex++;
        }
    }
    public View buildFlightView(UserFlightBookDetailResponse detailResponse, FlightResultItem resultItem, int itemIndex, ViewGroup containerView)
    {
        // Reads the first and last entries of Segments, so each item needs at least one segment;
        // with one segment both are the same, giving origin and destination of one leg.
        FlightSegmentViewModel firstSegment = resultItem.Segments[0];
        FlightSegmentViewModel lastSegment = resultItem.Segments[resultItem.Segments.length-1];
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.flight_item_list_element, (ViewGroup)containerView, false);
        MyTextView tripTypeText = itemView.findViewById(R.id.trip_type);
        MyTextView originDateText = itemView.findViewById(R.id.origin_date);
        MyTextView originDayText = itemView.findViewById(R.id.origin_day);
        ImageView airlineLogo = itemView.findViewById(R.id.airline_logo);
        MyTextView originCodeText = itemView.findViewById(R.id.origin_iata_code);
        MyTextView flightNumberText = itemView.findViewById(R.id.flight_number);
        MyTextView departTimeText = itemView.findViewById(R.id.depart_time);
        MyTextView originCityText = itemView.findViewById(R.id.origin_city);
        MyTextView elapsedTimeText = itemView.findViewById(R.id.elapsed_time);
        MyTextView arrivalTimeText = itemView.findViewById(R.id.arrival_time);
        MyTextView distCityText = itemView.findViewById(R.id.dest_city);
        MyTextView distAirportText = itemView.findViewById(R.id.dest_iata_code);

        tripTypeText.setText(getResources().getString(R.string.fare_detail));
        // Placeholders that the date and day lines further down overwrite.
        originDateText.setText(getResources().getString(R.string.null_note));
        originDayText.setText(getResources().getString(R.string.null_note));

        if(itemIndex == 0)
        {
            originDateText.setText(DateFormatter.formatDate(firstSegment.DepartTime));
        }

        originCodeText.setText(firstSegment.OriginAirport);
        flightNumberText.setText(firstSegment.FlightNumber);
        originCityText.setText(firstSegment.OriginCityName);
        departTimeText.setText(DateFormatter.formatTime(firstSegment.DepartTime));

        distAirportText.setText(lastSegment.DestinationAirport);
        distCityText.setText(lastSegment.DestnationCityName);
        // Index 0 is the depart flight and any other index a return flight, replacing the fare
        // detail text set above.
        tripTypeText.setText(getResources().getString(itemIndex == 0?R.string.depart_flight:R.string.return_flight));
        int pathsCount = resultItem.Segments.length;
        originDayText.setText(DateFormatter.format(firstSegment.DepartTime, AppLocale.English));
        originDateText.setText(DateFormatter.formatDate(firstSegment.DepartTime));

        // Each amount is divided by 10.0 before formatting, so 12340 becomes 1234.0. The fare
        // texts belong to the fragment, not the row, so every flight item writes the same values
        // into them.
        String baseChargeable = GeneralPLS.formatCurrency(detailResponse.SelectedFlight.BaseChargeable / 10.0);
        String taxAmount = GeneralPLS.formatCurrency(detailResponse.SelectedFlight.TaxAmount / 10.0);
        String totalAmount = GeneralPLS.formatCurrency(detailResponse.SelectedFlight.TotalChargeable / 10.0);
        String payableAmount =  GeneralPLS.formatCurrency(detailResponse.SelectedFlight.TotalChargeable / 10.0);
        baseFareText.setText(String.valueOf(baseChargeable));
        taxAmountText.setText(String.valueOf(taxAmount));
        totalAmountText.setText(String.valueOf(totalAmount));
        payableAmountText.setText(String.valueOf(payableAmount));
        // The arrival time is left unset only for a domestic flight whose last segment arrives
        // exactly at 00:00. A domestic arrival at 00:00 keeps the layout text, while an
        // international arrival at 00:00 is shown.
        if(!(detailResponse.SelectedFlight.FlightType == FlightType.DomesticFlight &&
                (lastSegment.ArrivalTime.getHours() == 0 && lastSegment.ArrivalTime.getMinutes() == 0)))
        {
            arrivalTimeText.setText(DateFormatter.formatTime(lastSegment.ArrivalTime));
        }
        // Elapsed time is shown only when the item has more than one segment.
        if(resultItem.Segments.length > 1)
        {
            elapsedTimeText.setText(resultItem.ElapsedTime);
            elapsedTimeText.setVisibility(View.VISIBLE);
        }
        // Uses the first airline of the whole selected flight for every row, not an airline per
        // item.
        loadAirlineLogo(TicketType.Flight, airlineLogo, detailResponse.SelectedFlight.AirlinesAsList.get(0));
        return itemView;
    }
    public final View buildPassengerView(Passengers passenger, int cartIndex, ViewGroup containerView)
    {
        // Each passenger row has its own expandable section and toggle, separate from the
        // fragment's expandableLayout field.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cart_item_list_element, (ViewGroup) containerView, false);
        ExpandableLayout expandableLayout = itemView.findViewById(R.id.details_expandable_layout);
        FrameLayout toggleLayout = itemView.findViewById(R.id.toggle_button_layout);
        ImageView expandButton = itemView.findViewById(R.id.passenger_expand_button);
        LinearLayout passportCodeLayout = itemView.findViewById(R.id.passport_code_layout);
        LinearLayout passportExpityDateLayout = itemView.findViewById(R.id.passport_expity_date_layout);
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle layout visibility
                if (expandableLayout.isExpanded()) {
                    // The arrow is turned to 180 when expanding and back to 0 when collapsing.
                    expandButton.setRotation(0);
                    expandableLayout.collapse();
                }
                else
                {
                    expandButton.setRotation(180);
                    expandableLayout.expand();
                }
            }
        });

        MyTextView cartItemTitleText = itemView.findViewById(R.id.cart_item_title);
        MyTextView cartItemNameText = itemView.findViewById(R.id.cart_item_name);
        MyTextView ticketNumberText = itemView.findViewById(R.id.ticket_number);
        MyTextView paxTypeText = itemView.findViewById(R.id.pax_type_text);
        MyTextView nationalCodeText = itemView.findViewById(R.id.national_code_text);
        MyTextView passprtCodeText = itemView.findViewById(R.id.passport_code_text);
        MyTextView passportExityDateText = itemView.findViewById(R.id.passport_expity_date_text);
        MyTextView birthDateLabel = itemView.findViewById(R.id.birth_date_text);

        birthDateLabel.setText(DateFormatter.formatDate(passenger.Psg_BirthDate));
        // Any title other than Mr shows the ms string.
        cartItemTitleText.setText(passenger.Psg_Title==NamePrefix.Mr? getResources().getString(R.string.mr): getResources().getString(R.string.ms));
        // Given name and surname each fall back to their Fa field on their own, so a row can mix a
        // null-replaced given name with a present surname.
        cartItemNameText.setText((passenger.Psg_GivenName==null?passenger.Psg_GivenNameFa:passenger.Psg_GivenName)+getResources().getString(R.string.space)+
                (passenger.Psg_SurName==null?passenger.Psg_SurNameFa:passenger.Psg_SurName));
        String ticketNumber = passenger.psg_ETicketNumber;
        // A missing e-ticket number shows the space string.
        ticketNumberText.setText(ticketNumber==null?getResources().getString(R.string.space):ticketNumber);
        // A passenger type outside ADT, CHD and INF leaves the text as inflated.
        switch (passenger.Psg_PassengerType)
        {
            case ADT:
                paxTypeText.setText(getResources().getString(R.string.adult_pax_title));
                break;
            case CHD:
                paxTypeText.setText(getResources().getString(R.string.child_pax_title));
                break;
            case INF:
                paxTypeText.setText(getResources().getString(R.string.infant_pax_title));
                break;
            default:
                break;
        }
        nationalCodeText.setText(passenger.Psg_NationalCode);
        // Decided by the response's own FlightType, not SelectedFlight.FlightType as in
        // buildFlightView; domestic bookings hide both passport rows.
        if(bookDetailResponse.FlightType == FlightType.DomesticFlight)
        {
            passportCodeLayout.setVisibility(View.GONE);
            passportExpityDateLayout.setVisibility(View.GONE);
        }
        else
        {
            passportCodeLayout.setVisibility(View.VISIBLE);
            passportExpityDateLayout.setVisibility(View.VISIBLE);
            passprtCodeText.setText(passenger.Psg_PassportCode);
            passportExityDateText.setText(DateFormatter.formatDate(passenger.Psg_PassportExprity));
        }
        return itemView;
    }
    public void showPassengers(UserFlightBookDetailResponse  bookDetails)
    {
        List<View> itemsViews = new ArrayList<>();
        passengersLayout.removeAllViews();
        // The passenger index is the insert position, so rows keep the response order.
        for (int i = 0; i<bookDetails.Passengers.length; i ++)
        {
            View view = buildPassengerView(bookDetails.Passengers[i], i, passengersLayout);
            itemsViews.add(view);
            passengersLayout.addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void loadAirlineLogo(TicketType ticketType, ImageView logoView, String airlineCode )
    {
        // The logo address is built by putting the airline code into a fixed URL pattern.
        String fileName = String.format(Locale.ENGLISH, "https://app.example/Uploads/Airlines/Logo/%s.png", airlineCode);
        RequestBuilder<Drawable> imageRequest = null;
        try
        {
            imageRequest = Glide.with(getContext())
                    .load(Uri.parse(fileName))
                    ;
            // Caches the downloaded source data on disk; the image is fitted to the view and shown
            // without animation.
            imageRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
            imageRequest.apply(RequestOptions.fitCenterTransform());
            imageRequest.apply(RequestOptions.noAnimation());
            imageRequest.into(logoView);

        }catch (Exception ignored) {}
    }
}
