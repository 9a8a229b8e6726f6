/*
 * Shows the payment step of a train ticket refund. The user picks between charging their account
 * and a deposit into a bank account, ticks a terms checkbox, and pays before a deadline shown as a
 * live countdown. The two method checkboxes act as a pair: each one's listener unticks the other
 * and records the choice in paymentMethod, while the confirm checkbox is mirrored into
 * isConfirmed. onResume starts the countdown from the step data's expiry date and onPause stops
 * it. Paying also stops it and sends a PaymentMethod step through the inherited submitStep, while
 * the restart link calls the inherited restartProcess.
 */
package com.garvevio.app.pl.postticketing.train;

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
import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmStepData;
import com.garvevio.model.service.enums.PostTicketingPaymentMethod;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TrainPostTicketingPaymentMethodFragment extends TrainPostTicketingMasterFragment
{
    public MyCheckBox chargeAccountCheck, depositCheck, confirmCheck;
    public LinearLayout chargeAccountRow, depositRow;
    public MyTextView timerText, termsText, restartLink;
    /**
     * Mirrors confirmCheck through its listener, and is sent with the payment step.
     */
    public boolean isConfirmed;
    /**
     * Set only by the method checkbox listeners when a box becomes ticked; unticking a box leaves
     * the last choice in place.
     */
    public PostTicketingPaymentMethod paymentMethod;
    public TrainRefundProcessConfirmStepData stepData;
    public MyButton payButton;
    /**
     * Replaced by each startCountdown call. It is cancelled on pay, on expiry, on an error while
     * ticking, and in onPause.
     */
    public Timer countdownTimer;
    /**
     * Created in startCountdown on the calling thread, so the updates posted to it run on that
     * thread.
     */
    public Handler uiHandler;
    public TimerTask countdownTask;
    public String bookId6;
    /**
     * Read from the PostTicketId argument, with 0 when the argument is absent. It is sent with the
     * payment step and used for a restart.
     */
    public int ticketId;
    /**
     * Its last step supplies the TicketDetailId for the payment request.
     */
    public PostTicketingGetResponseModel responseModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_post_ticketing_train_refund_payment, container, false);
        chargeAccountRow = (LinearLayout) view.findViewById(R.id.charge_account_row);
        depositRow = (LinearLayout) view.findViewById(R.id.deposit_row);
        chargeAccountCheck = (MyCheckBox) view.findViewById(R.id.charge_account_check);
        depositCheck = (MyCheckBox) view.findViewById(R.id.deposit_check);
        timerText = (MyTextView) view.findViewById(R.id.timer_text);
        payButton = (MyButton) view.findViewById(R.id.pay_btn);
        restartLink = (MyTextView) view.findViewById(R.id.restart_process_link);
        termsText = (MyTextView) view.findViewById(R.id.terms_text);
        confirmCheck = (MyCheckBox) view.findViewById(R.id.confirm_check);
        // The terms come from an HTML string, and LinkMovementMethod makes the links in it respond
        // to taps.
        termsText.setText(Html.fromHtml(getString(R.string.post_ticketing_paymenth_method_terms)));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString restartText = new SpannableString(getResources().getString(R.string.start_again));
        // The underline covers the whole restart text, from index 0 to its length.
        restartText.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.start_again).length(), 0);
        restartLink.setText(restartText);
        chargeAccountRow.setOnClickListener(this);
        depositRow.setOnClickListener(this);
        termsText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        restartLink.setOnClickListener(this);
        // The default choice; ticking chargeAccountCheck sets the same value again.
        paymentMethod = PostTicketingPaymentMethod.ChargeUserAccount;
        depositCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only a tick is acted on, so unticking the deposit box does not reset
                // paymentMethod.
                if (isChecked)
                {
                    // Unticking the other box calls that box's listener with false, which does
                    // nothing, so the two listeners never trigger each other in a loop.
                    getChargeAccountCheck(TrainPostTicketingPaymentMethodFragment.this).setChecked(false);
                    setPaymentMethod(TrainPostTicketingPaymentMethodFragment.this, PostTicketingPaymentMethod.DepositIntoBankAccount);
                }
            }
        });
        chargeAccountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    getDepositCheck(TrainPostTicketingPaymentMethodFragment.this).setChecked(false);
                    setPaymentMethod(TrainPostTicketingPaymentMethodFragment.this, PostTicketingPaymentMethod.ChargeUserAccount);
                }
            }
        });
        isConfirmed = false;
        confirmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setConfirmed(TrainPostTicketingPaymentMethodFragment.this, isChecked);
            }
        });
        // Starts with account charging ticked. paymentMethod already holds that choice from above,
        // so the state matches whether or not this call fires the listener.
        chargeAccountCheck.setChecked(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            bookId6 = getArguments().getString("BookId");
            ticketId = getArguments().getInt(ExtraKey.PostTicketId.name());
            stepData = JsonUtil.fromJson(getArguments().getString(ExtraKey.PostStepData.name()), TrainRefundProcessConfirmStepData.class);
            responseModel=JsonUtil.fromJson(getArguments().getString(ExtraKey.PostTicketingResponseModel.name()),PostTicketingGetResponseModel.class);
        }
    }
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.pay_btn:
                // Paying requires the terms box to be ticked; otherwise a long toast asks the user
                // to accept the conditions and nothing is sent.
                if (confirmCheck.isChecked())
                {
                    // Stops the countdown before sending, so the timer makes no further updates on
                    // this screen.
                    countdownTimer.cancel();
                    PostTicketingPostModel model = new PostTicketingPostModel();
                    model.paymentMethod = paymentMethod;
                    // The TicketDetailId comes from the last entry of Steps; with three steps,
                    // that is Steps[2].
                    model.ticketDetailId = responseModel.Steps[responseModel.Steps.length-1].TicketDetailId;
                    model.ticketId = ticketId;
                    model.bookId = bookId6;
                    model.ticketType = TicketType.Train;
                    // Taken from the field that the confirm listener keeps in step with the
                    // checkbox.
                    model.isConfirmed = isConfirmed;
                    model.stepType = PostTicketingStepTypeForTicketRefund.PaymentMethod;
                    submitStep(model);
                }
                else
                {
                    String message = getResources().getString(R.string.post_ticketing_confirm_conditions_alert);
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.deposit_row:
                // Tapping a row ticks its box, which runs the listener that unticks the other box
                // and records the method.
                depositCheck.setChecked(true);
                break;
            case R.id.charge_account_row:
                chargeAccountCheck.setChecked(true);
                break;
            case R.id.restart_process_link:
                // Inherited method: it sends a restart request, and on success the process screen
                // opens with ticket id 0.
                restartProcess(ticketId);
                break;
        }
    }

    /**
     * These static accessors let the anonymous listeners reach the fragment's fields through an
     * explicit instance.
     */
    static public MyCheckBox getChargeAccountCheck(TrainPostTicketingPaymentMethodFragment activity)
    {
        return activity.chargeAccountCheck;
    }

    static public MyCheckBox getDepositCheck(TrainPostTicketingPaymentMethodFragment activity)
    {
        return activity.depositCheck;
    }

    static public PostTicketingPaymentMethod setPaymentMethod(TrainPostTicketingPaymentMethodFragment activity,
                                                              PostTicketingPaymentMethod paymentMethod)
    {
        // Assigns the new method and returns it.
        return activity.paymentMethod = paymentMethod;
    }

    // Refreshes the remaining time every second; on expiry shows the expired text and hides the pay button
    public final void startCountdown(final Date deadline)
    {
        // Each call makes a new Timer; the field then points to the newest one, which is the one
        // onPause cancels.
        countdownTimer = new Timer();
        uiHandler = new Handler();
        countdownTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The timer runs on its own background thread, so each tick posts its view updates
                // to the Handler instead of touching the views directly.
                getUiHandler(TrainPostTicketingPaymentMethodFragment.this).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Milliseconds left until the deadline. For a deadline 90,000 ms
                            // ahead, diff is 90000, and the else branch formats it into the pay-by
                            // text.
                            long diff = (deadline.getTime() - System.currentTimeMillis());
                            // At or past the deadline, the text turns red, the timer stops and the
                            // pay button is hidden, so an expired step cannot be paid from this
                            // screen.
                            if (diff <= 0)
                            {
                                getTimerText(TrainPostTicketingPaymentMethodFragment.this).setText(R.string.expired);
                                getTimerText(TrainPostTicketingPaymentMethodFragment.this).setTextColor(getResources().getColor(R.color.redPrice));
                                getCountdownTimer(TrainPostTicketingPaymentMethodFragment.this).cancel();
                                getPayButton(TrainPostTicketingPaymentMethodFragment.this).setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                // Formats the remaining milliseconds with the context, then puts
                                // the result into the HTML string pay_cost_till.
                                String ltd = DateFormatter.formatDuration(getContext(), diff);
                                getTimerText(TrainPostTicketingPaymentMethodFragment.this)
                                        .setText(Html.fromHtml(getString(R.string.pay_cost_till, ltd)));
                            }
                        }
                        catch (Exception ex)
                        {
                            // Any failure while updating is logged and stops further ticks.
                            AppLogger.log("handle ltd timer failed", ex.getMessage(),
                                    BusBookFragment.class.getName(), LogLevel.Error);
                            getCountdownTimer(TrainPostTicketingPaymentMethodFragment.this).cancel();
                        }
                    }
                });
            }
        };
        // The first run has zero delay and then repeats every 1000 ms, so the text appears at once
        // and refreshes each second.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    static public MyTextView getTimerText(TrainPostTicketingPaymentMethodFragment activity)
    {
        return activity.timerText;
    }

    static public Timer getCountdownTimer(TrainPostTicketingPaymentMethodFragment activity)
    {
        return activity.countdownTimer;
    }

    static public MyButton getPayButton(TrainPostTicketingPaymentMethodFragment activity)
    {
        return activity.payButton;
    }

    static public Handler getUiHandler(TrainPostTicketingPaymentMethodFragment activity)
    {
        return activity.uiHandler;
    }

    /**
     * Assigns the new flag and returns it.
     */
    static public boolean setConfirmed(TrainPostTicketingPaymentMethodFragment activity, boolean isConfirmed)
    {
        return activity.isConfirmed = isConfirmed;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // With no step data, no countdown is started.
        if (stepData != null)
        {
            // Each resume starts a fresh timer from the same ExpireDate, so the remaining time is
            // still correct after a pause.
            startCountdown(stepData.ExpireDate);
        }
    }

    @Override
    public void onPause()
    {
        // The timer is null when no countdown was ever started. Cancelling an already cancelled
        // Timer has no effect, so a pause after paying is fine.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        super.onPause();
    }
}
