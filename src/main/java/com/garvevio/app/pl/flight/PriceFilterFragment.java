/*
 * Shows a range bar that lets the user pick a minimum and maximum price, and copies the chosen
 * range into flight or train search requests. The caller sets the bounds with setPriceBounds, and
 * optionally a preferred range with setSelectedRange, before onCreateView reads them to set up the
 * bar's ticks. applyRangePins places the pins, falling back to the last flight search's prices and
 * then to the bounds. Each pin move updates the two price labels, and either applyFilter overload
 * reads the pin values back into the request.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvevio.app.bus.FlightRequestFilter;
import com.garvevio.app.bus.TrainRequestFilter;

import com.appyvet.rangebar.RangeBar;
import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.Train.TrainSearchGetRequest;

public class PriceFilterFragment extends TrackedFragment implements RangeBar.OnRangeBarChangeListener, FlightRequestFilter, TrainRequestFilter {


    public RangeBar rangeBar;
    public MyTextView minPriceText;
    public MyTextView maxPriceText;
    /**
     * Full price bounds. onCreateView reads them, so setPriceBounds has to run before the view is
     * created.
     */
    public double minPrice;
    public double maxPrice;
    /**
     * Preferred pin positions, null when unset. applyRangePins may fill them from the last flight
     * search request.
     */
    public Float selectedMinPrice;
    public Float selectedMaxPrice;
    public float tickInterval;
    public LinearLayout filterLayout;

    public void setPriceBounds(double minPrice, double maxPrice) {

        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

        // Pin values arrive as strings, so they are parsed to numbers and the labels use the app's
        // number formatting rather than the pin text.
        minPriceText.setText(GeneralPLS.formatNumber(Double.valueOf(leftPinValue).doubleValue()));
        maxPriceText.setText(GeneralPLS.formatNumber(Double.valueOf(rightPinValue).doubleValue()));

    }

    @Override
    public void applyFilter(SearchFlightGetRequest request) {

        // With no view there is no selection yet, so the request keeps the prices it already has.
        if (rangeBar == null)

            return;

        // The pin strings are parsed back to floats. For example, "1250.0" becomes 1250.0f.
        request.MinPrice = Float.valueOf(rangeBar.getLeftPinValue());
        request.MaxPrice = Float.valueOf(rangeBar.getRightPinValue());

    }

    @Override
    public void applyFilter(TrainSearchGetRequest request) {
        if (rangeBar == null)
            return;

        request.MinPrice = Float.valueOf(rangeBar.getLeftPinValue());
        request.MaxPrice = Float.valueOf(rangeBar.getRightPinValue());
    }

    /**
     * Stores the range to restore. It only takes effect if set before onCreateView, which calls
     * applyRangePins.
     */
    public void setSelectedRange(Float min, Float max) {

        selectedMinPrice = min;
        selectedMaxPrice = max;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_price_filter, container, false);

        rangeBar = (RangeBar) view.findViewById(R.id.rangeBar);
        minPriceText = (MyTextView) view.findViewById(R.id.minPriceText);
        maxPriceText = (MyTextView) view.findViewById(R.id.maxPriceText);
        filterLayout = (LinearLayout) view.findViewById(R.id.priceFilterLayout);

        rangeBar.setOnRangeBarChangeListener(this);
        // Layout direction can only be set from API 17 on, and there the bar runs right to left.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            rangeBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        rangeBar.setPinTextFormatter(new RangeBar.PinTextFormatter() {
            @Override
            public String getText(String s) {
                // Pins show whole numbers: "1250.75" is displayed as "1250".
                return "" + Float.valueOf(s).intValue();
            }
        });

        // The range is split into 100 steps. For example, bounds of 1,000,000 and 3,000,000 give
        // an interval of 20,000.
        tickInterval = (float) ((maxPrice - minPrice) / 100.0);

        // Equal bounds leave nothing to filter and would give a zero interval, so the whole filter
        // layout is hidden.
        if (maxPrice == minPrice)
            filterLayout.setVisibility(View.GONE);
        else
            try {
                rangeBar.setTickEnd((float) maxPrice);
                rangeBar.setTickStart((float) minPrice);
                rangeBar.setTickInterval(tickInterval);
                // Pins are placed only after the tick range is configured, so their values are
                // checked against the new bounds.
                applyRangePins();
            } catch (Exception e) {

            }


        return view;
    }

    public void applyRangePins() {

        // Without a preset range, fall back to the prices of the last flight search request
        if (selectedMinPrice == null || selectedMaxPrice == null)
            if (FlightsFragment.searchRequest != null) {
                selectedMinPrice = FlightsFragment.searchRequest.MinPrice;
                selectedMaxPrice = FlightsFragment.searchRequest.MaxPrice;
            }

        // Each side that is still null falls back to the full range bound, so a missing selection
        // selects everything on that side.
        // A selection outside the current bounds is brought back inside them.
        float left = selectedMinPrice == null ? (float) minPrice : Math.max((float) minPrice, Math.min((float) maxPrice, selectedMinPrice.floatValue()));
        // Example with bounds 100..500: a selection of 50..700 becomes pins at 100 and 500, while
        // 200..300 is kept as it is.
        float right = selectedMaxPrice == null ? (float) maxPrice : Math.max((float) minPrice, Math.min((float) maxPrice, selectedMaxPrice.floatValue()));
        rangeBar.setRangePinsByValue(left, right);

    }
}
