/*
 * Loads a bus booking by bookId and the user's balance when the activity is created, binds the
 * booking into the views, and then lets the user turn it into an issued ticket. Every server reply
 * arrives through onResponse, which routes on the request type. The booking reply stores
 * bookResult, binds the details, dismisses the progress dialog and only then runs handleUrl, so a
 * deep-link action runs after the booking reply is handled. The view fields set in onCreateView
 * are written by onResponse and bindBookDetails. A Timer started from bindBookDetails refreshes
 * the countdown once a second through a Handler.
 */
package com.garvevio.app.pl.bus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.HashUtil;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.IUrlHandler;
import com.garvevio.model.service.Bus.BusBookResultResponse;
import com.garvevio.model.service.Bus.BusTripOrigin;
import com.garvevio.model.service.BusTicket.BusETicketRequestModel;
import com.garvevio.model.service.BusTicket.BusETicketResponseModel;
import com.garvevio.model.service.GenericResponse;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a bus booking and counts down to its last ticketing date. It issues the ticket from
 * the footer button (continueButton) and handles a pending deep-link action.
 */
public class BusBookFragment extends BusesMasterFragment implements ResponseListener, View.OnClickListener, IUrlHandler {

    /**
     * Reassigned for every call: onActivityCreated sends two requests through it back to back and
     * onClick replaces it, so it only refers to the latest request.
     */
    public ApiRequest apiRequest;
    public String fslId;
    public String bookId;
    /**
     * Null until the GetBusBookResult reply succeeds; bindBookDetails, onClick and the deep-link
     * create action all read it.
     */
    public BusBookResultResponse bookResult;
    /**
     * Shared by the booking load and the ticket request. Each show replaces the field, and the
     * matching reply case dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * The full TotalChargeable, not divided by 10 like the displayed prices. It is what
     * logPurchase receives after a ticket is issued.
     */
    public double chargeableAmount;

    public MyTextView busCompanyView;
    public MyTextView busTypeView;
    public MyTextView departureDateView;
    public MyTextView userCreditView;
    public MyTextView tripOriginView;
    public MyTextView tripSegmentView;
    public MyTextView seatNumbersView;
    public MyTextView passengerCountView;
    public MyTextView perPassengerPriceView;
    public MyTextView totalPriceView;

    public View countdownContainer;
    public MyTextView countdownView;
    /**
     * Created in startCountdown on the calling thread; the Timer thread posts each tick through
     * it, so view updates run on that thread.
     */
    public Handler handler;
    public TimerTask timerTask;
    public Timer timer;
    /**
     * Read by each tick through getDeadline and replaced on every startCountdown call.
     */
    public Date deadline;
    public TextView totalPriceText;

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
        switch (requestType) {
            case GetBusBookResult:
                // Result handling runs for every status; only a success stores the data.
                GeneralPLS.handleResult(getActivity(), resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    bookResult = ((GenericResponse<BusBookResultResponse>) result).Data;
                    // A reply that arrives after the view is gone still stores bookResult but
                    // skips binding.
                    if (getView() != null)
                        bindBookDetails(getView());
                }

                // Dismissed on success and failure alike, and before handleUrl, so a dialog opened
                // by a deep-link create action is not closed here.
                progressDialog.dismiss();
                handleUrl();

                break;
            case CreateBusTicket:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    // The raw result is cast here, and its Status picks one of the outcomes below.
                    BusETicketResponseModel responseModel = (BusETicketResponseModel) result;
                    switch (responseModel.Status) {
                        case Success:
                            GeneralPLS.showMessage(getActivity(), getString(R.string.TicketDone));

                            Bundle bundle = new Bundle();
                            // Code carries the e-ticket document type value and Param carries the
                            // bookId for the pushed WebViewFragment.
                            bundle.putInt("Code", DocumentType.BusETicket.getValue());
                            bundle.putString("Param", bookId);
                            ((MasterActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getContext(), WebViewFragment.class.getName(), bundle), true, getString(R.string.ticket_payed), true);

                            // Signals that the credit changed, then logs the purchase with the
                            // undivided chargeable amount.
                            GeneralPLS.sendSyncResponse(SyncCode.UpdateCredit, null);
                            new UsageEvents().logPurchase(chargeableAmount);
                            break;
                        case PriceChargeRequired:

                            // Locale.ENGLISH keeps the %d digits Latin whatever the device locale.
                            // The address carries fslId, the value 2 and the encoded operator user
                            // id, and it opens in a custom tab.
                            String url = String.format(Locale.ENGLISH, "https://booking.example//fa/PriceCharge/MobileGateway?SL_Id=%s&apiAccountType=%d&userId=%s",
                                    fslId, 2, HashUtil.encode(UserSession.operatorUserId + ""));
                            GeneralPLS.openCustomTab(getContext(), getString(R.string.bus), url);
                            break;
                        case BookWithPriceChange:
                            GeneralPLS.showToastText("Price changed", Toast.LENGTH_LONG);
                            break;
                        default:
                            // Any other status shows the server's end-user message for it.
                            GeneralPLS.showResponseStatus(getActivity(), responseModel.Status, responseModel.EndUserMessage);
                            break;
                    }
                }
                break;
            case GetUserBalance:

