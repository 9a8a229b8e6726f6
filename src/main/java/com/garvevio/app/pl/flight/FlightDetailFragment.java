/*
 * Shows the flights the user picked and starts their reservation. renderFlightDetails reads the
 * shared AppState.selectedItems. For each flight result item it inflates one card, and for each
 * segment one row, while summing each model's TotalChargeable and filling the adult, child and
 * infant fare rows. Tapping the detail button checks the token first: an expired token opens
 * login, a token needing refresh is refreshed and the click is re-run, and otherwise a
 * ReserveFlight request is sent. A successful reservation caches the selected models as JSON and
 * pushes PassengerInfoFragment. A successful login result also re-runs the click.
 */
package com.garvevio.app.pl.flight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.SettingKey;
import com.garvevio.app.bus.ConfigReader;
import com.garvevio.app.bus.TokenManager;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.PriceFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Account.OnRefreshListner;
import com.garvevio.model.service.BookFlight.FlightReserveRequestModel;
import com.garvevio.model.service.SearchFlight.FlightFareBreakdown;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.enums.DomesticFlightType;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TokenEnum;
import com.garvevio.model.service.enums.TripMode;

import java.util.Date;
import java.util.Locale;

public class FlightDetailFragment extends FlightsMasterFragment implements ResponseListener {
    public LinearLayout flightListLayout;
    public MyTextView charterHint;

    public TableRow adultRow, childRow, infantRow;
    public MyTextView adultPrice, childPrice, infantPrice;
    public MyTextView adultCountText, childCountText, infantCountText;
    public ApiRequest reserveRequest;

    /**
     * Makes the row visible only when count is nonzero; a zero count leaves the row's visibility
     * unchanged. The label shows count times price divided by 10, but the undivided product is
     * returned: 2 passengers at 1,500,000 return 3,000,000 and show 300,000.
     */
    public double addFarePrice(TableRow typeRow, MyTextView priceText, double price, int count) {
        if (count != 0)
            typeRow.setVisibility(View.VISIBLE);
        double totalPrice = (double) count * price;
        priceText.setText(GeneralPLS.formatNumber(totalPrice / 10D));
        return totalPrice;
    }

