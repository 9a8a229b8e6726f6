/*
 * Screen where the user picks how a flight refund is paid out, either charged to the user account
 * or deposited into a bank account. The user must tick a confirmation box and submit before a
 * deadline. onCreate reads the book id, ticket id and two JSON payloads from the arguments, and
 * onCreateView wires the views with the two method boxes acting as a pair, charge-account
 * preselected. onResume starts a per-second countdown to the step data's ExpireDate and onPause
 * cancels it. Submitting sends a PaymentMethod post model through the inherited postStep, while
 * the details link calls restartProcess.
 */
package com.garvevio.app.pl.postticketing.flight;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.bus.BusBookFragment;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingGetResponseModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingPostModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmStepData_Model;
import com.garvevio.model.service.enums.PostTicketingPaymentMethod;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FlightPostTicketingPaymentMethodFragment extends FlightPostTicketingMasterFragment {


    public FlightPostTicketingPaymentMethodFragment() {
    }


    /**
     * Row containers that act as larger tap targets; clicking one checks its box through onClick.
     */
    public LinearLayout layoutChargeAccount;
    public LinearLayout layoutDeposit;

    /**
     * Recreated on each startCountdown call, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    public Timer countdownTimer;
    /**
     * Bound to the looper of the thread calling startCountdown, which from onResume is the main
     * thread, so posted runnables update views there.
     */
    public Handler uiHandler;
    public TimerTask countdownTask;

    /**
     * Its ExpireDate is the countdown deadline; when it is null, onResume starts no countdown.
     */
    public PostTicketing_UserConfirmStepData_Model userConfirmStepData;
    /**
     * Only its last Steps entry is read, for the TicketDetailId sent on submit.
     */
    public PostTicketingGetResponseModel getResponse;
    /**
     * The submit model uses this instance copy, while restartProcess uses the parent's static
     * bookId.
     */
    public String bookIdArg;
    public int ticketId;
    /**
     * Starts as ChargeUserAccount in onCreateView and is then set by the check-box listeners.
     */
    public PostTicketingPaymentMethod paymentMethod;
    /**
     * Mirrors confirmBox through its listener; submit checks the box itself and then sends this
     * value.
     */
    public boolean isConfirmed;


    //ui
    public MyCheckBox chargeAccountBox;
    public MyCheckBox depositBox;
    public MyTextView timerText;
    public MyButton submitButton;
    public MyTextView detailsLink;
    public MyTextView termsText;
    public MyCheckBox confirmBox;

    /**
     * Schedules a task with no initial delay and a 1000 ms period on the Timer's background
     * thread, and each tick posts to uiHandler so views are touched on the handler's thread. For
     * example, with a deadline 90 s away the first tick shows the remaining 90 s formatted by
     * DateFormatter. Once diffInMs is 0 or less, the text turns to the red expired message, the
     * timer stops and submit is hidden.
     */
    public final void startCountdown(final Date deadline) {


        countdownTimer = new Timer();
        uiHandler = new Handler();
        countdownTask = new TimerTask() {

            public void run() {

                uiHandler.post(new Runnable() {

                    public void run() {

                        // Any exception while updating is logged and cancels the timer, so no
                        // further ticks run.
                        try {

                            long diffInMs = deadline.getTime() - System.currentTimeMillis();


                            if (diffInMs <= 0) {
                                timerText.setText(R.string.time_expired);
                                timerText.setTextColor(getResources().getColor(R.color.red));
                                countdownTimer.cancel();
                                // INVISIBLE rather than GONE, so the layout keeps the button's
                                // space.
                                submitButton.setVisibility(View.INVISIBLE);
                            } else {

                                timerText.setText(Html.fromHtml(getString(R.string.remained_time,
                                        DateFormatter.formatDuration(getContext(), diffInMs))));
                            }
                        } catch (Exception e) {

                            AppLogger.log("handle ltd timer failed", e.getMessage(), BusBookFragment.class.getName(), LogLevel.Error);
                            countdownTimer.cancel();
                        }
                    }
                });
            }
        };

        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            this.bookIdArg = getArguments().getString("BookId");

            this.ticketId = getArguments().getInt(ExtraKey.PostTicketId.name());
            // Both payloads arrive as JSON strings in the arguments and are parsed with JsonUtil.
            this.userConfirmStepData = (PostTicketing_UserConfirmStepData_Model) JsonUtil.fromJson(getArguments().getString(ExtraKey.PostStepData.name()), PostTicketing_UserConfirmStepData_Model.class);
            this.getResponse = (PostTicketingGetResponseModel) JsonUtil.fromJson(getArguments().getString(ExtraKey.PostTicketingResponseModel.name()), PostTicketingGetResponseModel.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.garvevio_item_post_ticketing_select_payment_method, container, false);


        layoutChargeAccount = (LinearLayout) view.findViewById(R.id.layout_post_ticketing_payment_charge_account);
        layoutDeposit = (LinearLayout) view.findViewById(R.id.layout_post_ticketing_payment_deposit);

        chargeAccountBox = (MyCheckBox) view.findViewById(R.id.postTicketingTermsCheckBox1);
        depositBox = (MyCheckBox) view.findViewById(R.id.postTicketingTermsCheckBox2);
        timerText = (MyTextView) view.findViewById(R.id.selectPaymentMethod_timerText);
        submitButton = (MyButton) view.findViewById(R.id.postTicketingInfo_submitButton);
        detailsLink = (MyTextView) view.findViewById(R.id.ticketing_postTicketingFlight_detailsLink);
        termsText = (MyTextView) view.findViewById(R.id.termsText);
        confirmBox = (MyCheckBox) view.findViewById(R.id.selectPaymentMethod_termsCheckBox);


        String htmlString = this.getString(R.string.paymentTermText);
        termsText.setText(Html.fromHtml(htmlString));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.ticketingPostTicketingShowDetailsAndDates));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span runs from index 0 to the text's length, so the whole link text is underlined.
        spannableString.setSpan(underlineSpan, 0, getResources().getString(R.string.ticketingPostTicketingShowDetailsAndDates).length(), 0);

        detailsLink.setText(spannableString);

        // Clicks on all five views are routed to this fragment's onClick.
        layoutChargeAccount.setOnClickListener(this);
        layoutDeposit.setOnClickListener(this);
        termsText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        detailsLink.setOnClickListener(this);


        paymentMethod = PostTicketingPaymentMethod.ChargeUserAccount;
        // Checking one box unchecks the other, which fires that box's listener with false, so
        // paymentMethod keeps the value just set. Unchecking a box by hand changes nothing, so
        // paymentMethod keeps the last checked option.
        depositBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chargeAccountBox.setChecked(false);
                    paymentMethod = PostTicketingPaymentMethod.DepositIntoBankAccount;

                }
            }
        });
        chargeAccountBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    depositBox.setChecked(false);
                    paymentMethod = PostTicketingPaymentMethod.ChargeUserAccount;

                }
            }
        });

        isConfirmed = false;
        confirmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isConfirmed = isChecked;
            }
        });


        // Checked after the listeners are attached, so the charge-account listener runs and clears
        // depositBox, matching the default paymentMethod set above.
        chargeAccountBox.setChecked(true);


        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.postTicketingInfo_submitButton:

                // Only the check box gates submission. Without it a long toast is shown and the
                // countdown keeps running; with it the countdown is cancelled before posting.
                if (confirmBox.isChecked()) {
                    //save and post data

                    countdownTimer.cancel();
                    PostTicketingPostModel model = new PostTicketingPostModel();

                    model.paymentMethod = paymentMethod;
                    // Takes TicketDetailId from the last entry of getResponse.Steps; an empty
                    // array throws ArrayIndexOutOfBoundsException.
                    model.ticketDetailId = getResponse.Steps[getResponse.Steps.length - 1].TicketDetailId;
                    model.ticketId = ticketId;
                    model.bookId = this.bookIdArg;
                    // The model's ticket type is fixed to Flight, but postStep's PaymentMethod
                    // branch sends the fragment's ticketType field instead.
                    model.ticketType = TicketType.Flight;
                    model.isConfirmed = isConfirmed;
                    model.stepType = PostTicketingStepTypeForTicketRefund.PaymentMethod;

                    postStep(model);


                } else {
                    String message = this.getResources().getString(R.string.postTicketingPaymentMethodTermsAndServices);
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

                }

                break;

            case R.id.layout_post_ticketing_payment_charge_account:

                chargeAccountBox.setChecked(true);

                break;

            case R.id.layout_post_ticketing_payment_deposit:

                depositBox.setChecked(true);

                break;

            case R.id.ticketing_postTicketingFlight_detailsLink:

                // The restart reply is handled by the parent's onResponse, which opens the process
                // screen with post-ticket id 0.
                restartProcess(ticketId);

                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new timer starts on each resume and measures against the real clock, so the display
        // jumps to the true remaining time rather than continuing from where it paused.
        if (userConfirmStepData != null)
            startCountdown(userConfirmStepData.ExpireDate);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The countdown is stopped here and started again in onResume.
        if (countdownTimer != null)
            countdownTimer.cancel();
    }
}
