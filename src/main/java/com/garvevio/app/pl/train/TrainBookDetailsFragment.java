/*
 * Loads one train booking from the booking service and fills the screen with it, then sends taps
 * on to the e-ticket, support, refund and refund-details screens. onCreate reads the booking id
 * and ticket type from the fragment arguments, onCreateView finds and wires the views, and
 * onResume shows a progress dialog and sends the request with this fragment as listener.
 * onResponse keeps the reply in bookDetailResponse, then updateRefundState and bindBookDetails
 * fill the refund cards, route, prices and passenger rows. The e-ticket, international refund and
 * passenger-row paths read bookDetailResponse, so they depend on a successful reply having been
 * stored first.
 */
package com.garvevio.app.pl.train;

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
import android.widget.TableRow;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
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
import com.garvevio.model.service.Account.UserTrainBookDetailRequest;
import com.garvevio.model.service.Account.UserTrainBookDetailResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TicketType;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;
import com.garvevio.model.service.enums.TrainBookStatuses;
import com.garvevio.model.service.enums.TrainType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Shows one train booking: route, times, prices, passengers and refund options. Data is fetched on
 * each resume and bound in onResponse.
 */
public class TrainBookDetailsFragment extends TrackedFragment implements ResponseListener {

    public View rootView;
    /**
     * Set in onCreate from the PostTicketType argument and stays null if the fragment has no
     * arguments; refund and refund-details navigation call getValue on it.
     */
    public TicketType ticketType;
    /**
     * Booking id from the arguments, sent in the detail request and passed to every screen opened
     * from here.
     */
    public String bookId;
    /**
     * Holds the dialog from the latest load so that the next load or any response can dismiss it.
     */
    public ProgressDialog progressDialog;
    public MyButton eTicketButton;
    public MyTextView expandToggleText;
    public MyTextView internationalText;
    public MyTextView refundText;
    public MyTextView refundDetailsText;
    public MyTextView ticketNumberText;
    public ImageView logoImage;
    public MyTextView sourceText;
    public MyTextView discountText;
    public MyTextView destinationText;
    public MyTextView departureTimeText;
    public MyTextView arrivalTimeText;

    public TableRow tableRow;
    public LinearLayout priceLayout;
    public MyTextView totalFareText;
    public MyTextView foodAmountText;
    public MyTextView routeText;
    public MyTextView payableText;
    public MyTextView chargeableText;

    public LinearLayout expandHeaderLayout;
    public ImageView arrowImage;
    public ExpandableLayout expandableLayout;
    public LinearLayout passengersLayout;
    /**
     * Starts as SupportReq; only updateRefundState changes it, and it only ever sets it to Refund,
     * when the booking cannot be refunded directly.
     */
    public TicketingSupportType supportType = TicketingSupportType.SupportReq;
    public CardView refundCard;
    public CardView refundStatusCard;
    /**
     * Null until the first reply whose transport and service status are both Success; a later
     * failed reply leaves the previous value in place.
     */
    public UserTrainBookDetailResponse bookDetailResponse;

    /**
     * Opens the post-ticketing screen in refund mode; onClick passes 0 as the ticket id, and
     * ticketType must already be set or getValue throws.
     */
    public void startRefund(int resultTicketId, String resultBookId) {
        Intent myIntent = new Intent(getActivity(), PostTicketingActivity.class);
        myIntent.putExtra("BookId", resultBookId);
        myIntent.putExtra(ExtraKey.PostTicketId.name(), resultTicketId);
        myIntent.putExtra(ExtraKey.PostTicketType.name(), ticketType.getValue());
        myIntent.putExtra(ExtraKey.PostTicketProcessType.name(), PostTicketingProcessType.TicketRefund.getValue());
        myIntent.putExtra("Title", getString(R.string.title_refund));
        startActivity(myIntent);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object resultObject) {
        // Dismissed before the status is checked, so failed and unsuccessful replies also stop the
        // spinner.
        if (progressDialog != null)
            progressDialog.dismiss();

        switch (requestType) {
            case GetUserTrainBooksDetail:
                // The shared handler sees every result, including failures, before the local
                // checks below.
                GeneralPLS.handleResponse(resultStatus, resultObject, false);
                // Two layers must both succeed: the call itself (ResultStatus) and the service's
                // own Status field; otherwise nothing on screen changes.
                if (resultStatus == ResultStatus.Success) {
                    UserTrainBookDetailResponse res = (UserTrainBookDetailResponse) resultObject;
                    if (res.Status == ResponseStatus.Success) {
                        bookDetailResponse = (UserTrainBookDetailResponse) resultObject;
                        updateRefundState(bookDetailResponse);
                        bindBookDetails(bookDetailResponse);
                    }
                }
                break;
        }
    }

