/*
 * Lets the user pick hour ranges (0 to 24) for departure and arrival on the outbound leg and, for
 * round trips only, on the return leg, and copies the chosen ranges into flight, train or bus
 * search requests. onCreate reads the trip mode and product type first, because onCreateView uses
 * them to show or hide the return-leg section and to choose which stored request seeds the bars.
 * The seeding comes from the static FlightsFragment.searchRequest or TrainsFragment.lastRequest,
 * and each applyFilter later writes the bar indices back into whichever request the caller passes.
 * Every bar reports changes to onRangeChangeListener, which keeps its pair of "HH:00" labels in
 * step.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.BusRequestFilter;
import com.garvevio.app.bus.FlightRequestFilter;
import com.garvevio.app.bus.TrainRequestFilter;

import com.appyvet.rangebar.RangeBar;
import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.train.TrainsFragment;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.enums.TripMode;

import java.util.Locale;

public class TimeFilterFragment extends TrackedFragment implements RangeBar.OnRangeBarChangeListener, FlightRequestFilter, TrainRequestFilter, BusRequestFilter
{
    public RangeBar sourceDepartRangeBar;
    public RangeBar sourceArrivalRangeBar;
    public RangeBar destDepartRangeBar;
    public RangeBar destArrivalRangeBar;

    public MyTextView sourceDepartFromLabel;
    public MyTextView sourceDepartToLabel;

    public MyTextView sourceArrivalFromLabel;
    public MyTextView sourceArrivalToLabel;

    public MyTextView destDepartFromLabel;
    public MyTextView destDepartToLabel;

    public MyTextView destArrivalFromLabel;
    public MyTextView destArrivalToLabel;

    public ProductType flightType;
    public TripMode tripMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewRoot = inflater.inflate(R.layout.fragment_time_filter_flight, container, false);

        sourceDepartFromLabel = (MyTextView) viewRoot.findViewById(R.id.source_depart_from);
        sourceDepartToLabel = (MyTextView) viewRoot.findViewById(R.id.source_depart_to);
        destDepartFromLabel = (MyTextView) viewRoot.findViewById(R.id.dest_depart_from);
        destDepartToLabel = (MyTextView) viewRoot.findViewById(R.id.dest_depart_to);

        sourceArrivalFromLabel = (MyTextView) viewRoot.findViewById(R.id.source_arrival_from);
        sourceArrivalToLabel = (MyTextView) viewRoot.findViewById(R.id.source_arrival_to);
        destArrivalFromLabel = (MyTextView) viewRoot.findViewById(R.id.dest_arrival_from);
        destArrivalToLabel = (MyTextView) viewRoot.findViewById(R.id.dest_arrival_to);

        sourceDepartRangeBar = (RangeBar) viewRoot.findViewById(R.id.source_depart_pick);
        destDepartRangeBar = (RangeBar) viewRoot.findViewById(R.id.dest_depart_pick);
        sourceArrivalRangeBar = (RangeBar) viewRoot.findViewById(R.id.source_arrival_pick);
        destArrivalRangeBar = (RangeBar) viewRoot.findViewById(R.id.dest_arrival_pick);

        RangeBar.PinTextFormatter timeFormatter = new RangeBar.PinTextFormatter()
        {
            @Override
            public String getText(String index)
            {
                // The pin shows only the hour. The bar's index string is parsed and zero-padded to
                // two digits, so "7" shows as "07".
                return String.format(Locale.ENGLISH, "%02d", Integer.valueOf(index));
            }
        };
        sourceArrivalRangeBar.setPinTextFormatter(timeFormatter);
        destDepartRangeBar.setPinTextFormatter(timeFormatter);
        sourceDepartRangeBar.setPinTextFormatter(timeFormatter);
        destArrivalRangeBar.setPinTextFormatter(timeFormatter);

        sourceDepartRangeBar.setOnRangeBarChangeListener(this);
        destDepartRangeBar.setOnRangeBarChangeListener(this);
        sourceArrivalRangeBar.setOnRangeBarChangeListener(this);
        destArrivalRangeBar.setOnRangeBarChangeListener(this);

        // An end tick of 24 matches the whole-day upper bound that applyRangePins uses when the
        // stored request has no value.
        sourceArrivalRangeBar.setTickEnd(24);
        destArrivalRangeBar.setTickEnd(24);
        sourceDepartRangeBar.setTickEnd(24);
        destDepartRangeBar.setTickEnd(24);

        // tripMode is already set here because onCreate runs before onCreateView. The return-leg
        // bars are still created and bound when this section is hidden.
        if (tripMode == TripMode.RoundTrip)
        {
            viewRoot.findViewById(R.id.dest_flight_time).setVisibility(View.VISIBLE);
        }
        else
        {
            viewRoot.findViewById(R.id.dest_flight_time).setVisibility(View.GONE);
        }

        // Flight types and Train each seed the bars from their own stored request. Any other
        // product type seeds no bars, so they keep their widget defaults.
        switch (flightType)
        {
            case DomesticFlight:
            case MultiCity:
            case InternationalFlight:
                initFlightTimeFilter();
                break;
            case Train:
                initTrainTimeFilter();
                break;
        }

        return viewRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // Both values arrive as ints in the arguments. Missing keys default to one-way and
            // domestic flight.
            tripMode = TripMode.fromValue(getArguments().getInt("TripMode", TripMode.Oneway.getValue()));
            flightType = ProductType.fromValue(getArguments().getInt("FlightType", ProductType.DomesticFlight.getValue()));
        }
        else
        {
            // With no arguments, the trip mode comes from the static filter cached by
            // FlightFilterFragment, and the product type is taken to be a domestic flight.
            tripMode = FlightFilterFragment.cachedFilter.TripMode;
            flightType = ProductType.DomesticFlight;
        }
    }

    public final void initFlightTimeFilter()
    {
        // If the shared request is null or a pin value is rejected, the exception is logged and
        // the remaining bars keep their current pins.
        try
        {
            SearchFlightGetRequest request = FlightsFragment.searchRequest;
            applyRangePins(sourceDepartRangeBar, request.SourceDepartTimeFrom, request.SourceDepartTimeTo);
            applyRangePins(sourceArrivalRangeBar, request.SourceArrivalTimeFrom, request.SourceArrivalTimeTo);

            // Return-leg bounds are loaded only for round trips, matching the section made visible
            // in onCreateView.
            if (tripMode == TripMode.RoundTrip)
            {
                applyRangePins(destDepartRangeBar, request.DestinationDepartTimeFrom, request.DestinationDepartTimeTo);
                applyRangePins(destArrivalRangeBar, request.DestinationArrivalTimeFrom, request.DestinationArrivalTimeTo);
            }
        }
        catch (Exception ex)
        {
            AppLogger.log("set init time filter for flight failed", ex.getMessage(), TimeFilterFragment.class.getName(), LogLevel.Error);
        }
    }

    public final void initTrainTimeFilter()
    {
        try
        {
            // Train searches keep their last request in TrainsFragment, and this method mirrors
            // the flight setup for it.
            TrainSearchGetRequest request = TrainsFragment.lastRequest;
            applyRangePins(sourceDepartRangeBar, request.SourceDepartTimeFrom, request.SourceDepartTimeTo);
            applyRangePins(sourceArrivalRangeBar, request.SourceArrivalTimeFrom, request.SourceArrivalTimeTo);

            if (tripMode == TripMode.RoundTrip)
            {
                applyRangePins(destDepartRangeBar, request.DestinationDepartTimeFrom, request.DestinationDepartTimeTo);
                applyRangePins(destArrivalRangeBar, request.DestinationArrivalTimeFrom, request.DestinationArrivalTimeTo);
            }
        }
        catch (Exception ex)
        {
            AppLogger.log("set init time filter for train failed", ex.getMessage(), TimeFilterFragment.class.getName(), LogLevel.Error);
        }
    }

    // missing bounds fall back to the whole day (0..24)
    public final void applyRangePins(RangeBar target, Integer leftPin, Integer rightPin)
    {
        // Checking for null before unboxing avoids a NullPointerException. For example, bounds
        // (null, 18) give pins at 0 and 18.
        target.setRangePinsByValue(leftPin == null ? 0f : leftPin, rightPin == null ? 24f : rightPin);
    }

    @Override
    public void applyFilter(SearchFlightGetRequest request)
    {
        // Before onCreateView has run the bars do not exist, so the request is left untouched.
        if (sourceDepartRangeBar == null)
            return;

        // The bars' left and right indices are written directly as the from and to hours, not the
        // formatted label text.
        request.SourceDepartTimeFrom = sourceDepartRangeBar.getLeftIndex();
        request.SourceDepartTimeTo = sourceDepartRangeBar.getRightIndex();
        request.SourceArrivalTimeFrom = sourceArrivalRangeBar.getLeftIndex();
        request.SourceArrivalTimeTo = sourceArrivalRangeBar.getRightIndex();

        // For one-way trips the destination fields keep whatever values the request already held.
        if (tripMode == TripMode.RoundTrip)
        {
            request.DestinationDepartTimeFrom = destDepartRangeBar.getLeftIndex();
            request.DestinationDepartTimeTo = destDepartRangeBar.getRightIndex();
            request.DestinationArrivalTimeFrom = destArrivalRangeBar.getLeftIndex();
            request.DestinationArrivalTimeTo = destArrivalRangeBar.getRightIndex();
        }
    }

    @Override
    public void applyFilter(TrainSearchGetRequest request)
    {
        if (sourceDepartRangeBar == null)
            return;

        request.SourceDepartTimeFrom = sourceDepartRangeBar.getLeftIndex();
        request.SourceDepartTimeTo = sourceDepartRangeBar.getRightIndex();
        request.SourceArrivalTimeFrom = sourceArrivalRangeBar.getLeftIndex();
        request.SourceArrivalTimeTo = sourceArrivalRangeBar.getRightIndex();

        if (tripMode == TripMode.RoundTrip)
        {
            request.DestinationDepartTimeFrom = destDepartRangeBar.getLeftIndex();
            request.DestinationDepartTimeTo = destDepartRangeBar.getRightIndex();
            request.DestinationArrivalTimeFrom = destArrivalRangeBar.getLeftIndex();
            request.DestinationArrivalTimeTo = destArrivalRangeBar.getRightIndex();
        }
    }

    @Override
    public void applyFilter(SearchBusGetRequest request)
    {
        // Bus requests carry only outbound times, so the return-leg bars are never read here.
        if (sourceDepartRangeBar == null)
            return;

        request.SourceDepartTimeFrom = sourceDepartRangeBar.getLeftIndex();
        request.SourceDepartTimeTo = sourceDepartRangeBar.getRightIndex();
        request.SourceArrivalTimeFrom = sourceArrivalRangeBar.getLeftIndex();
        request.SourceArrivalTimeTo = sourceArrivalRangeBar.getRightIndex();
    }

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int src, int dst, String lSrc, String lDst)
    {
        // The bar's view id picks which label pair to update. The left and right indices become
        // "from" and "to" text: for example, 6 and 22 show as "06:00" and "22:00".
        switch (rangeBar.getId())
        {
            case R.id.source_arrival_pick:
                sourceArrivalFromLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(src)));
                sourceArrivalToLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(dst)));
                break;
            case R.id.dest_arrival_pick:
                destArrivalFromLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(src)));
                destArrivalToLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(dst)));
                break;
            case R.id.source_depart_pick:
                sourceDepartFromLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(src)));
                sourceDepartToLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(dst)));
                break;
            case R.id.dest_depart_pick:
                destDepartFromLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(src)));
                destDepartToLabel.setText(String.format(Locale.ENGLISH, "%02d:00", Integer.valueOf(dst)));
                break;
        }
    }
}
