/*
 * Shows a flight ticket's refund figures and refund-policy rows and lets the user confirm or
 * cancel before a deadline. onCreate rebuilds the step data and the full response model from JSON
 * argument strings. onCreateView binds the views, underlines the terms link and routes three
 * clicks to onClick. onResume calls showRefundState, which chooses the visible button and starts a
 * countdown toward ExpireDate that ticks once a second; onPause stops the timer and any pending
 * handler posts. Clicks build a PostTicketingPostModel from the stored ids and the last step's
 * TicketDetailId and hand it to the inherited postStep or processStep, or call restartProcess for
 * the terms link.
 */
package com.garvevio.app.pl.postticketing.flight;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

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
import com.garvevio.model.service.PostTicketing.flight.PostTicketingRefundPolicy;
import com.garvevio.model.service.PostTicketing.flight.PostTicketingStepsModel;
import com.garvevio.model.service.PostTicketing.flight.PostTicketing_UserConfirmStepData_Model;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FlightPostTicketingUserConfirmFragment extends
		FlightPostTicketingMasterFragment {

	public PostTicketing_UserConfirmStepData_Model userConfirmStepData;

	public MyTextView totalPriceText, penaltyText, refundAmountText, countdownText, termsText;
	public MyButton submitButton, cancelButton;
	public String bookId2;
	public int ticketId;
	/**
	 * These three are replaced on every startCountdown call, and onPause reads them to stop the
	 * ticking.
	 */
	public Timer timer;
	public Handler handler;
	public TimerTask timerTask;
	public PostTicketingGetResponseModel responseModel2;
	public TableLayout refundPolicyTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			bookId2 = getArguments().getString("BookId");
			ticketId = getArguments().getInt(ExtraKey.PostTicketId.name());
			// Both models are stored as JSON strings under ExtraKey names, and the response model
			// is kept only to read the last step's TicketDetailId in onClick.
			userConfirmStepData = JsonUtil.fromJson(
							getArguments().getString(
									ExtraKey.PostStepData.name()),
							PostTicketing_UserConfirmStepData_Model.class);
			responseModel2 = JsonUtil.fromJson(
					getArguments().getString(
							ExtraKey.PostTicketingResponseModel.name()),
					PostTicketingGetResponseModel.class);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ticketing_post_ticketing_flight_user_confirm,
				container, false);

		refundPolicyTable = (TableLayout) view
				.findViewById(R.id.post_ticketing_flight_user_confirm_refund_table);

		totalPriceText = (MyTextView) view
				.findViewById(R.id.post_ticketing_user_confirm_total_price);

		penaltyText = (MyTextView) view
				.findViewById(R.id.post_ticketing_user_confirm_penalty);

		refundAmountText = (MyTextView) view
				.findViewById(R.id.post_ticketing_user_confirm_refund_amount);
		
		submitButton= (MyButton) view.findViewById(R.id.post_ticketing_user_confirm_button);
		cancelButton= (MyButton) view.findViewById(R.id.post_ticketing_user_cancel_button);
		countdownText = (MyTextView)view.findViewById(R.id.post_ticketing_user_confirm_countdown);
		termsText=(MyTextView)view.findViewById(R.id.post_ticketing_user_confirm_terms);
		SpannableString spanString = new SpannableString(getResources().getString(R.string.refund_terms));
		// The span runs from 0 to the string's length, so the whole terms text is underlined,
		// which marks it as the clickable link.
		spanString.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.refund_terms).length(), 0);
		termsText.setText(spanString);
		termsText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The rows are drawn here from the arguments and again in showRefundState; the
		// removeAllViews there keeps them from doubling.
		showRefundPolicies(userConfirmStepData);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, so a countdown cancelled in onPause starts again with a new
		// Timer.
		showRefundState(userConfirmStepData);

	}

	@Override
	public void onPause() {
		if (timer != null) {
			// A cancelled Timer cannot schedule new tasks, which is why startCountdown always
			// builds a new one.
			timer.cancel();
		}
		if (handler != null) {
			// A null token removes every queued runnable, so a tick posted just before the pause
			// cannot touch the views.
			handler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	public void showRefundState(
			PostTicketing_UserConfirmStepData_Model userConfirmStepData) {
		// If either part is missing, the user can only cancel; no figures are set and no countdown
		// starts.
		if (userConfirmStepData.RefundFinancial == null
				|| userConfirmStepData.RefundPolicy == null) {
			
			submitButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);

		} else {

			submitButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			showRefundPolicies(userConfirmStepData);

			// Each amount is divided by 10 before formatting; a TotalPriceAmount of 1250000, for
			// example, is passed as 125000.0.
			totalPriceText
					.setText(GeneralPLS.formatCurrency(userConfirmStepData.RefundFinancial.TotalPriceAmount / 10d));
			penaltyText
					.setText(GeneralPLS.formatCurrency(userConfirmStepData.RefundFinancial.PenaltyAmount / 10d));
			refundAmountText
					.setText(GeneralPLS.formatCurrency(userConfirmStepData.RefundFinancial.RefundAmount / 10d));
			final Date deadline = (userConfirmStepData.ExpireDate);
			startCountdown(deadline);
		}
	}

	public void showRefundPolicies(PostTicketing_UserConfirmStepData_Model userConfirmStepData2) {
		if(userConfirmStepData2!=null&&userConfirmStepData2.RefundPolicy!=null) {
			refundPolicyTable.setVisibility(View.VISIBLE);
			// Clearing first makes repeated calls replace the rows instead of adding to them.
			refundPolicyTable.removeAllViews();
			for (PostTicketingRefundPolicy refundPolicy : userConfirmStepData2.RefundPolicy) {
				View rowView = LayoutInflater.from(getContext()).inflate(
						R.layout.
								fragment_ticketing_refund_confirm_table_row_layout, null, false);

				TextView description = (MyTextView) rowView
						.findViewById(R.id.confirm_refund_row_title);

				MyTextView penalty = (MyTextView) rowView
						.findViewById(R.id.confirm_refund_row_penalty);

				description.setText((refundPolicy.RefundDescription));

				penalty.setText((refundPolicy.PenaltyAmount));
				refundPolicyTable.addView(rowView);
			}
		}
	}

	/**
	 * Any earlier timer is cancelled first, so only one countdown ticks at a time.
	 */
	public final void startCountdown(final Date deadline) {

		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		handler = new Handler();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, so each tick is posted through
				// the handler to the thread that created it, here the one running onResume, where
				// views may be changed.
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// This gives the milliseconds left; with a deadline 90 seconds away it
							// is 90000, which formatDuration turns into text, and at or past the
							// deadline the expired branch runs.
							final long remaining = deadline.getTime()
									- System.currentTimeMillis();
							
							if (remaining <= 0) {
								countdownText
										.setText(R.string.book_expired);
								countdownText
										.setTextColor(getResources()
												.getColor(
														R.color.sw_red));
								// On expiry the timer stops and the screen falls back to
								// cancel-only, the same state as missing refund data.
								timer.cancel();
								submitButton.setVisibility(View.GONE);
								cancelButton.setVisibility(View.VISIBLE);

							} else {
								countdownText
										.setText(Html
												.fromHtml(getString(
														R.string.reservation_countdown,
														DateFormatter.formatDuration(getContext(),remaining))));
							}

						} catch (Exception ex) {
							// The failure is logged and the timer stopped, so the same error is
							// not repeated every second.
							AppLogger.log(
									"handle ltd timer failed", ex.getMessage(),
									BusBookFragment.class.getName(),
									LogLevel.Error);
							timer.cancel();
						}
					}
				});

			}
		};

		// A delay of 0 shows the first value at once, then a period of 1000 ms updates it each
		// second.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.post_ticketing_user_confirm_button:
			PostTicketingPostModel postModel2 = new PostTicketingPostModel();
			postModel2.userConfirmStepDataModel = userConfirmStepData;
			postModel2.bookId = bookId2;
			postModel2.ticketId = ticketId;
			// The submit path sets ticketType to Flight, while the cancel path below leaves it
			// unset.
			postModel2.ticketType = TicketType.Flight;
			// The detail id comes from the last step of the response model, so Steps must not be
			// empty.
			postModel2.ticketDetailId = responseModel2.Steps[responseModel2.Steps.length - 1].TicketDetailId;
			postModel2.stepType = PostTicketingStepTypeForTicketRefund.UserConfirm;
			postStep(postModel2);
			break;
			
		case R.id.post_ticketing_user_confirm_terms:
			// The terms link only passes the ticket id on to the inherited restartProcess.
			restartProcess(ticketId);
			break;
		case R.id.post_ticketing_user_cancel_button:
			PostTicketingPostModel postModel = new PostTicketingPostModel();
			postModel.userConfirmStepDataModel = userConfirmStepData;
			postModel.bookId = bookId2;
			postModel.ticketId = ticketId;
			// Cancel sends the same UserConfirm step data as submit but routes it through
			// processStep instead of postStep.
			postModel.ticketDetailId = responseModel2.Steps[responseModel2.Steps.length - 1].TicketDetailId;
			postModel.stepType = PostTicketingStepTypeForTicketRefund.UserConfirm;
			processStep(postModel);
			break;
		}

	}
}
