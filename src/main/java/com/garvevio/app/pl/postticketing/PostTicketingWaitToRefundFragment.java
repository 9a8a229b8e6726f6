/*
 * Shows the state of a ticket refund from a post-ticketing response model. onCreate parses the
 * model from the JSON argument stored under ExtraKey.PostTicketingResponseModel. onCreateView
 * finds the views and calls bindStep, which sets texts, colours and visibility from the type of
 * the last step. The four step types handled here each lay out the screen differently; other types
 * leave the layout as inflated. The back button hands control to the host activity.
 */
package com.garvevio.app.pl.postticketing;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_FinishedStepData_Model;

public class PostTicketingWaitToRefundFragment extends TrackedFragment implements ResponseListener {

    public MyTextView backButton;
    public MyTextView titleView, amountView;
    public ImageView iconView;
    /**
     * Set only when arguments exist; bindStep reads it from onCreateView, after onCreate has run.
     */
    public PostTicketingGetResponseModel responseModel;
    public PostTicketing_FinishedStepData_Model finishedStepData;
    public RelativeLayout actionLayout;
    public MyTextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument key is the name() of the ExtraKey constant, so whoever builds the
            // arguments must use that same key.
            responseModel = JsonUtil.fromJson(getArguments().getString(ExtraKey.PostTicketingResponseModel.name()), PostTicketingGetResponseModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_ticketing_wait_to_refund, container, false);

        titleView = (MyTextView) rootView.findViewById(R.id.tv_title);
        statusView = (MyTextView) rootView.findViewById(R.id.tv_status);
        amountView = (MyTextView) rootView.findViewById(R.id.tv_amount);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        actionLayout = (RelativeLayout) rootView.findViewById(R.id.layout_action);
        backButton = (MyTextView) rootView.findViewById(R.id.bt_back);
        // The class declares no listener interface of its own; it acts as the listener through its
        // superclass, and onClick below handles bt_back.
        backButton.setOnClickListener(this);

        // Binding must come after the lookups above, since bindStep writes into those views.
        bindStep(responseModel);

        return rootView;
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object response) {

    }

    @Override
    public void onClick(View view) {
        // The superclass onClick runs first, then the back button is handled here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.bt_back:
                ((MasterActivity) getActivity()).onBackPressed();
                break;
        }
    }

    /**
     * Only the last entry of Steps decides the screen: with three steps, Steps[2] is read. Earlier
     * steps are ignored.
     */
    public void bindStep(PostTicketingGetResponseModel getResponseModel) {

        // The last step decides what is shown
        switch (getResponseModel.Steps[getResponseModel.Steps.length - 1].StepType) {
            case Finished:
                finishedStepData = new PostTicketing_FinishedStepData_Model();
                // For the Finished step, StepData is a JSON string parsed into the finished-step
                // model.
                finishedStepData = JsonUtil.fromJson(getResponseModel.Steps[getResponseModel.Steps.length - 1].StepData,
                        PostTicketing_FinishedStepData_Model.class);
                // Refunded picks between two status texts: string_post_ticket_32 when true, 31
                // when false.
                statusView.setText(finishedStepData.Refunded ? getResources().getString(R.string.string_post_ticket_32) :
                        getResources().getString(R.string.string_post_ticket_31));

                if (finishedStepData.Refunded) {
                    // The refund method picks the amount text; a value not listed leaves
                    // amountView as inflated.
                    switch (finishedStepData.MoneyRefunded) {
                        case DepositIntoBankAccount:
                            amountView.setText(getResources().getString(R.string.string_post_ticket_29));
                            break;
                        case DepositIntoBankAccountAfter72Hours:
                            amountView.setText(getResources().getString(R.string.string_post_ticket_30));
                            break;
                        case ChargeUserAccount:
                            amountView.setText(getResources().getString(R.string.string_post_ticket_35));
                            break;
                    }
                } else {
                    // INVISIBLE hides the action area but keeps its space, unlike the GONE used
                    // for NonRefundable.
                    actionLayout.setVisibility(View.INVISIBLE);
                }

                break;
            case NonRefundable:
                // The title is two HTML font spans split by a line break, one grey and one black,
                // rendered with Html.fromHtml as a spannable.
                String t = "<font color='#777777'>" + getResources().getString(R.string.string_post_ticket_27) + "<br>" +
                        "</font>" + "<font color='#000000'></br>" +
                        getResources().getString(R.string.string_post_ticket_28) + "</font>";
                titleView.setText(Html.fromHtml(t), TextView.BufferType.SPANNABLE);
                // For a non-refundable ticket, only the title and back button remain; GONE removes
                // the icon, action area and status from the layout.
                backButton.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
            case WaitToRefund:
                // A green heading and a grey second line, built the same way as the NonRefundable
                // title.
                String end = "<font color='#00933B'>" + getResources().getString(R.string.string_post_ticket_18) + "<br>" +
                        "</font>" + "<font color='gray'></br>" +
                        getResources().getString(R.string.string_post_ticket_26) + "</font>";
                titleView.setText(Html.fromHtml(end), TextView.BufferType.SPANNABLE);
                statusView.setTextColor(getResources().getColor(R.color.status_color_new));
                statusView.setText(getResources().getString(R.string.string_post_ticket_25));
                amountView.setText(getResources().getString(R.string.string_post_ticket_24));
                break;
            case WaitForRefundPolicy:
                // Plain text here, with no HTML; only the status colour is changed.
                titleView.setText(getResources().getString(R.string.string_post_ticket_13));
                statusView.setText(getResources().getString(R.string.string_post_ticket_23));
                statusView.setTextColor(getResources().getColor(R.color.status_color_new));
                amountView.setText(getResources().getString(R.string.string_post_ticket_20));
                break;
        }
    }

}
