/*
 * Fetches the refund details of one booking and shows them as a summary card plus one expandable
 * row per passenger. onCreate takes the booking id from the "BookId" argument, and onCreateView
 * binds every view before calling loadRefund. loadRefund shows a blocking progress dialog and
 * sends the request with this fragment as listener. onResponse dismisses the dialog and, when both
 * the request and the server status succeed, passes the data to showRefundDetails. That method
 * fills the summary fields through renderRefundInfo and rebuilds the passenger list through
 * renderPassengers. Clicks on the summary card and on each passenger title toggle an expandable
 * section and rotate its arrow.
 */
package com.garvevio.app.pl.flight;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ItemActionListener;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.FlightRefundDetailsPassengerInfo;
import com.garvevio.model.service.Account.FlightRefundDetailsResponseModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.enums.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class RefundsDetailsFragment
        extends TrackedFragment
        implements ResponseListener, ItemActionListener {

    public LinearLayout passengersLayout;
    /**
     * Last successful response; it is replaced on each successful FlightRefundGet result.
     */
    public GenericResponse<FlightRefundDetailsResponseModel> response;
    public ProgressDialog progressDialog;
    /**
     * Booking id read in onCreate; it stays null when the fragment has no arguments.
     */
    public String bookId;
    public MyTextView policyText;
    public MyTextView pnrText;
    public MyTextView refundDateText;
    public MyTextView refundAmountText;
    public MyTextView feNumberText;
    public MyTextView totalChargeableText;
    public MyTextView realStatusText;
    public MyTextView refundStatusText;
    public MyTextView crncText;
    public MyTextView balanceText;
    public MyTextView detailsLabel;
    public ImageView expandArrow;
    public ExpandableLayout expandableLayout;
    public CardView expandCard;

    /**
     * Builds one detached passenger row. The parent is only used for layout parameters, and
     * renderPassengers does the attaching.
     */
    public final View createPassengerView(FlightRefundDetailsPassengerInfo passengerInfo, int position, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_details_refund_passenger, parent, false);
        MyTextView name = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerName);
        MyTextView code = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerCode);
        MyTextView birthDate = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerBirthDate);
        MyTextView ticket = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerTicket);
        MyTextView penalty = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerPenalty);
        MyTextView refundDate = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerRefundDate);
        MyTextView refundType = view.findViewById(R.id.itemSearchResultDetailsRefundPassengerRefundType);
        final ExpandableLayout expandable = view.findViewById(R.id.expandable_layout);
        final RelativeLayout expandLayout = view.findViewById(R.id.passengerTitleLayout);
        final ImageView arrowView = view.findViewById(R.id.passengerExpandArrow);

        // Each row toggles its own section. The arrow turns 180 degrees when open and back to 0
        // when closed.
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandable.isExpanded()) {
                    expandable.collapse();
                    arrowView.setRotation(0);
                } else {
                    expandable.expand();
                    arrowView.setRotation(180);
                }
            }
        });

        // Title enum name, then the given name and surname, each falling back to its FA variant
        // when null, joined by the space string resource.
        String fullName = (passengerInfo.Psg_Title.name()) +
                " " +
                (passengerInfo.Psg_GivenName != null ? passengerInfo.Psg_GivenName : passengerInfo.Psg_GivenNameFA) +
                getResources().getString(R.string.space) +
                (passengerInfo.Psg_SurName != null ? passengerInfo.Psg_SurName : passengerInfo.Psg_SurNameFA);

        name.setText(fullName);
        // The national code is shown when present. Otherwise it shows the space string followed by
        // the passport code, or just the space when both are null.
        code.setText((passengerInfo.Psg_NationalCode != null) ? passengerInfo.Psg_NationalCode : (getResources().getString(R.string.space) + (passengerInfo.Psg_PassportCode != null ? passengerInfo.Psg_PassportCode : "")));
        birthDate.setText(DateFormatter.formatDate(passengerInfo.Psg_BirthDate));
        ticket.setText(passengerInfo.psg_ETicketNumber);
        // The penalty is divided by 10 before formatting. For example, 150000 is formatted as
        // 15000.0.
        penalty.setText(GeneralPLS.formatCurrency(passengerInfo.RefundPenalty.doubleValue() / 10.0));
        refundDate.setText(DateFormatter.formatDate(passengerInfo.RefundDate));
        // A true RefundType shows the partial label and false shows the total label.
        refundType.setText(passengerInfo.RefundType ?
                getResources().getString(R.string.partial) :
                getResources().getString(R.string.total));

        return view;

    }

    @Override
    public void onItemAction(int index, ListItem action, int viewHolderID) {

    }

    @Override
    public void onResponse(RequestType reqType, ResultStatus status, Object output) {

        // The dialog is dismissed first, for any request type or status, so a failed call does not
        // leave the screen blocked.
        progressDialog.dismiss();

        switch (reqType) {

            case FlightRefundGet: {

                // Details appear only when the transport succeeded and the server status is
                // Success. In any other case the fields keep their layout defaults.
                if (status == ResultStatus.Success) {

                    // The output is cast to the response type expected for FlightRefundGet.
                    response = (GenericResponse<FlightRefundDetailsResponseModel>) output;

                    if (response.Status == ResponseStatus.Success)
                        showRefundDetails(response.Data);
                }

            }
            break;

            default:
                break;

        }

    }

    public void showRefundDetails(FlightRefundDetailsResponseModel response) {

        // The details label is made visible only once there is data to show under it.
        detailsLabel.setVisibility(View.VISIBLE);
        renderRefundInfo(response);
        renderPassengers(response);

    }

    /**
     * Sends the request keyed by the bookId field; the answer comes back through onResponse.
     */
    public void loadRefund(String searchId) {

        // Blocks the screen until onResponse dismisses the dialog.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait));
        new ApiRequest(this, RequestType.FlightRefundGet).send(bookId);
    }

    public void renderPassengers(FlightRefundDetailsResponseModel response) {

        List<View> passengerViews = new ArrayList<>();
        // Existing rows are removed first, so a second response replaces the list instead of
        // appending to it.
        passengersLayout.removeAllViews();

        for (int i = 0; i < response.PassengerInfo.length; i++) {

            View passView = createPassengerView(response.PassengerInfo[i], i, passengersLayout);
            passengerViews.add(passView);
            // Each row is inserted at its index, so the rows keep the order of the PassengerInfo
            // array.
            passengersLayout.addView(passView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Fills the summary fields in order. If any step throws, the error is logged and the remaining
     * fields keep their previous text.
     */
    public void renderRefundInfo(FlightRefundDetailsResponseModel model) {

        try {

            if (!model.RefundMoneyStatus)
                policyText.setText(getResources().getString(R.string.irregular));
            else
                policyText.setText(model.RefundPolicy);

            // A null or empty policy shows the irregular string; otherwise the server's policy
            // text is shown.
            policyText.setText((model.RefundPolicy == null ||
                            model.RefundPolicy.length() < 0 ||
                            model.RefundPolicy.equals("")) ?
                    getResources().getString(R.string.irregular) :
                    model.RefundPolicy
            );

            pnrText.setText(model.PNR);
            refundDateText.setText(DateFormatter.formatDate(model.RefundDate));
            // Like the other amounts below, the value is divided by 10 before formatting. For
            // example, 250000 is formatted as 25000.0.
            refundAmountText.setText(GeneralPLS.formatCurrency(model.RefundAmount / 10.0));
            feNumberText.setText(String.valueOf(model.FB_Number));
            totalChargeableText.setText(GeneralPLS.formatCurrency(model.TotalChargeable / 10.0));
            // Both status flags are shown as fixed Persian success or failure labels rather than
            // string resources.
            realStatusText.setText(model.RealRefundMoneyStatus ?
                    "موفق" :
                    "نا موفق");

            refundStatusText.setText(model.RefundMoneyStatus ?
                    "استرداد موفق" :
                    "استرداد ناموفق");

            crncText.setText(GeneralPLS.formatCurrency(model.RefundCRNC / 10.0));
            balanceText.setText(GeneralPLS.formatCurrency(model.AccountBalance / 10.0));

        } catch (Exception e) {

            Log.d("Refund Info", e.toString());
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // The super call runs first so the base fragment still handles its own clicks before the
        // card toggle.
        super.onClick(view);

        switch (view.getId()) {
            // Toggles the summary section with the same 0/180 arrow rotation used by the passenger
            // rows.
            case R.id.refundDetailsExpandCard:
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                    expandArrow.setRotation(0);
                } else {
                    expandableLayout.expand();
                    expandArrow.setRotation(180);
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            bookId = getArguments().getString("BookId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field is bound before loadRefund, because the response handling writes into these
        // views.
        View view = inflater.inflate(R.layout.fragment_refund_details, container, false);

        MyTextView title = view.findViewById(R.id.toolbar_title);
        policyText = view.findViewById(R.id.refundDetailsPolicyText);
        passengersLayout = view.findViewById(R.id.passengerInfoLayout);
        pnrText = view.findViewById(R.id.refundDetailsPNRText);
        refundDateText = view.findViewById(R.id.refundDetailsRefundDateText);
        refundAmountText = view.findViewById(R.id.refundDetailsRefundAmountText);
        feNumberText = view.findViewById(R.id.refundDetailsFENumberText);
        totalChargeableText = view.findViewById(R.id.refundDetailsTotalChargeableText);
        realStatusText = view.findViewById(R.id.refundDetailsRealRefundMoneyStatusText);
        refundStatusText = view.findViewById(R.id.refundDetailsRefundMoneyStatusText);
        crncText = view.findViewById(R.id.refundDetailsCRNCText);
        balanceText = view.findViewById(R.id.refundDetailsBalanceText);
        detailsLabel = view.findViewById(R.id.refundDetailsLabel);
        expandArrow = view.findViewById(R.id.refundDetailsExpandArrow);
        expandableLayout = view.findViewById(R.id.expandable_layout);
        expandCard = view.findViewById(R.id.refundDetailsExpandCard);

        expandCard.setOnClickListener(this);

        loadRefund(bookId);


        return view;
    }
}
