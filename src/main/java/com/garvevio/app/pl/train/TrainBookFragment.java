/*
 * Loads one train booking by its id, shows its trains, passengers and totals, and lets the user
 * issue the ticket. onActivityCreated sends the book-result and balance requests, and onResponse
 * handles both. For the book result it sorts the three result lists, renders them with
 * showBookResult, then calls handleUrl so a pending deep-link action runs once the booking is on
 * screen. A click on btn_detail, or a "create" path segment, sends CreateTrainTicket. Depending on
 * the server status, that response opens the e-ticket page, reports a price change or opens the
 * payment page. fslId, read from the arguments in onCreate, keys every request and both pages.
 */
package com.garvevio.app.pl.train;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.HashUtil;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.types.SettingKey;
import com.garvevio.app.bus.ConfigReader;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.bus.types.DocumentType;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.PriceFormatter;
import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.IUrlHandler;
import com.garvevio.model.service.Train.CreateTrainETicketResponse;
import com.garvevio.model.service.Train.TrainBookModel;
import com.garvevio.model.service.Train.TrainBookResultPassengerModel;
import com.garvevio.model.service.Train.TrainBookResultResponse;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.enums.TrainType;
import com.garvevio.model.service.enums.TripMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TrainBookFragment extends TrainsMasterFragment implements ResponseListener, View.OnClickListener, IUrlHandler {

    /**
     * Booking id from the "FSLId" argument. It is sent with GetTrainBookResult and
     * CreateTrainTicket, passed as the e-ticket page parameter and filled into the payment URL.
     */
    public String fslId;
    /**
     * Last successful book result. Its three lists are sorted in onResponse before showBookResult
     * reads them.
     */
    public TrainBookResultResponse bookResult;
    /**
     * Holds the cost that the successful-ticket branch records. It is reset on each rendering and
     * summed over the train rows, so after rendering it holds the total cost of all trains.
     */
    public double selectedCost = 0;
    public MyTextView labelText;
    public TableRow trainRow, passengerRow;
    /**
     * Reassigned for every call, so it refers only to the most recently sent request; earlier
     * requests still report back through this listener.
     */
    public ApiRequest request;
    public MyTextView creditText;
    public MyTextView chargeText;
    /**
     * Shown before GetTrainBookResult and CreateTrainTicket, and dismissed by the matching
     * onResponse branches; the balance request never touches it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onResponse(RequestType apiType, ResultStatus status, Object result) {
        // Each branch handles one request type; any other type falls through with no effect.
        switch (apiType) {
            case GetTrainBookResult:
                progressDialog.dismiss();
                // Every status, not only Success, is passed to the shared handler before the
                // success branch below acts.
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    bookResult = (TrainBookResultResponse) result;
                    // Orders book entries by TB_Number ascending, e.g. entries numbered 2 and 1
                    // become 1, 2.
                    Collections.sort(bookResult.TrainBooksResult, new Comparator<TrainBookModel>() {
                        @Override
                        public int compare(TrainBookModel o1, TrainBookModel o2) {
                            return o1.TB_Number - o2.TB_Number;
                        }
                    });
                    // Orders trains by ExitDate, so the earliest departure comes first.
                    // showBookResult labels index 0 as the departure and later rows as the return
                    // on round trips, so this sort decides those labels.
                    Collections.sort(bookResult.SelectedTrain, new Comparator<TrainItemModel>() {
                        @Override
                        public int compare(TrainItemModel o1, TrainItemModel o2) {
                            return o1.ExitDate.compareTo(o2.ExitDate);
                        }
                    });
                    // Orders passengers by Index, which also drives the count label in each
                    // passenger row.
                    Collections.sort(bookResult.PassengersInfo, new Comparator<TrainBookResultPassengerModel>() {
                        @Override
                        public int compare(TrainBookResultPassengerModel o1, TrainBookResultPassengerModel o2) {
                            return o1.Index - o2.Index;
                        }
                    });
                    // Renders into the fragment's root view, which must already exist when the
                    // response arrives.
                    showBookResult(getView());
                }
                // Runs whether or not the fetch succeeded, so a pending "create" or "view" segment
                // is handled after the first book result comes back.
                handleUrl();
                break;
            case CreateTrainTicket:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, result, false);
                if (status == ResultStatus.Success) {
                    CreateTrainETicketResponse response = (CreateTrainETicketResponse) result;
                    // response.Status is the server's ticketing outcome, separate from the request
                    // status checked above.
                    switch (response.Status) {
                        case Success:
                            GeneralPLS.showMessage(getActivity(), getString(R.string.payment_done_proceed_to_MyTrip_section_for_ticket_details));
                            Bundle bundle = new Bundle();
                            // The web view receives the e-ticket document code and the booking id
                            // as its parameter.
                            bundle.putInt("Code", DocumentType.TrainETicket.getValue());
                            bundle.putString("Param", fslId);
                            ((MasterActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getContext(), WebViewFragment.class.getName(), bundle), true, getString(R.string.train_e_ticket), true);
                            // Signals that the credit should be refreshed after a ticket is
                            // issued.
                            GeneralPLS.sendSyncResponse(SyncCode.UpdateCredit, null);
                            // Logs the purchase with selectedCost, so it reflects the last
                            // showBookResult run; it is zero if no train row was rendered.
                            new UsageEvents().logPurchase(TrainType.Domestic, selectedCost);
                            break;
                        case BookWithPriceChange:
                            GeneralPLS.showToastText("Price changed", Toast.LENGTH_LONG);
                            break;
                        case PriceChargeRequired:
                            // The configured payment path is used as a format pattern and filled
                            // with fslId, the agency id and the encoded user id, in that order;
                            // Locale.ENGLISH keeps the formatting independent of the device
                            // locale.
                            String url = String.format(Locale.ENGLISH, "https://travel-portal.example/" + ConfigReader.getString(SettingKey.payment_url), fslId, UserSession.agencyId, HashUtil.encode(String.valueOf(UserSession.userId)));
                            GeneralPLS.openCustomTab(getContext(), getString(R.string.payment), url);
                            break;
                        default:
                            // Any other status shows the server's end-user message.
                            GeneralPLS.showResponseStatus(getActivity(), response.Status, response.EndUserMessage);

                    }
                }
                break;
            case GetUserBalance:
                if (status == ResultStatus.Success) {
                    try {
                        // The result is cast to double; a result of another type throws, and the
                        // catch only logs it and leaves the credit text as it was.
                        UserSession.credit = (double) result;
                        // Shown divided by 10, e.g. a credit of 125000 displays as 12500. Every
                        // amount on this screen is scaled the same way.
                        creditText.setText(GeneralPLS.formatNumber(UserSession.credit / 10));
                    } catch (Exception ex){
                        AppLogger.log("load user credit to view failed", ex.getMessage(), TrainBookFragment.class.getName(), LogLevel.Error);
                    }
                }
                break;
        }
    }

    /**
     * Fills the summary totals, the train list and the passenger list from bookResult. Any
     * exception, such as an unparsable time, is logged and stops the remaining rendering, but rows
     * already added stay.
     */
    public final void showBookResult(View view) {
        try {
            LayoutInflater inflator = LayoutInflater.from(getContext());

            double totalFoodCost = 0;
            double totalTrainCost = 0;
            double totalCreditCharge = 0;
            // Sums over all book entries before display, e.g. ticket amounts 3000 and 5000 show as
            // 800.
            for (int i = 0; i < bookResult.TrainBooksResult.size(); i++) {
                TrainBookModel book = bookResult.TrainBooksResult.get(i);
                totalTrainCost += book.TotalTicketAmount;
                totalFoodCost += book.TotalFoodAmount;
                totalCreditCharge += book.TotalChargeable;
            }

            ((MyTextView) view.findViewById(R.id.tv_totalTrain)).setText(GeneralPLS.formatNumber(totalTrainCost / 10));
            ((MyTextView) view.findViewById(R.id.tv_totalFood)).setText(GeneralPLS.formatNumber(totalFoodCost / 10));
            ((MyTextView) view.findViewById(R.id.tv_totalCreditCharge)).setText(GeneralPLS.formatNumber(totalCreditCharge / 10));


            LinearLayout trainListLayout = view.findViewById(R.id.layout_train_list);
            // Cleared first so that a repeated call replaces the rows instead of appending to
            // them.
            trainListLayout.removeAllViews();
            selectedCost = 0;

            for (int i = 0; i < bookResult.SelectedTrain.size(); i++) {
                TrainItemModel item = bookResult.SelectedTrain.get(i);
                View itemView = inflator.inflate(R.layout.row_selected_train_item, null);
                // Direction labels are set only for round trips; on one-way trips tv_direction
                // keeps its layout state.
                if (bookResult.SearchDetails.TSL_TripMode == TripMode.RoundTrip) {
                    if (i > 0)
                        ((MyTextView) itemView.findViewById(R.id.tv_direction)).setText(R.string.round_trip_return);
                    else
                        ((MyTextView) itemView.findViewById(R.id.tv_direction)).setText(R.string.round_trip_depart);
                    itemView.findViewById(R.id.tv_direction).setVisibility(View.VISIBLE);
                }
                // intValue drops any fraction before summing, and the label divides as an integer,
                // e.g. a cost of 1234.9 adds 1234 and displays 123.
                selectedCost += item.Cost.intValue();
                ((MyTextView) itemView.findViewById(R.id.tv_cost)).setText(PriceFormatter.format(item.Cost.intValue() / 10));
                ((MyTextView) itemView.findViewById(R.id.tv_passengerCount)).setText(getString(R.string.person_count, 1));
                ((MyTextView) itemView.findViewById(R.id.tv_exitTime)).setText(DateFormatter.formatTime(item.ExitDate));
                ((MyTextView) itemView.findViewById(R.id.tv_sourceInfo)).setText(item.TCS_Name_Source + ", " + item.TCS_EName_Source);
                ((MyTextView) itemView.findViewById(R.id.tv_destinationInfo)).setText(item.TCS_Name_Destination + ", " + item.TCS_EName_Destination);
                ((MyTextView) itemView.findViewById(R.id.tv_trainName)).setText(item.TSP_Name);

                // The train number and wagon are written only when present; otherwise the row
                // keeps its layout text.
                if (item.TrainNumber != null) {
                    ((MyTextView) itemView.findViewById(R.id.tv_training)).setText(String.valueOf(item.TrainNumber));
                }

                if (item.WagonName != null && !item.WagonName.isEmpty()) {
                    ((MyTextView) itemView.findViewById(R.id.tv_wagon)).setText(item.WagonName);
                }
                ((MyTextView) itemView.findViewById(R.id.tv_exitTimeShort)).setText(item.ExitTime.substring(0, 5));
                ((MyTextView) itemView.findViewById(R.id.tv_arrivalTimeShort)).setText(item.TimeOfArrival.substring(0, 5));
                // The exit time is parsed with seconds and the arrival without. The short labels
                // above take the first five characters, e.g. "08:30:00" shows as "08:30".
                Date d1 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(item.ExitTime);
                Date d2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(item.TimeOfArrival);
                // an arrival earlier than the departure falls on the next day
                if (d2.before(d1)) {
                    // E.g. exit 22:30:00 and arrival 06:15: the arrival moves one day ahead,
                    // giving 7h45m, or 27,900,000 ms.
                    Calendar c = Calendar.getInstance();
                    c.setTime(d2);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    d2 = c.getTime();
                }
                ((MyTextView) itemView.findViewById(R.id.tv_tripDuration)).setText(DateFormatter.formatDuration(getContext(), d2.getTime() - d1.getTime()));
                // The logo is fetched by LogoFile under the train image path, with the source data
                // cached on disk, a fit-center transform and no animation.
                Glide.with(this).load(Uri.parse("https://travel-portal.example/images/Train/" + item.LogoFile)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).apply(RequestOptions.fitCenterTransform()).apply(RequestOptions.noAnimation()).into((ImageView) itemView.findViewById(R.id.iv_companyLogo));
                trainListLayout.addView(itemView);
            }

            LinearLayout passengerListLayout = view.findViewById(R.id.layout_passenger_list);
            // Cleared for the same reason as the train list.
            passengerListLayout.removeAllViews();

            for (TrainBookResultPassengerModel passenger : bookResult.PassengersInfo) {
                View passengerView = inflator.inflate(R.layout.row_selected_passenger_item, null);
                ((MyTextView) passengerView.findViewById(R.id.tv_name)).setText(passenger.GivenName);
                ((MyTextView) passengerView.findViewById(R.id.tv_family)).setText(passenger.Surname);
                ((MyTextView) passengerView.findViewById(R.id.tv_type)).setText(getString(R.string.passengerTypeCount, GeneralPLS.getPassengerCountLabel(getContext(), passenger.Index), passenger.Psg_TypeDescr));
                ((MyTextView) passengerView.findViewById(R.id.tv_dob)).setText(DateFormatter.formatDate(passenger.BirthDate));
                ((MyTextView) passengerView.findViewById(R.id.tv_national_code)).setText(passenger.NationalCode);

                passengerListLayout.addView(passengerView);
            }

        } catch (Exception ex) {
            // Only logs the failure; the user sees no message from here.
            AppLogger.log("load train book failed", ex.getMessage(), LogLevel.Error);
        }
    }

    @Override
    public void handleUrl() {
        // Reads the first pending path segment from AppState. "create" removes that segment before
        // issuing, so a later call will not issue again. "view" shows and removes the "msg" URL
        // parameter but leaves the segment in place.
        if (AppState.pathSegments != null && !AppState.pathSegments.isEmpty()) {
            String action = AppState.pathSegments.get(0);
            switch (action) {
                case "create":
                    AppState.pathSegments.remove(0);
                    // Calls onClick directly with btn_detail's view, taking the same path as a
                    // tap.
                    onClick(getView().findViewById(R.id.btn_detail));
                    break;
                case "view":
                    if (AppState.urlParams != null && AppState.urlParams.containsKey("msg")) {
                        GeneralPLS.showMessage(getActivity(), AppState.urlParams.remove("msg"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        getActivity().setTitle(R.string.trains_book);

        // The balance request below then takes over the field, but each response is still routed
        // by its type in onResponse.
        request = new ApiRequest(this, RequestType.GetTrainBookResult);
        request.send(fslId);
        // The dialog appears after the request is sent; the GetTrainBookResult branch dismisses
        // it.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));

        request = new ApiRequest(this, RequestType.GetUserBalance);
        // The balance fetch shows no dialog; its result only updates creditText.
        request.send(UserSession.userId);
    }

    @Override
    public void onClick(View view) {
        // Only btn_detail is handled; clicks on any other view are ignored.
        if (view.getId() == R.id.btn_detail) {
            request = new ApiRequest(this, RequestType.CreateTrainTicket);
            request.send(fslId);
            // Dismissed in the CreateTrainTicket branch of onResponse.
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.ticketing_process_info));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced, so the fragment must be created with arguments; a
        // missing key leaves fslId null.
        fslId = getArguments().getString("FSLId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the search layout. bindViews from the parent binds the shared views, including
        // searchButton, which is relabelled for booking.
        View view = inflater.inflate(R.layout.train_search_fragment_layout, container, false);

        bindViews(view);
        searchButton.setText(R.string.trains_book);
        creditText = view.findViewById(R.id.tv_userCredit);
        labelText = view.findViewById(R.id.tv_headerLabel);

        labelText.setText(R.string.book_header);
        MyButton bookButton = view.findViewById(R.id.btn_book);
        EditText remarkInput = view.findViewById(R.id.ed_remarks);
        chargeText = view.findViewById(R.id.label_charge);
        trainRow = view.findViewById(R.id.layout_row_train_list);
        passengerRow = view.findViewById(R.id.layout_row_passenger_list);
        MyTextView cancelRuleLink = view.findViewById(R.id.btn_cancel_rule);

        // Hides the search-only controls and shows the passenger icon and the summary row.
        view.findViewById(R.id.btn_my_trips).setVisibility(View.GONE);
        view.findViewById(R.id.iv_searchDirectionIcon).setVisibility(View.GONE);
        view.findViewById(R.id.label_returnShortcut).setVisibility(View.GONE);
        view.findViewById(R.id.iv_passengerIcon).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_row_summary).setVisibility(View.VISIBLE);

        // The train row, the passenger row and the charge label start hidden.
        passengerRow.setVisibility(View.GONE);
        trainRow.setVisibility(View.GONE);
        chargeText.setVisibility(View.GONE);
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
