/*
 * Shows the refund amounts for a train ticket that awaits user confirmation, counts down to the
 * offer's expiry and sends the user's choice. onCreate rebuilds the step data and the full
 * response model from JSON strings in the arguments. Each onResume calls showRefundDetails, which
 * either offers only cancel when there is no financial data or shows the amounts and starts a
 * one-second countdown. onPause stops the timer and drops pending UI posts, so the countdown runs
 * only while the fragment is resumed.
 */
package com.garvevio.app.pl.postticketing.train;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.bus.BusBookFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostModel;
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmStepData;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TrainPostTicketingUserConfirmFragment extends TrainPostTicketingMasterFragment {

    public MyButton confirmButton, cancelButton;
    public MyTextView totalPriceText;
    public MyTextView penaltyText;
    public MyTextView refundAmountText;
    public MyTextView expireText;
    public MyTextView detailsLink;
    /**
     * These three are recreated on each startCountdown call; the handler is bound to the thread
     * that calls it, which is the main thread when called from onResume.
     */
    public Timer countdownTimer;
    public Handler uiHandler;
    public TimerTask countdownTask;
    public String bookId;
    public int ticketId;
    public PostTicketingGetResponseModel responseModel;
    public TrainRefundProcessConfirmStepData stepData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString("BookId");
            ticketId = getArguments().getInt(ExtraKey.PostTicketId.name());
            // Both strings are written by TrainPostTicketingProcessFragment.showUserConfirmPage.
            stepData = (TrainRefundProcessConfirmStepData) JsonUtil.fromJson(getArguments().getString(ExtraKey.PostStepData.name()), TrainRefundProcessConfirmStepData.class);
            responseModel = (PostTicketingGetResponseModel) JsonUtil.fromJson(getArguments().getString(ExtraKey.PostTicketingResponseModel.name()), PostTicketingGetResponseModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_post_ticketing_confirm, container, false);

        totalPriceText = (MyTextView) view.findViewById(R.id.totalPrice);
        penaltyText = (MyTextView) view.findViewById(R.id.penaltyAmount);
        refundAmountText = (MyTextView) view.findViewById(R.id.refundAmount);
        confirmButton = (MyButton) view.findViewById(R.id.confirm);
        cancelButton = (MyButton) view.findViewById(R.id.cancel);
        expireText = (MyTextView) view.findViewById(R.id.ltd);
        detailsLink = (MyTextView) view.findViewById(R.id.link);
        SpannableString content = new SpannableString(getResources().getString(R.string.pt_refund_details));
        // The span runs from 0 to the text's length, so the whole link text is underlined.
        content.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.pt_refund_details).length(), 0);
        detailsLink.setText(content);
        detailsLink.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after every pause, which restarts the countdown stopped in onPause.
        showRefundDetails(stepData);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is started again by onResume.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (uiHandler != null) {
            // Passing null removes every runnable already posted by the timer thread, so no tick
            // touches the views after pausing.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public void showRefundDetails(TrainRefundProcessConfirmStepData stepData) {
        // Without financial data, no amounts or countdown are shown and only cancel is offered.
        if (stepData.RefundFinancial == null) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            // Each amount is divided by 10 before formatting; for example, 1250000 is shown as the
            // formatted 125000.0.
            totalPriceText.setText(GeneralPLS.formatCurrency(stepData.RefundFinancial.TotalPriceAmount.doubleValue() / 10.0));
            penaltyText.setText(GeneralPLS.formatCurrency(stepData.RefundFinancial.PenaltyAmount.doubleValue() / 10.0));
            refundAmountText.setText(GeneralPLS.formatCurrency(stepData.RefundFinancial.RefundAmount.doubleValue() / 10.0));
            startCountdown(stepData.ExpireDate);
        }
    }

    /**
     * A new Timer is built each time because a cancelled java.util.Timer cannot schedule tasks
     * again. The task runs on the timer thread and posts each update to the handler, so views are
     * changed on the handler's thread.
     */
    public final void startCountdown(final Date deadline) {
        countdownTimer = new Timer();
        uiHandler = new Handler();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // For a deadline 90 seconds ahead, 90000 ms is passed to
                            // formatDuration; at zero or below, the offer counts as expired.
                            long timeLeftPos = deadline.getTime() - System.currentTimeMillis();
                            if (timeLeftPos <= 0) {
                                expireText.setText(R.string.hotel_offer_expire);
                                expireText.setTextColor(getResources().getColor(R.color.red));
                                // Stops further ticks and hides both buttons, so nothing can be
                                // submitted after expiry.
                                countdownTimer.cancel();
                                confirmButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.GONE);
                            } else {
                                expireText.setText(Html.fromHtml(getString(R.string.remaining_time_label, DateFormatter.formatDuration(getContext(), timeLeftPos))));
                            }
                        } catch (Exception e) {
                            // Any exception during a tick is logged and ends the countdown,
                            // leaving the last text shown.
                            AppLogger.log("handle ltd timer failed", e.getMessage(), BusBookFragment.class.getName(), LogLevel.Error);
                            countdownTimer.cancel();
                        }
                    }
                });
            }
        };
        // The first tick runs at once, then one every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.link:
                restartProcess(ticketId);
                break;
            // Confirm and cancel both report the UserConfirm step for the last step's
            // TicketDetailId. Confirm also sets the ticket type to Train and goes through
            // submitStep, while cancel goes through submitModel.
            case R.id.confirm:
                PostTicketingPostModel postModel = new PostTicketingPostModel();
                postModel.bookId = bookId;
                postModel.ticketId = ticketId;
                postModel.ticketType = TicketType.Train;
                postModel.ticketDetailId = responseModel.Steps[responseModel.Steps.length - 1].TicketDetailId;
                postModel.stepType = PostTicketingStepTypeForTicketRefund.UserConfirm;
                submitStep(postModel);
                break;
            case R.id.cancel:
                postModel = new PostTicketingPostModel();
                postModel.bookId = bookId;
                postModel.ticketId = ticketId;
                postModel.ticketDetailId = responseModel.Steps[responseModel.Steps.length - 1].TicketDetailId;
                postModel.stepType = PostTicketingStepTypeForTicketRefund.UserConfirm;
                submitModel(postModel);
                break;
        }
    }
}
