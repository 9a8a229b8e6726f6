/*
 * Shows a saved flight booking, lets the user apply or remove a promotion code, and issues the
 * e-ticket for it. onActivityCreated sends the book-result and balance requests, and onResponse
 * handles every reply by its RequestType. A successful book result is kept in bookResult and drawn
 * by showBookDetails, which also starts a once-a-second countdown to the earliest last-ticketing
 * date. The discount button applies a code or removes it depending on whether its label is "X".
 * Each request that shows progressDialog replaces the shared reference, and that request's reply
 * dismisses it.
 */
package com.garvevio.app.pl.flight;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.HashUtil;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.DateFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.IUrlHandler;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.BookFlight.BookResultPassengerModel;
import com.garvevio.model.service.BookFlight.FBookResultResponse;
import com.garvevio.model.service.BookFlight.FlightBookModel;
import com.garvevio.model.service.DiscountCode.PromotionCodeCheckRequest;
import com.garvevio.model.service.DiscountCode.PromotionCodeRegisterResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeResultModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.TicketFlight.CreateETicketResponseModel;
import com.garvevio.model.service.TicketFlight.EticketModelResponse;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.PromotionCodeUsageReferenceType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TripMode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives API replies as a ResponseListener and clicks from the ticket and discount buttons as an
 * OnClickListener. As an IUrlHandler, handleUrl acts on the navigation state in AppState.
 */
