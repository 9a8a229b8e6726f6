/*
 * Shows how fares changed for a pending booking and lets the user go on or cancel. On start it
 * requests the changes for the search id captured at construction and lists each item's route,
 * airline logo, old and new price and dates. The book button then branches on the stored booking
 * status: it opens the booking page in the host activity, posts an acceptance request, or opens a
 * booking page by URL. A successful acceptance opens a new BookingActivity for the returned id and
 * closes this one.
 */
package com.garvevio.app.pl.flight;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.DateFormatter;

import com.bumptech.glide.Glide;
import com.garvevio.app.R;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.BookFlight.BookFlightResponse;
import com.garvevio.model.service.BookFlight.ChangePriceItem;
import com.garvevio.model.service.BookFlight.ChangePriceModel;
import com.garvevio.model.service.enums.ResponseStatus;

public class PriceChangedFragment extends TrackedFragment implements ResponseListener {

    public LinearLayout bookListContainer;

    public ProgressDialog progressDialog;
    public ChangePriceModel changePrice;

    /**
     * Read once in the constructor, so later id changes don't reach this fragment; both requests
     * and the fallback page use it.
     */
    public final String fslId;
    public ApiRequest requestTask;

    public PriceChangedFragment() {
        this.fslId = IdGenerator.currentSearchId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Dismissed in onResponse for either request type.
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.please_wait));

        requestTask = new ApiRequest(this, RequestType.GetBookPriceChange);
        requestTask.send(fslId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_price_changed, container, false);

        // Both buttons route to this fragment's onClick.
        v.findViewById(R.id.btn_book).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);

        bookListContainer = (LinearLayout) v.findViewById(R.id.layout_bookList);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book:
                // Null until a successful GetBookPriceChange response, so taps before that do
                // nothing.
                if (changePrice == null) {
                    break;
                }
                switch (changePrice.FlightBookStatus) {

                    case ProviderRegistrationSuccess:
                        ((BookingActivity)getActivity()).openFlightBook();
                        break;

                    case SystemRegistration:
                    // Both statuses post acceptance of the new price; the reply arrives in
                    // onResponse as PostBookPriceChange.
                    case BookPriceChange:
                        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.registeringProvider));
                        requestTask = new ApiRequest(this, RequestType.PostBookPriceChange);
                        requestTask.send(fslId);
                        break;

                    default:
                        // Any other status opens a page with the search id in its path.
                        GeneralPLS.openUrlActivity(getContext(), "app.booking.example/ticket/" + fslId + "/create");

                        break;
                }

                break;
            case R.id.btn_cancel:
                getActivity().finish();
                break;
        }
    }

    /**
     * Rebuilds the list from scratch. Each PriceList needs at least two entries: index 0 is the
     * old price and index 1 the new one, both divided by ten as floats. Any exception stops the
     * loop and is logged, and rows added before it stay.
     */
    public final void showPriceChanges(ChangePriceModel changePrice) {
        try {
            View bookItemView;
            bookListContainer.removeAllViews();
            LayoutInflater ltInflater = LayoutInflater.from(getContext());

            for (ChangePriceItem bookItem : changePrice.BookList) {
                bookItemView = ltInflater.inflate(R.layout.item_price_change, null);

                MyTextView textOrigin = (MyTextView) bookItemView.findViewById(R.id.text_origin);
                textOrigin.setText(bookItem.Origin);

                MyTextView textDestination = (MyTextView) bookItemView.findViewById(R.id.text_destination);
                textDestination.setText(bookItem.Destination);

                ImageView airlineLogo = (ImageView) bookItemView.findViewById(R.id.currentLogoImage);
                Glide.with(this)
                        .load(String.format("https://www.booking.example/Uploads/Airlines/Logo/%s.png", bookItem.AirlineCode))
                        .into(airlineLogo);

                MyTextView textOldPrice = (MyTextView) bookItemView.findViewById(R.id.text_oldPrice);
                textOldPrice.setText(GeneralPLS.formatNumber(bookItem.PriceList.get(0).TotalChargable / 10f));

                MyTextView textNewPrice = (MyTextView) bookItemView.findViewById(R.id.text_newPrice);
                textNewPrice.setText(GeneralPLS.formatNumber(bookItem.PriceList.get(1).TotalChargable / 10f));

                MyTextView textDepartDate = (MyTextView) bookItemView.findViewById(R.id.text_departDate);
                textDepartDate.setText(DateFormatter.formatDate(bookItem.DepartTime));

                // An arrival time of exactly 00:00 counts as absent, so the return date view keeps
                // its layout default.
                if(bookItem.ArrivalTime.getHours() != 0 || bookItem.ArrivalTime.getMinutes() != 0){
                    MyTextView textReturnDate = (MyTextView) bookItemView.findViewById(R.id.text_returnDate);
                    textReturnDate.setText(DateFormatter.formatDate(bookItem.ArrivalTime));
                }

                bookListContainer.addView(bookItemView);
            }
        }
        catch (Exception ex){
            AppLogger.log("load price changed data to view failed", ex.getMessage(), LogLevel.Error);
        }

    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
        switch (requestType) {
            case GetBookPriceChange:
                progressDialog.dismiss();
                GeneralPLS.showResultToast(getContext(), resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    // Stored even when Status is not Success, so the book button still branches on
                    // its FlightBookStatus.
                    changePrice = (ChangePriceModel) result;
                    if (changePrice.Status == ResponseStatus.Success) {
                        showPriceChanges(changePrice);
                    }
                    else
                        GeneralPLS.showResponseStatus(getActivity(), changePrice.Status, null);
                }
                break;

            case PostBookPriceChange:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    BookFlightResponse response = (BookFlightResponse) result;
                    // Success opens a new BookingActivity for the returned id and closes this one;
                    // any other status shows the server's end-user message.
                    switch (response.Status) {
                        case Success:
                            Intent bookingIntent = new Intent(getContext(), BookingActivity.class);
                            bookingIntent.putExtra("FSLId", response.FSL_Id);
                            startActivity(bookingIntent);
                            getActivity().finish();
                            break;
                        default:
                            GeneralPLS.showResponseStatus(getActivity(), response.Status, response.EndUserMessage);
                            break;
                    }
                }
                break;
        }
    }
}