    /**
     * Shared by the token refresh and the reservation request; each of those paths dismisses the
     * dialog it showed, in its own callback.
     */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_flight_details, container, false);
        initViews(view);
        flightListLayout = (LinearLayout) view.findViewById(R.id.flightListLayout);
        charterHint = (MyTextView) view.findViewById(R.id.charterHint);
        // Hidden until renderFlightDetails finds a charter model among the selected items.
        charterHint.setVisibility(View.GONE);
        adultRow = (TableRow) view.findViewById(R.id.adultRow);
        childRow = (TableRow) view.findViewById(R.id.childRow);
        infantRow = (TableRow) view.findViewById(R.id.infantRow);
        adultPrice = (MyTextView) view.findViewById(R.id.adultPrice);
        childPrice = (MyTextView) view.findViewById(R.id.childPrice);
        infantPrice = (MyTextView) view.findViewById(R.id.infantPrice);
        adultCountText = (MyTextView) view.findViewById(R.id.adultCountText);
        childCountText = (MyTextView) view.findViewById(R.id.childCountText);
        infantCountText = (MyTextView) view.findViewById(R.id.infantCountText);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        actionButton.setText(R.string.continue_register);
        updateHeader();
        // Rendering runs here rather than in onCreateView because it reads header views through
        // getView(), which is only set once onCreateView has returned.
        renderFlightDetails();
    }

    public final void renderFlightDetails() {
        try {
            // Clears earlier cards so a second render does not duplicate them.
            flightListLayout.removeAllViews();
            View flightItemView;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            boolean isCharter = false;
            double totalPrice = 0D;
            // Counts cards across all selected models, not per model, so in a round trip the very
            // first card is labelled departure and every later card is labelled return.
            int currentFlightIndex = 0;
            for (ListItem item : AppState.selectedItems) {
                FlightItemModel model = ((FlightItemModel) item.getData());
                if (model.DomesticFlightType == DomesticFlightType.Charter)
                    isCharter = true;
                totalPrice += model.TotalChargeable;
                for (FlightResultItem flightItem : model.Items) {
                    // Resets for each flight item, so layover numbers restart at 1 on each card.
                    int layoverCount = 0;
                    flightItemView = inflater.inflate(R.layout.template_flight_item_details, null);
                    if (FlightSearchState.tripMode == TripMode.RoundTrip) {
                        if (currentFlightIndex > 0)
                            ((MyTextView) flightItemView.findViewById(R.id.flightFlow)).setText(R.string.returnFlight);
                        else
                            ((MyTextView) flightItemView.findViewById(R.id.flightFlow)).setText(R.string.departure);
                        flightItemView.findViewById(R.id.flightFlow).setVisibility(View.VISIBLE);
                    }
                    LinearLayout segmentsLayout = (LinearLayout) flightItemView.findViewById(R.id.segmentsLayout);
                    segmentsLayout.removeAllViews();
                    for (int index = 0; index < flightItem.Segments.length; index++) {
                        FlightSegmentViewModel segment = flightItem.Segments[index];
                        // The card header takes its departure time from the first segment only.
                        if(index == 0){
                            final MyTextView departTimeText = (MyTextView) flightItemView.findViewById(R.id.flightDepartTimeText);
                            departTimeText.setText(DateFormatter.formatTime(segment.DepartTime));
                        }
                        View segmentView = inflater.inflate(R.layout.template_flight_segment_details, null);
                        // The same cityWithCode string gets its two arguments in opposite order:
                        // airport then city for domestic flights, city then airport otherwise.
                        if (model.FlightType == FlightType.DomesticFlight) {
                            ((MyTextView) segmentView.findViewById(R.id.segmentCities)).setText(getString(R.string.cityWithCode, segment.OriginAirport, segment.OriginCityName));
                            ((MyTextView) segmentView.findViewById(R.id.segmentDestinationCities)).setText(getString(R.string.cityWithCode, segment.DestinationAirport, segment.DestnationCityName));
                        } else {
                            ((MyTextView) segmentView.findViewById(R.id.segmentCities)).setText(getString(R.string.cityWithCode, segment.OriginCityName, segment.OriginAirport));
                            ((MyTextView) segmentView.findViewById(R.id.segmentDestinationCities)).setText(getString(R.string.cityWithCode, segment.DestnationCityName, segment.DestinationAirport));
                        }
                        ((MyTextView) segmentView.findViewById(R.id.airlineNameText)).setText(segment.getAirlineName(model.FlightType));
                        // Prefixes the operating airline code unless the number already starts
                        // with it: code "XY" with number "123" shows "XY123", while "XY123" is
                        // shown unchanged.
                        if (segment.FlightNumber != null)
                            ((MyTextView) segmentView.findViewById(R.id.flightNumberText)).setText((segment.FlightNumber.startsWith(segment.OperatingAirlineCode) ? "" : segment.OperatingAirlineCode) + segment.FlightNumber);
                        if (segment.CabinTypeName != null && !segment.CabinTypeName.isEmpty()) {
                            ((MyTextView) segmentView.findViewById(R.id.cabinTypeNameText)).setText(segment.CabinTypeName);
                            segmentView.findViewById(R.id.cabinTypeNameText).setVisibility(View.VISIBLE);
                        }
                        ((MyTextView) segmentView.findViewById(R.id.departTimeText)).setText(DateFormatter.formatTime(segment.DepartTime));
                        // An arrival at exactly 00:00 counts as no time, and the arrival text
                        // keeps its layout default.
                        if (segment.ArrivalTime.getHours() + segment.ArrivalTime.getMinutes() > 0)
                            ((MyTextView) segmentView.findViewById(R.id.arrivalTimeText)).setText(DateFormatter.formatTime(segment.ArrivalTime));
                        ((MyTextView) segmentView.findViewById(R.id.durationText)).setText(DateFormatter.formatDuration(segment.FlightDuration));
                        TextView aircraftNameText = (MyTextView) segmentView.findViewById(R.id.aircraftName);
                        TextView aircraftNameLabelText = (MyTextView) segmentView.findViewById(R.id.aircraftNameLabel);
                        if (segment.AircraftName != null)
                            aircraftNameText.setText(segment.AircraftName);
                        else {
                            aircraftNameLabelText.setVisibility(View.GONE);
                            aircraftNameText.setVisibility(View.GONE);
                        }
                        // The logo is looked up by operating airline code and loaded by Glide with
                        // its source data cached on disk, fit-center scaling and no animation.
                        final String logoUrl = String.format(Locale.ENGLISH, "https://cdn.example/Uploads/Airlines/Logo/%s.png", segment.OperatingAirlineCode);
                        RequestBuilder<Drawable> request = Glide.with(getContext()).load(Uri.parse(logoUrl));
                        request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
                        request.apply(RequestOptions.fitCenterTransform());
                        request.apply(RequestOptions.noAnimation());
                        request.into(((ImageView) segmentView.findViewById(R.id.airlineLogoImageView)));
                        // Every segment except the last gets a layover block. The wait is the next
                        // segment's departure minus this segment's arrival in milliseconds, e.g.
                        // arriving 10:00 and leaving 12:30 gives 9,000,000 ms.
                        if (flightItem.Segments.length > index + 1) {
                            layoverCount = layoverCount +1;
                            segmentView.findViewById(R.id.layoverLayout).setVisibility(View.VISIBLE);
                            ((MyTextView) segmentView.findViewById(R.id.layoverSeial)).setText(String.valueOf(layoverCount));
                            String layoverTime = DateFormatter.formatDuration(getContext(), flightItem.Segments[index+1].DepartTime.getTime() - segment.ArrivalTime.getTime());
                            String layoverText = getString(R.string.layover_info, layoverTime, segment.DestinationAirportCode);
                            ((MyTextView) segmentView.findViewById(R.id.layoverInfo)).setText(layoverText);
                        }
                        // The header count is written only when positive, so after the loop it
                        // holds the count reached on the last card that had layovers.
                        if (layoverCount > 0) {
                            getView().findViewById(R.id.hasLayoverInfo).setVisibility(View.VISIBLE);
                            ((MyTextView) getView().findViewById(R.id.layoverCount)).setText(String.valueOf(layoverCount));
                        }
                        segmentsLayout.addView(segmentView);
                    }
                    // An arrival date line is shown only when the final arrival is not at 00:00
                    // and its day of month differs from the first departure's.
                    Date destTime = flightItem.Segments[flightItem.Segments.length - 1].ArrivalTime;
                    if (destTime.getHours() + destTime.getMinutes() > 0) {
                        if (flightItem.Segments[0].DepartTime.getDate() != destTime.getDate()) {
                            ((MyTextView) flightItemView.findViewById(R.id.arrivalTime)).setText(getString(R.string.arrivalTime, DateFormatter.formatWeekday(destTime), DateFormatter.formatDate(destTime)));
                            flightItemView.findViewById(R.id.arrivalTimeLayout).setVisibility(View.VISIBLE);
                        }
                    }
                    flightListLayout.addView(flightItemView);
                    currentFlightIndex++;
                }
                // Each model writes into the same three fare rows, so a later model overwrites an
                // earlier one. A model without breakdowns hides all three rows, including rows an
                // earlier model made visible.
                if (model.FareBreakdowns != null) {
                    for (FlightFareBreakdown fare : model.FareBreakdowns) {
                        switch (fare.PassengerType) {
                            case ADT:
                                addFarePrice(adultRow, adultPrice, fare.TotalChargeable, model.AdultCount);
                                adultCountText.setText(model.AdultCount + " " + getResources().getString(R.string.adult));
                                break;
                            case CHD:
                                addFarePrice(childRow, childPrice, fare.TotalChargeable, model.ChildCount);
                                childCountText.setText(model.ChildCount + " " + getResources().getString(R.string.child));
                                break;
                            case INF:
                                addFarePrice(infantRow, infantPrice, fare.TotalChargeable, model.InfantCount);
                                infantCountText.setText(model.InfantCount + " " + getResources().getString(R.string.infant));
                        }
                    }
                } else {
                    adultRow.setVisibility(View.GONE);
                    childRow.setVisibility(View.GONE);
                    infantRow.setVisibility(View.GONE);
                }
            }
            // A single charter model among the selection is enough to show the configured hint.
            if (isCharter) {
                charterHint.setText(ConfigReader.getString(SettingKey.charter_flight_hint));
                charterHint.setVisibility(View.VISIBLE);
            }
            ((MyTextView) getView().findViewById(R.id.totalPriceText)).setText(PriceFormatter.format(totalPrice / 10D));
            ((MyTextView) getView().findViewById(R.id.passengerCountText)).setText(getString(R.string.passengerCount, FlightSearchState.getPassengers()));
        } catch (Exception e) {
            // Any failure while rendering is logged and a generic error toast is shown. Views
            // already added stay on screen.
            AppLogger.log("load flight details failed", e.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailButton:
                // Three outcomes are handled: Expired goes to login, Refresh refreshes first, and
                // any other state reserves directly.
                TokenEnum status = TokenManager.getTokenState();
                if (status == TokenEnum.Expired)
                    redirectToLogin(getContext());
                else {
                    if (status == TokenEnum.Refresh) {
                        // The dialog is shown before the refresh starts and dismissed in its
                        // callback.
                        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                        TokenManager.refreshToken(getContext(), new OnRefreshListner() {
                            @Override
                            public void onRefresh(boolean isSuccess, Context context, Object data) {
                                progressDialog.dismiss();
                                // On success the click is re-entered with detailButton, so the
                                // token state is checked again before reserving.
                                if (isSuccess)
                                    onClick(detailButton);
                                else
                                    redirectToLogin(context);
                            }
                        });
                    } else {
                        FlightReserveRequestModel request = new FlightReserveRequestModel();
                        // The reservation ties to the current search through its id.
                        request.FSL_Id = IdGenerator.currentSearchId();
                        // CombinationID always comes from the first selected item.
                        request.CombinationID = ((FlightItemModel) AppState.selectedItems[0].getData()).CombinationID;
                        // domestic round trips reserve with the return flight's recommendation
                        ListItem selectedFlightItem = FlightSearchState.flightType == FlightType.DomesticFlight.getValue() &&
                                AppState.selectedItems.length > 1 && AppState.selectedItems[1] != null ?
                                AppState.selectedItems[1] : AppState.selectedItems[0];
                        // RecommendationID comes from the item picked just above: the second
                        // selection for a domestic search with two selections, otherwise the
                        // first.
                        request.RecommendationID = ((FlightItemModel) selectedFlightItem.getData()).RecommendationID;
                        // This fragment receives the answer in onResponse.
                        reserveRequest = new ApiRequest(this, RequestType.ReserveFlight);
                        reserveRequest.send(request);
                        // onResponse dismisses this dialog when the reservation answer
                        // arrives.
                        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void redirectToLogin(Context context) {
        GeneralPLS.showToast(R.string.pleaseLogin, Toast.LENGTH_LONG);
        Intent intent = new Intent(context, LoginActivity.class);
        // The request code 12 is the one onActivityResult checks in order to retry the
        // reservation.
        startActivityForResult(intent, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login with this request code re-runs the detail click; a cancelled
        // login leaves the screen as it is.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            onClick(detailButton);
        }
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object response) {
        switch (requestType) {
            case ReserveFlight:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, response, false);
                // handleResult runs first for every outcome. Navigation continues only when the
                // call succeeded and the payload is a ResponseStatus of Success; any other status
                // is shown to the user.
                if (status == ResultStatus.Success && response instanceof ResponseStatus) {
                    if (response == ResponseStatus.Success) {
                        // Copies every selected model in selection order, so the next screen sees
                        // the same departure and return order.
                        FlightItemModel[] flightItems = new FlightItemModel[AppState.selectedItems.length];
                        for (int i = 0; i < AppState.selectedItems.length; i++)
                            flightItems[i] = ((FlightItemModel) AppState.selectedItems[i].getData());
                        String json = JsonUtil.toJson(flightItems, new TypeToken<FlightItemModel[]>() {
                        }.getType());
                        ContentCache cacheValue = new ContentCache(101L, ContentType.SelectedFlightItem, json);
                        // Existing entries of this content type are cleared before the fresh one
                        // is saved.
                        ContentCacheManager.clear(ContentType.SelectedFlightItem);
                        ContentCacheManager.save(cacheValue);
                        Bundle bundle = new Bundle();
                        // Passes this fragment's searchCid on to the passenger screen.
                        bundle.putLong("SearchCID", searchCid);
                        Fragment nextFragment = Fragment.instantiate(getContext(), PassengerInfoFragment.class.getName(), bundle);
                        ((MasterActivity) getActivity()).pushFragment(nextFragment);
                    } else
                        GeneralPLS.showResponseStatus(getActivity(), (ResponseStatus) response, null);
                }
                break;
        }
    }
}