public class FBookFragment extends FlightsMasterFragment
        implements ResponseListener, View.OnClickListener, IUrlHandler {

    /**
     * Read from the "FSLId" argument. It is sent with the book-result and ticket requests, is the
     * key for the cached e-ticket response, and goes into the price-charge gateway address.
     */
    public String fslId;
    /**
     * Holds only the most recently sent request. onActivityCreated overwrites it at once with the
     * balance request, so nothing keeps a reference to the book-result request.
     */
    public ApiRequest pendingRequest;
    /**
     * Refers to one dialog at a time, and each request that shows a dialog overwrites the
     * reference. The GetUserBalance request neither shows nor dismisses one.
     */
    public ProgressDialog progressDialog;

    public MyTextView countdownText;
    public MyTextView creditText;
    public View detailsView;

    public MyButton discountButton;
    public EditText discountCodeInput;
    public MyTextView discountErrorText;
    public TableRow discountRow;
    public MyTextView discountAmountText;
    public TextView totalChargeText;

    /**
     * Stays null until GetFlightBookResult succeeds. The discount branch of onClick reads
     * bookResult.FSL_Id, so a result must have arrived before that branch runs.
     */
    public FBookResultResponse bookResult;

    /**
     * Sum of FB_TotalChargeable over all bookings, recomputed by showBookDetails. It is stored
     * undivided and shown divided by 10. Removing a discount puts the shown total back to this
     * value.
     */
    public double totalChargeable;
    /**
     * The timer runnable reads this field, not the parameter of startCountdown, so the last call
     * sets the deadline every tick compares against.
     */
    public Date deadline;
    public Timer countdownTimer;
    /**
     * Created in startCountdown on the thread that calls it. The timer's background thread posts
     * each view update to this handler, so the update runs on that calling thread.
     */
    public Handler handler;
    public TimerTask countdownTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null and should carry "FSLId"; if the key is absent, fslId is
        // null.
        super.onCreate(savedInstanceState);
        fslId = getArguments().getString("FSLId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs before actionButton is relabelled, since that button is inherited and
        // used right after.
        View v = inflater.inflate(R.layout.fragment_f_book, container, false);

        initViews(v);

        actionButton.setText(R.string.buy_ticket);

        countdownText = v.findViewById(R.id.countdown);
        creditText = v.findViewById(R.id.credit);
        detailsView = v.findViewById(R.id.details);
        discountButton = v.findViewById(R.id.discount_button);
        discountButton.setOnClickListener(this);
        discountCodeInput = v.findViewById(R.id.discount_code_input);
        discountErrorText = v.findViewById(R.id.discount_error);
        discountRow = v.findViewById(R.id.discount_row);
        discountAmountText = v.findViewById(R.id.discount_amount);
        totalChargeText = v.findViewById(R.id.total_price);

        // The discount row and error text start hidden; showDiscountResult alone decides whether
        // they appear.
        discountRow.setVisibility(View.GONE);
        discountErrorText.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so it posts no more countdown updates to views that are being torn down.
        if (countdownTimer != null)
            countdownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object result) {
        switch (requestType) {
            case GetFlightBookResult:
                // handleResult runs for every status, before the success check, so a failure is
                // still reported.
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    bookResult = (FBookResultResponse) result;

                    // Orders the bookings by the departure time of the first segment of their
                    // first item. Each booking therefore needs at least one item and one segment.
                    // Example: bookings leaving at 10:00 and 08:00 become 08:00 first, so the PNR
                    // order and the status choice in showBookDetails follow departure order.
                    Collections.sort(bookResult.FlightBooks, new Comparator<FlightBookModel>() {
                        @Override
                        public int compare(FlightBookModel o1, FlightBookModel o2) {
                            return o1.FlightItemModel.Items[0].Segments[0].DepartTime.compareTo(o2.FlightItemModel.Items[0].Segments[0].DepartTime);
                        }
                    });

                    // Orders the selected flights the same way, so in a round trip the first card
                    // drawn is the earlier flight and gets the departure label.
                    Collections.sort(bookResult.SelectedFlight, new Comparator<FlightItemModel>() {
                        @Override
                        public int compare(FlightItemModel o1, FlightItemModel o2) {
                            return o1.Items[0].Segments[0].DepartTime.compareTo(o2.Items[0].Segments[0].DepartTime);
                        }
                    });

                    showBookDetails(getView());
                }
                // Dismisses the dialog whatever the status. handleUrl runs only after this reply,
                // so a "create" link acts once the booking has been loaded.
                progressDialog.dismiss();
                handleUrl();
                break;
            case CreateFlightTicket:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    // The ticket details come from the cache entry for ContentType.ETicketResponse
                    // and fslId, not from result. A successful status relies on that entry already
                    // being saved.
                    CreateETicketResponseModel response = JsonUtil.fromJson(ContentCacheManager.getCache(ContentType.ETicketResponse, fslId).Content, new TypeToken<CreateETicketResponseModel>() {
                    }.getType());
                    switch (response.Status) {
                        case Success:
                            GeneralPLS.showMessage(getActivity(), getString(R.string.ticket_sent_msg));
                            Bundle extras = new Bundle();
                            extras.putInt("Code", DocumentType.FlightETicket.getValue());
                            extras.putString("Param", fslId);
                            // Copies the ticket HTML into an EticketModelResponse and caches it
                            // under GetETicketView with FSL_Id as the key. WebViewFragment, opened
                            // next with this code and param, can then find it.
                            EticketModelResponse eticketResponse = new EticketModelResponse();
                            eticketResponse.SL_Id = response.FSL_Id;
                            eticketResponse.Value = response.TicketHtmlBody;
                            eticketResponse.Status = response.Status;
                            ContentCacheManager.save(new ContentCache(ContentType.GetETicketView, JsonUtil.toJson(eticketResponse, new TypeToken<EticketModelResponse>() {
                            }.getType()), response.FSL_Id));
                            MasterActivity activity = (MasterActivity) getActivity();
                            activity.pushFragmentWithOptions(Fragment.instantiate(getContext(), WebViewFragment.class.getName(), extras), true, getString(R.string.ticket), true);

                            // Asks for the credit to be refreshed once the ticket has been paid
                            // for.
                            GeneralPLS.sendSyncResponse(SyncCode.UpdateCredit, null);

                            //flight usage
                            UsageEvents usageEvents = new UsageEvents();
                            // Maps the integer FlightSearchState.flightType to the enum. For any
                            // other value, the break leaves the switch before logPurchase, so no
                            // purchase event is logged.
                            FlightType flightType;
                            if (FlightSearchState.flightType == FlightType.DomesticFlight.getValue())
                                flightType = FlightType.DomesticFlight;
                            else if (FlightSearchState.flightType == FlightType.InternationalFlight.getValue())
                                flightType = FlightType.InternationalFlight;
                            else break;
                            // Logs totalChargeable as summed in showBookDetails, without the
                            // division by 10 used for display.
                            usageEvents.logPurchase(flightType, totalChargeable);
                            break;
                        case BookWithPriceChange:
                            GeneralPLS.showToastText("Price changed", Toast.LENGTH_LONG);
                            break;
                        case PriceChargeRequired:
                            // Builds the gateway address from fslId, the literal 2 as
                            // apiAccountType, and the user id encoded by HashUtil, then opens it
                            // through GeneralPLS.openUrlActivity.
                            String priceChargeUrl = String.format(Locale.ENGLISH, "https://booking.example//fa/PriceCharge/MobileGateway?SL_Id=%s&apiAccountType=%d&userId=%s", fslId, 2, HashUtil.encode("" + UserSession.userId));
                            GeneralPLS.openUrlActivity(getContext(), priceChargeUrl);
                            break;
                        default:
                            // Any other status is shown together with the server's EndUserMessage.
                            GeneralPLS.showResponseStatus(getActivity(), response.Status, response.EndUserMessage);
                            break;
                    }
                }
                break;
            case GetUserBalance:
                if (status == ResultStatus.Success) {
                    try {
                        // The result is cast to a double. If the cast fails, the catch only logs,
                        // and the shown credit keeps its old value.
                        UserSession.credit = (double) result;
                        // The credit is divided by 10 before formatting, like every amount this
                        // class displays.
                        creditText.setText(GeneralPLS.formatNumber(UserSession.credit / 10));
                    } catch (Exception e) {
                        AppLogger.log("load user credit to view failed", e.getMessage(), FBookFragment.class.getName(), LogLevel.Error);
                    }
                }
                break;

            case ApplyDiscountCode:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    PromotionCodeRegisterResponse response = (PromotionCodeRegisterResponse) result;
                    showDiscountResult(response.CheckResult);
                }
                // Runs outside the success check. Whenever the reply is a
                // PromotionCodeRegisterResponse with no CheckResult, the button switches to "X",
                // so the next tap sends a remove request.
                if (result instanceof PromotionCodeRegisterResponse && ((PromotionCodeRegisterResponse) result).CheckResult == null)
                    discountButton.setText("X");

                break;
            case RemoveDiscountCode:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    BaseResponse response = (BaseResponse) result;
                    handleRemoveDiscountResult(response);
                }
                break;
        }
    }

    /**
     * A null response or a status other than Success leaves the screen as it is. On Success it
     * clears and unlocks the input, hides the discount row, and shows the undiscounted total,
     * totalChargeable / 10. It also gives the button a label other than "X", so onClick applies a
     * code again.
     */
    public void handleRemoveDiscountResult(BaseResponse response) {
        if (null == response)
            return;
        if (response.Status == ResponseStatus.Success) {
            discountCodeInput.setText("");
            discountRow.setVisibility(View.GONE);
            totalChargeText.setText(GeneralPLS.formatNumber(totalChargeable / 10));
            discountCodeInput.setEnabled(true);
            discountButton.setText("\u0627\u0639\u0645\u0627\u0644");
        }
    }

    /**
     * Also called from showBookDetails with bookResult.PromotionCodeResult, so a booking with no
     * code returns here without changing anything.
     */
    public void showDiscountResult(PromotionCodeResultModel checkResult) {
        if (null == checkResult)
            return;

        String code = checkResult.Code;
        // A returned code locks the input and sets "X". This happens even when the code is
        // invalid, so the user must remove it before trying another.
        if (code != null) {
            discountCodeInput.setText(code);
            discountCodeInput.setEnabled(false);
            discountButton.setText("X");
        }
        // If valid, the server's discount and new total are shown divided by 10. Example:
        // AmountPrice 50000 and TotalChargeable 450000 display as 5000 and 45000. If invalid, the
        // row is hidden and the error text shown.
        if (checkResult.IsValid) {
            discountErrorText.setVisibility(View.GONE);
            discountRow.setVisibility(View.VISIBLE);
            discountAmountText.setText(GeneralPLS.formatNumber(checkResult.AmountPrice / 10));
            totalChargeText.setText(GeneralPLS.formatNumber(checkResult.TotalChargeable / 10));
            discountCodeInput.setEnabled(false);
        } else {
            discountRow.setVisibility(View.GONE);
            discountErrorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any earlier timer, then runs the task at once and every 1000 ms after. Each tick
     * posts its work to handler, which updates the views. Example: with the deadline 90 seconds
     * away, diff is 90000 and goes to formatDuration.
     */
    public final void startCountdown(Date deadline) {
        this.deadline = deadline;

        if (countdownTimer != null)
            countdownTimer.cancel();
        countdownTimer = new Timer();
        handler = new Handler();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                        handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long diff = FBookFragment.this.deadline.getTime() - System.currentTimeMillis();
                            // Once the deadline has passed, it shows the expired text, hides the
                            // divider and the details, and cancels the timer, so no more ticks
                            // run.
                            if (diff <= 0) {
                                countdownText.setText(R.string.booking_expired);
                                divider.setVisibility(View.GONE);
                                detailsView.setVisibility(View.GONE);
                                countdownTimer.cancel();
                            } else
                                countdownText.setText(Html.fromHtml(getString(R.string.lastTicketingDate_countdown, DateFormatter.formatDuration(getContext(), diff))));
                        } catch (Exception e) {
                            AppLogger.log("handle ltd timer failed", e.getMessage(), FBookFragment.class.getName(), LogLevel.Error);
                            countdownTimer.cancel();
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Sums the prices over all bookings and renders the flights, the countdown and the passengers.
     * Each list is cleared first, so calling it again rebuilds the screen instead of appending to
     * it.
     */
    public final void showBookDetails(View view) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            MyTextView status = view.findViewById(R.id.status);
            MyTextView bookCode = view.findViewById(R.id.book_code);
            MyTextView lastTicketingDate = view.findViewById(R.id.last_ticketing_date);
            TextView priceText = view.findViewById(R.id.price);
            TextView taxText = view.findViewById(R.id.tax);

            Date lastTicketingDate_ = null;
            FlightBookStatus status_ = null;
            double price = 0;
            double tax = 0;

            StringBuilder bookCode_ = new StringBuilder();
            // Reset so that a second call does not add onto the previous sum.
            totalChargeable = 0;
            for (int i = 0; i < bookResult.FlightBooks.size(); i++) {
                FlightBookModel booking = bookResult.FlightBooks.get(i);

                // Joins the PNRs with the multi_book_sep string. Example: "A1" and "B2" give "A1",
                // separator, "B2".
                if (i > 0)
                    bookCode_.append(getString(R.string.multi_book_sep));
                bookCode_.append(booking.FB_PNR);

                // Keeps the first booking's status, and takes a later booking's status only while
                // the kept one is ProviderRegistrationSuccess. Example:
                // [ProviderRegistrationSuccess, X, ProviderRegistrationSuccess] ends as X, as long
                // as X is not ProviderRegistrationSuccess itself.
                if (i == 0 || status_ == FlightBookStatus.ProviderRegistrationSuccess)
                    status_ = booking.FB_FlightBookStatus;
                // Keeps the earliest last-ticketing date. Example: 12:00 and 09:00 give 09:00.
                // Once a non-null date is held, each later booking's date is compared by getTime
                // and so must be non-null.
                if (i == 0 || lastTicketingDate_ == null || lastTicketingDate_.getTime() > booking.FB_LastTicketingDate.getTime())
                    lastTicketingDate_ = booking.FB_LastTicketingDate;
                price += booking.FB_BaseChargeable;
                tax += booking.FB_TotalTax;
                totalChargeable += booking.FB_TotalChargeable;
            }

            status.setText(GeneralPLS.getBookStatusText(status_));
            bookCode.setText(bookCode_);
            if (lastTicketingDate_ != null)
                lastTicketingDate.setText(DateFormatter.formatDateTime(lastTicketingDate_));
            // Price, tax and total are each divided by 10 before formatting.
            priceText.setText(GeneralPLS.formatNumber(price / 10));
            taxText.setText(GeneralPLS.formatNumber(tax / 10));
            totalChargeText.setText(GeneralPLS.formatNumber(totalChargeable / 10));

            // Shows any code already applied to the booking when it loads.
            showDiscountResult(bookResult.PromotionCodeResult);

            LinearLayout flightLayout = view.findViewById(R.id.flight_info);
            flightLayout.removeAllViews();
            int index = 0;
            // Draws one card per FlightResultItem across all selected flights. index counts cards
            // over all of them, so in a round trip the first card is the departure and every later
            // one is a return.
            for (FlightItemModel mainItem : bookResult.SelectedFlight) {
                for (FlightResultItem item : mainItem.Items) {
                    View v = inflater.inflate(R.layout.item_domestic_flight_item, null);

                    if (bookResult.SearchDetails.tripMode == TripMode.RoundTrip) {
                        if (index > 0)
                            ((MyTextView) v.findViewById(R.id.detail_title)).setText(R.string.return_flight);
                        else
                            ((MyTextView) v.findViewById(R.id.detail_title)).setText(R.string.departure_flight);

                        v.findViewById(R.id.detail_title).setVisibility(View.VISIBLE);
                    }

                    LinearLayout layout = v.findViewById(R.id.segments_layout);
                    layout.removeAllViews();
                    int layoverCounter = 0;
                    for (int i = 0; i < item.Segments.length; i++) {
                        FlightSegmentViewModel segment = item.Segments[i];
                        // Only the first segment's departure time goes in the card header.
                        if (i == 0) {
                            ((MyTextView) v.findViewById(R.id.depart_time)).setText(DateFormatter.formatTime(segment.DepartTime));
                        }

                        View segmentV = inflater.inflate(R.layout.item_domestic_flight_segment, null);
                        // Insert flight segments data
                        if (mainItem.FlightType == FlightType.DomesticFlight) {
                            ((MyTextView) segmentV.findViewById(R.id.origin_airport)).setText(getString(R.string.city_airport, segment.OriginAirport, segment.OriginCityName));
                            ((MyTextView) segmentV.findViewById(R.id.destination_airport)).setText(getString(R.string.city_airport, segment.DestinationAirport, segment.DestnationCityName));
                        } else {
                            ((MyTextView) segmentV.findViewById(R.id.origin_airport)).setText(getString(R.string.city_airport, segment.OriginCityName, segment.OriginAirport));
                            ((MyTextView) segmentV.findViewById(R.id.destination_airport)).setText(getString(R.string.city_airport, segment.DestnationCityName, segment.DestinationAirport));
                        }

                        ((MyTextView) segmentV.findViewById(R.id.airline)).setText(segment.getAirlineName(mainItem.FlightType));
                        // Puts the operating airline code in front of the number unless the number
                        // already starts with it. Example: code "XY" with "123" gives "XY123";
                        // with "XY123" it stays "XY123".
                        if (segment.FlightNumber != null)
                            ((MyTextView) segmentV.findViewById(R.id.flight_number)).setText((segment.FlightNumber.startsWith(segment.OperatingAirlineCode) ? "" : segment.OperatingAirlineCode) + segment.FlightNumber);
                        // The cabin type appears only when it is neither null nor empty.
                        if (segment.CabinTypeName != null && !segment.CabinTypeName.isEmpty()) {
                            ((MyTextView) segmentV.findViewById(R.id.cabin_type)).setText(segment.CabinTypeName);
                            segmentV.findViewById(R.id.cabin_type).setVisibility(View.VISIBLE);
                        }

                        ((MyTextView) segmentV.findViewById(R.id.depart_clock)).setText(DateFormatter.formatTime(segment.DepartTime));
                        // The arrival time is set only when hours plus minutes is above zero, so
                        // an arrival at exactly 00:00 leaves the field unset.
                        if (segment.ArrivalTime.getHours() + segment.ArrivalTime.getMinutes() > 0)
                            ((MyTextView) segmentV.findViewById(R.id.arrival_time)).setText(DateFormatter.formatTime(segment.ArrivalTime));
                        ((MyTextView) segmentV.findViewById(R.id.duration)).setText(DateFormatter.formatDuration(segment.FlightDuration));

                        // Loads the logo for the operating airline into this segment's ImageView.
                        // DiskCacheStrategy.DATA keeps the downloaded data on disk; the image is
                        // fit-centred and shown with no animation.
                        String logoUrl = String.format(Locale.ENGLISH, "https://booking.example/Uploads/Airlines/Logo/%s.png", segment.OperatingAirlineCode);
                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with(getContext())
                                .load(Uri.parse(logoUrl));
                        requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
                        requestBuilder.apply(RequestOptions.fitCenterTransform());
                        requestBuilder.apply(RequestOptions.noAnimation());
                        requestBuilder
                                .into((ImageView) segmentV.findViewById(R.id.logo));

                        // Every segment except the last gets a layover number and the gap until
                        // the next departure. Example: arriving 10:00 and next leaving 11:30 gives
                        // 5,400,000 ms.
                        if (item.Segments.length > i + 1) {
                            layoverCounter++;
                            segmentV.findViewById(R.id.layover).setVisibility(View.VISIBLE);
                            ((MyTextView) segmentV.findViewById(R.id.layover_count)).setText(String.valueOf(layoverCounter));
                            ((MyTextView) segmentV.findViewById(R.id.layover_duration)).setText(
                                    DateFormatter.formatDuration(getContext(), item.Segments[i + 1].DepartTime.getTime() - segment.ArrivalTime.getTime()));
                        }

                        layout.addView(segmentV);
                    }

                    // Set arrival date if it is different than departure date
                    Date arrivalDate = item.Segments[item.Segments.length - 1].ArrivalTime;
                    // Shows the arrival date when the last arrival is not exactly midnight and its
                    // day of the month differs from the first departure's. Only getDate is
                    // compared, so a departure on the 31st arriving on the 1st counts as
                    // different.
                    if ((arrivalDate.getHours() > 0 || arrivalDate.getMinutes() > 0) &&
                            item.Segments[0].DepartTime.getDate() != arrivalDate.getDate()) {
                        ((MyTextView) v.findViewById(R.id.arrival_date)).setText(
                                getString(R.string.arrival_date,
                                        DateFormatter.formatDate(arrivalDate),
                                        DateFormatter.formatWeekday(arrivalDate)));
                        v.findViewById(R.id.arrival_date_container).setVisibility(View.VISIBLE);
                    }

                    flightLayout.addView(v);
                    index++;
                }
            }

            // The countdown appears only if there is at least one booking. When no last-ticketing
            // date is known, it shows the unknown text and no timer starts.
            if (bookResult.FlightBooks.size() > 0) {
                if (lastTicketingDate_ != null) {
                    startCountdown(lastTicketingDate_);
                } else
                    countdownText.setText(R.string.last_ticketing_unknown);

                countdownText.setVisibility(View.VISIBLE);
            }

            // The first selected flight's type applies to every passenger, so SelectedFlight must
            // be non-empty.
            FlightType flightType = bookResult.SelectedFlight.get(0).FlightType;

            // The counter restarts whenever the type changes from the previous passenger. Example:
            // Adult, Adult, Child gives 1, 2, 1; Adult, Child, Adult gives 1, 1, 1.
            PassengerType prev = null;
            LinearLayout passengerInfoLayout = view.findViewById(R.id.passenger_info_layout);
            passengerInfoLayout.removeAllViews();
            int counter = 1;
            for (BookResultPassengerModel person : bookResult.PassengerInfo) {
                if (person.PassengerType != prev) {
                    prev = person.PassengerType;
                    counter = 1;
                }

                View v = inflater.inflate(R.layout.item_domestic_passenger, null);

                ((MyTextView) v.findViewById(R.id.type_counter)).setText(getString(R.string.passenger_info_title_r, CoupeTypeFormatter.format(getContext(), person.PassengerType), GeneralPLS.getPassengerCountLabel(getContext(), counter)));
                ((MyTextView) v.findViewById(R.id.first_name)).setText(person.GivenName);
                ((MyTextView) v.findViewById(R.id.family_name)).setText(person.SurName);
                ((MyTextView) v.findViewById(R.id.birth_date)).setText(DateFormatter.formatDate(person.BirthDateAsDate, flightType.getValue()));
                // Domestic non-foreign passengers show their national code under the id_card
                // title. Everyone else shows a passport number under the layout's default title.
                if (flightType == FlightType.DomesticFlight && !person.Foreigner) {
                    ((MyTextView) v.findViewById(R.id.id_card_passport)).setText(person.NationalCode);
                    ((MyTextView) v.findViewById(R.id.id_card_passport_title)).setText(R.string.id_card);
                } else
                    ((MyTextView) v.findViewById(R.id.id_card_passport)).setText(person.PassportNumber);

                passengerInfoLayout.addView(v);
                counter++;
            }
        } catch (Exception e) {
            AppLogger.log("load flight book detail failed", e.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sends the book-result request, then the balance request. The dialog shown here is
        // dismissed only by the book-result reply.
        super.onActivityCreated(savedInstanceState);

        ((MasterActivity) getActivity()).setMenuArrowState(true);
        getActivity().setTitle(R.string.buy_ticket);

        pendingRequest = new ApiRequest(this, RequestType.GetFlightBookResult);
        pendingRequest.send(fslId);
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));

        pendingRequest = new ApiRequest(this, RequestType.GetUserBalance);
        pendingRequest.send(UserSession.userId);
    }

    @Override
    public void onClick(View view) {
        // detailButton sends the ticket request; handleUrl triggers the same branch by passing
        // that view in.
        switch (view.getId()) {
            case R.id.detailButton:
                pendingRequest = new ApiRequest(this, RequestType.CreateFlightTicket);
                pendingRequest.send(fslId);
                progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.please_wait));
                break;
            case R.id.discount_button:
                // An empty input is ignored both when applying and when removing a code.
                if (discountCodeInput.getText().toString().equals(""))
                        return;
                // The label decides the action: "X" removes a code and anything else applies one.
                // The two request bodies are built the same way; only the RequestType differs.
                if(!discountButton.getText().toString().equals("X")){
                    discountErrorText.setVisibility(View.GONE);
                    PromotionCodeCheckRequest discountCheckRequest = new PromotionCodeCheckRequest();
                    discountCheckRequest.RefrenceId = bookResult.FSL_Id;
                    discountCheckRequest.RefrenceType = PromotionCodeUsageReferenceType.Flight;
                    discountCheckRequest.Code = discountCodeInput.getText().toString();
                    pendingRequest = new ApiRequest(this, RequestType.ApplyDiscountCode);
                    pendingRequest.send(discountCheckRequest);
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                }
                else {
                    discountErrorText.setVisibility(View.GONE);
                    PromotionCodeCheckRequest discountRemoveRequest = new PromotionCodeCheckRequest();
                    discountRemoveRequest.RefrenceId = bookResult.FSL_Id;
                    discountRemoveRequest.RefrenceType = PromotionCodeUsageReferenceType.Flight;
                    discountRemoveRequest.Code = discountCodeInput.getText().toString();
                    pendingRequest = new ApiRequest(this, RequestType.RemoveDiscountCode);
                    pendingRequest.send(discountRemoveRequest);
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                }
                break;
        }
    }

    @Override
    public void handleUrl() {
        // Acts only on the first path segment, and does nothing when there are none.
        if (AppState.pathSegments == null || AppState.pathSegments.isEmpty())
            return;
        switch (AppState.pathSegments.get(0)) {
            case "create":
                // "create" removes its own segment before clicking, so handling the URL again does
                // not create a second ticket.
                AppState.pathSegments.remove(0);
                onClick(getView().findViewById(R.id.detailButton));
                break;
            case "view":
                // "view" removes "msg" as it shows it, so the message appears once; the "view"
                // segment itself stays in place.
                if (AppState.urlParams != null && AppState.urlParams.containsKey("msg"))
                    GeneralPLS.showMessage(getActivity(), AppState.urlParams.remove("msg"));
                break;
        }
    }
}