    /**
     * Shows the refund card only when the service allows a refund; otherwise it changes the
     * support type, so the international-details link opens a refund-type support ticket.
     */
    public void updateRefundState(UserTrainBookDetailResponse response) {
        if (response.CanRequestRefund) {
            refundCard.setVisibility(View.VISIBLE);
        } else {
            refundCard.setVisibility(View.GONE);
            supportType = TicketingSupportType.Refund;
        }

        // The refund status card becomes visible when the booking status is one of the refund
        // statuses; when it is not, the card keeps its current visibility.
        List<FlightBookStatus> list = Arrays.asList(new TrainBookStatuses().RefundStatuses);
        if (list.contains(response.TB_Status)) {
            refundStatusCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request from bookId and the session user id; the reply arrives in onResponse
     * under GetUserTrainBooksDetail.
     */
    public void loadBookDetails(TicketType ticketType) {
        // A new dialog is shown on each load, and an earlier one still open is closed first.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.loading_data));
        UserTrainBookDetailRequest req = new UserTrainBookDetailRequest();
        req.BookID = bookId;
        req.Usr_Id = UserSession.userId;
        new ApiRequest(this, RequestType.GetUserTrainBooksDetail).send(req);
    }

    public void loadLogo(TicketType ticketType, ImageView gridLogo, String resultFileAddress) {
        // The image URL is the fixed base path followed by the file name from the booking, so a
        // name such as "a.png" is appended directly after "Train/".
        String finalLogoPath = String.format("%s%s", "https://cdn.example/images/Train/", resultFileAddress);

        // DATA caches the downloaded bytes on disk, and the image is fitted inside the view
        // without a fade; a failure while starting the load leaves the logo unchanged.
        try {
            RequestBuilder<Drawable> request = Glide.with(getContext()).load(Uri.parse(finalLogoPath));
            request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
            request.apply(RequestOptions.fitCenterTransform());
            request.apply(RequestOptions.noAnimation());
            request.into(gridLogo);
        } catch (Exception e) {

        }
    }

    /**
     * Opens the support ticket form for this booking, marked with reference type T and the given
     * support type; the host activity must be a BlankActivity or the cast throws.
     */
    public void openSupportTicket(TicketingSupportType supportType) {
        Bundle b = new Bundle();
        b.putString("BookId", bookId);
        b.putInt("BookType", TicketingRefrenceType.T.getValue());
        b.putString("Title", getResources().getString(R.string.title_support_ticket));
        b.putInt("SupportType", supportType.getValue());

        android.support.v4.app.Fragment fragment = android.support.v4.app.Fragment.instantiate(getActivity(), SupportTicketFragment.class.getName(), b);
        ((BlankActivity) getActivity()).pushFragment(fragment);
        ((BlankActivity) getActivity()).setMenuArrowState(true);
    }

    /**
     * Builds one passenger row; it is inflated without attaching so that showPassengers can add it
     * at its own index.
     */
    public final View createPassengerView(final TrainPassengerModel passenger, int resultIndex, ViewGroup resultView) {
        View passengerView = LayoutInflater.from(getContext()).inflate(R.layout.item_train_detail, resultView, false);

        final ExpandableLayout expandableLayout = (ExpandableLayout) passengerView.findViewById(R.id.ticket_detail_expandable_layout);
        FrameLayout expandableLayoutHeader = (FrameLayout) passengerView.findViewById(R.id.passenger_expandable_header_layout);
        final ImageView arrowImage = (ImageView) passengerView.findViewById(R.id.passenger_arrow_image);

        LinearLayout additionalServicesLayout = (LinearLayout) passengerView.findViewById(R.id.passenger_additional_service_layout);
        LinearLayout baggageLayout = (LinearLayout) passengerView.findViewById(R.id.passenger_baggage_layout);

        // Each row toggles only its own section, with the arrow at 0 degrees when collapsed and
        // 180 when expanded.
        expandableLayoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                    arrowImage.setRotation(0);
                } else {
                    expandableLayout.expand();
                    arrowImage.setRotation(180);
                }
            }
        });

        MyTextView titleText = (MyTextView) passengerView.findViewById(R.id.passenger_title_text);
        MyTextView nameText = (MyTextView) passengerView.findViewById(R.id.passenger_name_text);
        MyTextView typeText = (MyTextView) passengerView.findViewById(R.id.passenger_type_text);
        MyTextView nationalityNo = (MyTextView) passengerView.findViewById(R.id.passenger_nationalityno_text);
        MyTextView ticketNumberText = (MyTextView) passengerView.findViewById(R.id.passenger_ticketnumber_text);
        MyTextView birthdateText = (MyTextView) passengerView.findViewById(R.id.passenger_birthdate_text);

        birthdateText.setText(DateFormatter.formatDate(passenger.TPsg_BirthDate));

        // Any title other than Mr, including null, shows the Ms text.
        if (passenger.TPsg_Title == NamePrefix.Mr)
            titleText.setText(getResources().getString(R.string.title_mr));
        else
            titleText.setText(getResources().getString(R.string.title_ms));

        // Given name and surname fall back to the unknown placeholder separately, so a passenger
        // with only a given name shows that name, a space and the placeholder.
        nameText.setText(new StringBuilder().append(passenger.TPsg_GivenName == null ? getResources().getString(R.string.unknown_data) : passenger.TPsg_GivenName).append(" ")
                .append(passenger.TPsg_SurName == null ? getResources().getString(R.string.unknown_data) : passenger.TPsg_SurName).toString());
        // The ticket number comes from the booking rather than the passenger, so every row shows
        // the same number.
        ticketNumberText.setText(bookDetailResponse.TB_TicketNumber == null ? getResources().getString(R.string.unknown_data) : bookDetailResponse.TB_TicketNumber);

        // Passenger types other than ADT, CHD and INF leave the layout's text in place; a null
        // type throws NullPointerException from the enum switch.
        switch (passenger.TPsg_PassengerType) {
            case ADT:
                typeText.setText(getResources().getString(R.string.type_adt));
                break;
            case CHD:
                typeText.setText(getResources().getString(R.string.type_chd));
                break;
            case INF:
                typeText.setText(getResources().getString(R.string.type_inf));
                break;

        }
        nationalityNo.setText(passenger.TPsg_NationalCode);

        // Train rows never show the additional-service or baggage sections.
        additionalServicesLayout.setVisibility(View.GONE);
        baggageLayout.setVisibility(View.GONE);

        return passengerView;
    }

    /**
     * Rebuilds the passenger list from the reply, one row per passenger, in list order.
     */
    public void showPassengers(UserTrainBookDetailResponse bookInfo) {
        List<View> passengerViews = new ArrayList<View>();
        // Old rows are cleared first, because a load runs on each resume and would otherwise
        // append duplicates.
        passengersLayout.removeAllViews();
        for (int i = 0; i < bookInfo.Passengers.size(); i++) {
            View passengerView = createPassengerView(bookInfo.Passengers.get(i), i, passengersLayout);
            passengerViews.add(passengerView);
            // Each row is inserted at its list index with MATCH_PARENT size in both directions.
            passengersLayout.addView(passengerView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Fills the header and price section first, then the passenger rows.
     */
    public void bindBookDetails(UserTrainBookDetailResponse resultTicketModel) {
        fillDetails(resultTicketModel);
        showPassengers(resultTicketModel);
    }

    public void fillDetails(UserTrainBookDetailResponse model) {
        // The table row hidden in onCreateView is revealed only once data has arrived.
        tableRow.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);

        // Status
        FlightBookStatus flightBookStatus = model.TB_Status;
        // The e-ticket button appears only for TicketSuccess and RefundFailed; INVISIBLE keeps its
        // space in the layout for other statuses.
        switch (flightBookStatus) {
            case TicketSuccess:
            case RefundFailed:
                eTicketButton.setVisibility(View.VISIBLE);
                break;
            default:
                eTicketButton.setVisibility(View.INVISIBLE);
                break;
        }

        ticketNumberText.setText(model.TB_TicketNumber);
        // Route and times are taken from the first selected train only, so an empty SelectedTrain
        // list throws here.
        sourceText.setText(model.SelectedTrain.get(0).TCS_Name_Source);
        destinationText.setText(model.SelectedTrain.get(0).TCS_Name_Destination);
        departureTimeText.setText(DateFormatter.formatTime(model.SelectedTrain.get(0).ExitTime));
        arrivalTimeText.setText(DateFormatter.formatTime(model.SelectedTrain.get(0).TimeOfArrival));


        // Each amount is divided by 10 before formatting; for example, 1,250,000 is formatted as
        // 125,000.
        String priceString = GeneralPLS.formatCurrency(model.TotalFareAmount.doubleValue() / 10.0);
        String foodPriceString = GeneralPLS.formatCurrency(model.TotalFoodAmount.doubleValue() / 10.0);
        // Source and destination from the search details are joined with a fixed literal separator
        // between spaces.
        String routeTextToShow = model.SearchDetailsTrain.TCS_Name_Source + " به " + model.SearchDetailsTrain.TCS_Name_Destination;
        // Only the discount is checked for null and replaced by the unknown placeholder; the other
        // amounts are read directly.
        String discountString = model.PromotionDiscountAmount != null ?
                GeneralPLS.formatCurrency(model.PromotionDiscountAmount.doubleValue() / 10.0) : getResources().getString(R.string.unknown_data);
        String chargeableString = GeneralPLS.formatCurrency(model.TotalChargeable.doubleValue() / 10.0);
        String payableString = GeneralPLS.formatCurrency(model.TotalChargeable.doubleValue() / 10.0);

        totalFareText.setText(String.valueOf(priceString));
        foodAmountText.setText(String.valueOf(foodPriceString));
        routeText.setText(routeTextToShow);
        discountText.setText(discountString);
        chargeableText.setText(String.valueOf(chargeableString));
        payableText.setText(String.valueOf(payableString));

        // The logo file name comes from the same first train segment.
        loadLogo(TicketType.Train, logoImage, model.SelectedTrain.get(0).LogoFile);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_eticket_btn:
                openETicket();
                break;
            case R.id.detail_international_details_text:
                openSupportTicket(supportType);
                break;
            case R.id.detail_ticket_refund_text:
                // For an international train, the refund tap is forwarded to the
                // international-details link, which opens a support ticket with the current
                // supportType; this path reads bookDetailResponse, so it needs a loaded reply.
                if (ticketType == TicketType.Train && bookDetailResponse.TrainType == TrainType.International) {
                    internationalText.callOnClick();
                } else
                    startRefund(0, bookId);
                break;
            case R.id.detail_ticket_refund_details_text:
                openRefundDetails();
                break;
            case R.id.ticket_detail_header_toggle:
                // The main header arrow uses -90 and 90 degrees, unlike the 0 and 180 used by the
                // passenger rows.
                if (expandableLayout.isExpanded()){
                    arrowImage.setRotation(-90);
                    expandableLayout.collapse();
                }
                else{
                    arrowImage.setRotation(90);
                    expandableLayout.expand();}
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bookId and ticketType both stay null.
        if (getArguments() != null) {
            bookId = getArguments().getString("BookId");
            // The argument holds the ticket type's int value, mapped back to the enum through
            // fromValue.
            ticketType = TicketType.fromValue(getArguments().getInt(ExtraKey.PostTicketType.name()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_train_book_details, container, false);

        eTicketButton = (MyButton) rootView.findViewById(R.id.detail_eticket_btn);
        expandToggleText = (MyTextView) rootView.findViewById(R.id.ticket_detail_header_toggle);
        ticketNumberText = (MyTextView) rootView.findViewById(R.id.ticket_detail_ticket_number);
        refundText = (MyTextView) rootView.findViewById(R.id.detail_ticket_refund_text);
        internationalText = (MyTextView) rootView.findViewById(R.id.detail_international_details_text);
        refundDetailsText = (MyTextView) rootView.findViewById(R.id.detail_ticket_refund_details_text);
        refundCard = (CardView) rootView.findViewById(R.id.detail_ticket_refund_card);
        passengersLayout = (LinearLayout) rootView.findViewById(R.id.ticket_detail_passenger_layout);
        expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.ticket_detail_expandable_layout);
        arrowImage = (ImageView) rootView.findViewById(R.id.ticket_detail_arrow_image);
        expandHeaderLayout = (LinearLayout) rootView.findViewById(R.id.ticket_detail_header_layout);
        refundStatusCard = (CardView) rootView.findViewById(R.id.detail_ticket_status_card);
        tableRow = (TableRow) rootView.findViewById(R.id.train_detail_table_row);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ticket_detail_price_layout);

        // Kept hidden until fillDetails has real data to show in it.
        tableRow.setVisibility(View.GONE);

        totalFareText = (MyTextView) rootView.findViewById(R.id.ticket_detail_total_text);
        foodAmountText = (MyTextView) rootView.findViewById(R.id.ticket_detail_food_text);
        discountText = (MyTextView) rootView.findViewById(R.id.ticket_detail_discount_text);
        routeText = (MyTextView) rootView.findViewById(R.id.ticket_detail_route_text);
        chargeableText = (MyTextView) rootView.findViewById(R.id.ticket_detail_chargeable_text);
        payableText = (MyTextView) rootView.findViewById(R.id.ticket_detail_payable_text);
        logoImage = (ImageView) rootView.findViewById(R.id.train_detail_logo_image);
        departureTimeText = (MyTextView) rootView.findViewById(R.id.train_detail_takeoff_time_text);
        sourceText = (MyTextView) rootView.findViewById(R.id.train_detail_from_text);
        arrivalTimeText = (MyTextView) rootView.findViewById(R.id.train_detail_landing_time_text);
        destinationText = (MyTextView) rootView.findViewById(R.id.train_detail_to_text);

        // The fragment itself handles clicks for these views, told apart by id in onClick.
        refundText.setOnClickListener(this);
        internationalText.setOnClickListener(this);
        refundDetailsText.setOnClickListener(this);
        eTicketButton.setOnClickListener(this);
        expandToggleText.setOnClickListener(this);
        expandToggleText.setText(getResources().getString(R.string.train_details));
        expandHeaderLayout.setOnClickListener(this);
        // The details section starts expanded.
        expandableLayout.expand();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-expanded on every resume, so a section collapsed before leaving the screen is open
        // again on return.
        if (expandableLayout != null)
            expandableLayout.expand();

        ((BlankActivity) getActivity()).setMenuArrowState(true);
        // Reloading on each resume refreshes status and refund state after returning from a refund
        // or support screen.
        loadBookDetails(ticketType);
    }


    /**
     * Opens the refund history for this booking inside the BlankActivity host, passing the booking
     * id and ticket type.
     */
    public void openRefundDetails() {
        Bundle b = new Bundle();
        b.putString("BookId", bookId);
        b.putInt(ExtraKey.PostTicketType.name(), ticketType.getValue());
        b.putString("Title", getResources().getString(R.string.title_refund_details));

        android.support.v4.app.Fragment fragment = android.support.v4.app.Fragment.instantiate(((BlankActivity) getActivity()),
                TrainRefundsDetailsFragment.class.getName(), b);
        ((BlankActivity) getActivity()).pushFragment(fragment);
        ((BlankActivity) getActivity()).setMenuArrowState(true);
    }

    /**
     * Opens the e-ticket in a web view, identified by the booking's TB_Id and the train e-ticket
     * document code; this path casts the host to MasterActivity.
     */
    public void openETicket() {
        Bundle b = new Bundle();
        b.putString("Param", bookDetailResponse.TB_Id);
        b.putInt("Code", DocumentType.TrainETicket.getValue());
        b.putString("Title", getString(R.string.title_eticket));
        Fragment eticketFragment = Fragment.instantiate(getContext(), WebViewFragment.class.getName(), b);
        ((MasterActivity) getActivity()).pushFragment(eticketFragment);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
    }
}