                if (resultStatus == ResultStatus.Success)
                    try {
                        // The result must be a Double. Any other type throws before the session
                        // credit is set; the error is only logged, and the old credit stays on
                        // screen.
                        UserSession.credit = (Double) result;
                        // The credit is shown divided by 10, like the prices bound in
                        // bindBookDetails.
                        userCreditView.setText(GeneralPLS.formatNumber(UserSession.credit / 10));
                    } catch (Exception ex) {
                        AppLogger.log("load user credit to view failed", ex.getMessage(), BusBookFragment.class.getName(), LogLevel.Error);
                    }
                break;
            default:
                break;
        }
    }

    // updates the remaining booking time every second until the deadline passes
    public final void startCountdown(Date deadline) {

        // Any running timer is cancelled first, so repeated binds do not leave two timers updating
        // the same view.
        this.deadline = deadline;
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // new Handler() binds to the Looper of the thread that calls startCountdown, so that
        // thread must have one.
        handler = new Handler();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts work to the
                // handler and touches no views itself.
                getHandler(BusBookFragment.this).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // diff is the remaining time in milliseconds; a deadline 90 seconds
                            // ahead gives about 90000 on the first tick.
                            long diff = getDeadline(BusBookFragment.this).getTime() - System.currentTimeMillis();

                            // Once the deadline passes, the footer and the countdown container are
                            // hidden and the timer stops, so no further ticks run.
                            if (diff <= 0) {

                                getCountdownView(BusBookFragment.this).setText(R.string.booking_time_finished);

                                footerView.setVisibility(View.GONE);
                                getCountdownContainer(BusBookFragment.this).setVisibility(View.GONE);
                                getTimer(BusBookFragment.this).cancel();
                                return;
                            }


                            // Html.fromHtml renders the markup in the reservation_countdown
                            // string, which is filled with the formatted remaining duration.
                            getCountdownView(BusBookFragment.this).setText(Html.fromHtml(getString(R.string.reservation_countdown, DateFormatter.formatDuration(getContext(), diff))));

                        } catch (Exception ex) {
                            AppLogger.log("handle ltd timer failed", ex.getMessage(), BusBookFragment.class.getName(), LogLevel.Error);
                            // A failing tick stops the countdown instead of failing again every
                            // second.
                            getTimer(BusBookFragment.this).cancel();
                        }
                    }
                });
            }
        };

        // The first tick runs at once (delay 0), then one runs every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }


    /**
     * These static accessors return the fields of the given instance; the tick code reaches its
     * fragment's state through them.
     */
    public static Date getDeadline(BusBookFragment brtnf) {
        return brtnf.deadline;
    }

    public static MyTextView getCountdownView(BusBookFragment brtnf) {
        return brtnf.countdownView;
    }

    public static View getCountdownContainer(BusBookFragment brtnf) {
        return brtnf.countdownContainer;
    }

    public static Timer getTimer(BusBookFragment brtnf) {
        return brtnf.timer;
    }

    public static Handler getHandler(BusBookFragment brtnf) {
        return brtnf.handler;
    }

    public final void bindBookDetails(View view) {
        // Requires a loaded bookResult; a null ServiceDetail or busCompany throws here.
        busCompanyView.setText(bookResult.ServiceDetail.busCompany.name);
        busTypeView.setText(bookResult.ServiceDetail.busTypeEn);
        departureDateView.setText(DateFormatter.formatDate(bookResult.ServiceDetail.departureDate));
        BusTripOrigin tripOrigin = bookResult.ServiceDetail.tripOrigin;
        // The station name is appended after a space only when it is present.
        if (tripOrigin.station != null)
            tripOriginView.setText(bookResult.ServiceDetail.tripOrigin.name + " " + bookResult.ServiceDetail.tripOrigin.station);
        else
            tripOriginView.setText(tripOrigin.name);
        // Only the first trip segment is shown, so tripSegments must hold at least one entry.
        if (bookResult.ServiceDetail.tripSegments.get(0).station != null)
            tripSegmentView.setText(bookResult.ServiceDetail.tripSegments.get(0).name + " " + bookResult.ServiceDetail.tripSegments.get(0).station);
        else
            tripSegmentView.setText(bookResult.ServiceDetail.tripSegments.get(0).name);

        // Joins only seats with currentReserve set, each followed by three spaces: reserved seats
        // 12 and 14 give "12   14   ".
        StringBuilder stringBuilder = new StringBuilder(100);
        for (int i = 0; i < bookResult.ServiceDetail.seats.size(); i++) {
            if (bookResult.ServiceDetail.seats.get(i).currentReserve)
                stringBuilder.append(bookResult.ServiceDetail.seats.get(i).number + "   ");
        }
        seatNumbersView.setText(stringBuilder.toString());

        passengerCountView.setText(String.valueOf(bookResult.PassengerCount));
        // Prices are shown divided by 10: a TotalChargeable of 1250000 displays as
        // formatNumber(125000).
        perPassengerPriceView.setText(GeneralPLS.formatNumber(bookResult.ServiceDetail.busFinancial.perPassengerTotalPrice / 10));
        totalPriceView.setText(GeneralPLS.formatNumber(bookResult.TotalChargeable / 10));
        totalPriceText.setText(GeneralPLS.formatNumber(bookResult.TotalChargeable / 10));
        chargeableAmount = bookResult.TotalChargeable;

        // With a last ticketing date, that date is shown and the countdown starts. Without one,
        // the countdown view shows reservation_limit_ok and no timer runs.
        if (bookResult.LastTicketingDate != null) {
            MyTextView lastTicketingDate = view.findViewById(R.id.ticketPayTimeTextView);
            lastTicketingDate.setText(DateFormatter.formatDate(bookResult.LastTicketingDate));

            startCountdown(bookResult.LastTicketingDate);

        }
        else
            countdownView.setText(R.string.reservation_limit_ok);

        // Made visible in both branches.
        countdownView.setVisibility(View.VISIBLE);
    }

    // handles a pending deep link action for this page
    @Override
    public void handleUrl() {
        // Nothing happens when no path segments are pending; the first segment names the action.
        if (AppState.pathSegments == null || AppState.pathSegments.isEmpty())
            return;
        String action = AppState.pathSegments.get(0);
        switch (action) {
            case "create":
                // The create segment is consumed before the readiness check. If the booking or the
                // view is missing, the action is dropped instead of being retried on a later call.
                AppState.pathSegments.remove(0);
                // A simulated press on the footer button issues the ticket through the same path
                // as a tap.
                if (bookResult != null && getView() != null)
                    onClick(getView().findViewById(R.id.continueButton));
                break;
            case "view":
                // remove returns the message and deletes it, so it is shown once; the view segment
                // stays in pathSegments.
                if (AppState.urlParams != null && AppState.urlParams.containsKey("msg"))
                    GeneralPLS.showMessage(getActivity(), AppState.urlParams.remove("msg"));
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        getActivity().setTitle(R.string.ticket_registration);

        // The booking request goes out first and its progress dialog is shown; the
        // GetBusBookResult reply dismisses that dialog.
        apiRequest = new ApiRequest(this, RequestType.GetBusBookResult);
        apiRequest.send(bookId);
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.regid_working));

        // The balance request reuses the apiRequest field, so after this method the field refers
        // to it.
        apiRequest = new ApiRequest(this, RequestType.GetUserBalance);
        apiRequest.send(UserSession.operatorUserId);
    }

    @Override
    public void onClick(View view) {
        // Reached both from a tap and from the deep-link create action. bookResult must already be
        // loaded, since its BookID goes into the request.
        if (view.getId() == R.id.continueButton) {
            apiRequest = new ApiRequest(this, RequestType.CreateBusTicket);
            BusETicketRequestModel ticketRequest = new BusETicketRequestModel();
            ticketRequest.BookId = bookResult.BookID;
            ticketRequest.OperatorUserId = UserSession.operatorUserId;
            ticketRequest.ApiAccountId = UserSession.apiAccountId;
            apiRequest.send(ticketRequest);
            // A new dialog for the ticket request, dismissed in the CreateBusTicket reply.
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.bus_ticketing_progress));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids come from the arguments, which must be set before the fragment is created.
        fslId = getArguments().getString("FSLId");
        bookId = getArguments().getString("BookId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_book, container, false);

        bindViews(view);
        searchButton.setText(R.string.ticket_registration);

        // These fields must be assigned here, before any reply reaches onResponse or
        // bindBookDetails, which write to them without null checks.
        countdownView = view.findViewById(R.id.countdownView);

        userCreditView = view.findViewById(R.id.userCreditView);

        countdownContainer = view.findViewById(R.id.countdown_container);
        busCompanyView = view.findViewById(R.id.busCompanyView);
        busTypeView = view.findViewById(R.id.busTypeView);
        departureDateView = view.findViewById(R.id.departureDateView);
        tripOriginView = view.findViewById(R.id.tripOriginView);
        tripSegmentView = view.findViewById(R.id.tripSegmentView);
        passengerCountView = view.findViewById(R.id.passengerCountView);
        seatNumbersView = view.findViewById(R.id.seatNumbersView);
        perPassengerPriceView = view.findViewById(R.id.perPassengerPriceView);
        totalPriceView = view.findViewById(R.id.totalPriceView);
        totalPriceText = view.findViewById(R.id.totalPriceText);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
