/*
 * Offers one time-of-day filter for flight, train or bus searches as a radio group. Each button
 * carries the numeric value of a TimeSpan as its tag. The arguments set the mode, which picks the
 * depart or arrival fields of the outbound or return leg, together with the title and the product
 * type. onCreateView pre-checks the button that matches the last saved search request of that
 * product type. applyFilter turns the checked button into an hour pair and writes it into the two
 * request fields chosen by mode. With nothing checked it writes nulls there, clearing that time
 * filter. The cancel button clears the selection.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.TimeFilterMode;
import com.garvevio.app.bus.types.TimeSpan;
import com.garvevio.app.bus.BusRequestFilter;
import com.garvevio.app.bus.FlightRequestFilter;
import com.garvevio.app.bus.TrainRequestFilter;
import com.garvevio.app.bus.types.ExtraKey;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.bus.BusesFragment;
import com.garvevio.app.pl.train.TrainsFragment;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.Train.TrainSearchGetRequest;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class SingleTimeFilterFragment extends TrackedFragment implements FlightRequestFilter, TrainRequestFilter, BusRequestFilter {

    public String title;
    /**
     * Defaults to the outbound departure when no mode argument is given.
     */
    public TimeFilterMode mode = TimeFilterMode.DepartTakeOff;
    public RadioGroupPlus timeRadioGroup;
    /**
     * Defaults to a domestic flight when no search type argument is given.
     */
    public ProductType searchType = ProductType.DomesticFlight;

    /**
     * Buses only react to DepartTakeOff. For any other mode the request is left untouched.
     */
    @Override
    public void applyFilter(SearchBusGetRequest request) {
        TimeSpan span = null;
        int[] hours = null;
        Integer from = null;
        Integer to = null;
        // -1 means no button is checked, so from and to stay null and the request fields are
        // cleared.
        if (timeRadioGroup.getCheckedRadioButtonId() != -1) {
            // The checked button's tag string is parsed to a TimeSpan value. This needs getView(),
            // so it only works while the view exists.
            int spanValue = Integer.parseInt(getView().findViewById(timeRadioGroup.getCheckedRadioButtonId()).getTag().toString());
            span = TimeSpan.fromValue(spanValue);
            hours = span.getHourValues();
        }

        // getHourValues returns the pair as index 0 = from and index 1 = to.
        if (hours != null) from = hours[0];
        if (hours != null) to = hours[1];

        switch (mode) {
            case DepartTakeOff:
                request.SourceDepartTimeFrom = from;
                request.SourceDepartTimeTo = to;
                break;
        }
    }

    /**
     * Same steps as the bus overload, but all four modes are mapped. Only the chosen pair of
     * fields is written, and the other time fields keep their values.
     */
    @Override
    public void applyFilter(SearchFlightGetRequest request) {

        TimeSpan span = null;
        int[] hours = null;
        Integer from = null;
        Integer to = null;
        if (timeRadioGroup.getCheckedRadioButtonId() != -1) {
            int spanValue = Integer.parseInt(getView().findViewById(timeRadioGroup.getCheckedRadioButtonId()).getTag().toString());
            span = TimeSpan.fromValue(spanValue);
            hours = span.getHourValues();
        }

        if (hours != null) from = hours[0];
        if (hours != null) to = hours[1];

        switch (mode) {
            // Outbound departure maps to Source depart, outbound landing to Source arrival, and
            // the return leg to the Destination fields.
            case DepartTakeOff:
                request.SourceDepartTimeFrom = from;
                request.SourceDepartTimeTo = to;
                break;
            case DepartLanding:
                request.SourceArrivalTimeFrom = from;
                request.SourceArrivalTimeTo = to;
                break;
            case ReturnTakeOff:
                request.DestinationDepartTimeFrom = from;
                request.DestinationDepartTimeTo = to;
                break;
            case ReturnLanding:
                request.DestinationArrivalTimeFrom = from;
                request.DestinationArrivalTimeTo = to;
                break;
        }
    }

    /**
     * Train requests use the same four-way mapping of mode to fields as flights.
     */
    @Override
    public void applyFilter(TrainSearchGetRequest request) {
        TimeSpan span = null;
        int[] hours = null;
        Integer from = null;
        Integer to = null;
        if (timeRadioGroup.getCheckedRadioButtonId() != -1) {
            int spanValue = Integer.parseInt(getView().findViewById(timeRadioGroup.getCheckedRadioButtonId()).getTag().toString());
            span = TimeSpan.fromValue(spanValue);
            hours = span.getHourValues();
        }

        if (hours != null) from = hours[0];
        if (hours != null) to = hours[1];

        switch (mode) {
            case DepartTakeOff:
                request.SourceDepartTimeFrom = from;
                request.SourceDepartTimeTo = to;
                break;
            case DepartLanding:
                request.SourceArrivalTimeFrom = from;
                request.SourceArrivalTimeTo = to;
                break;
            case ReturnTakeOff:
                request.DestinationDepartTimeFrom = from;
                request.DestinationDepartTimeTo = to;
                break;
            case ReturnLanding:
                request.DestinationArrivalTimeFrom = from;
                request.DestinationArrivalTimeTo = to;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // Enum arguments are stored as ints and turned back into enums. A missing key falls
            // back to the defaults of the field initializers.
            mode = TimeFilterMode.fromValue(getArguments().getInt(ExtraKey.Mode.name(), TimeFilterMode.DepartTakeOff.getValue()));
            title = getArguments().getString(ExtraKey.Title.name());
            searchType = ProductType.fromValue(getArguments().getInt(ExtraKey.SearchType.name(), ProductType.DomesticFlight.getValue()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_filter, container, false);
        timeRadioGroup = (RadioGroupPlus) view.findViewById(R.id.timeFilterRadioGroup);
        // The cancel button's clicks come to this fragment's onClick.
        view.findViewById(R.id.checkCancel).setOnClickListener(this);

        MyTextView txtTitle = (MyTextView) view.findViewById(R.id.toolbar_title);
        txtTitle.setText(title);

        // All three flight kinds share one initializer. Other product types leave the radio group
        // as inflated.
        switch (searchType) {
            case DomesticFlight:
            case InternationalFlight:
            case MultiCity:
                initFlightTimeFilter();
                break;
            case Train:
                initTrainTimeFilter();
                break;
            case Bus:
                initBusTimeFilter();
                break;

        }

        return view;
    }

    /**
     * Pre-selects from the last bus search. A null request or a missing button is caught and
     * logged, and the group is left as it was.
     */
    public void initBusTimeFilter() {
        try {
            SearchBusGetRequest src = BusesFragment.searchRequest;

            // Span1 is only a starting value. Modes handled below replace it, so any other mode
            // ends up with Span1 checked.
            TimeSpan span = TimeSpan.Span1;
            switch (mode) {
                case DepartTakeOff:
                    // fromValue maps a stored from/to pair back to its span. A null result
                    // unchecks every button.
                    span = TimeSpan.fromValue(src.SourceDepartTimeFrom, src.SourceDepartTimeTo);
                    break;
            }

            if (span != null)
                timeRadioGroup.check(timeRadioGroup.findViewWithTag(span.getValue() + "").getId());
            else
                timeRadioGroup.clearCheck();
        } catch (Exception e) {
            AppLogger.log("set init time filter for bus failed", e.getMessage(), SingleTimeFilterFragment.class.getName(), LogLevel.Error);
        }
    }

    /**
     * Pre-selects from the last flight search request, reading the from/to pair chosen by mode.
     */
    public final void initFlightTimeFilter() {

        try {
            SearchFlightGetRequest src = FlightsFragment.searchRequest;

            TimeSpan span = TimeSpan.Span1;
            Integer from, to;
            switch (mode) {
                case DepartTakeOff:
                    from = src.SourceDepartTimeFrom;
                    to = src.SourceDepartTimeTo;

                    // If the saved hours match no span, fromValue yields null and the group is
                    // cleared below.
                    span = TimeSpan.fromValue(from, to);
                    break;
                case DepartLanding:
                    from = src.SourceArrivalTimeFrom;
                    to = src.SourceArrivalTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;
                case ReturnTakeOff:
                    from = src.DestinationDepartTimeFrom;
                    to = src.DestinationDepartTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;

                case ReturnLanding:
                    from = src.DestinationArrivalTimeFrom;
                    to = src.DestinationArrivalTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;

            }

            if (span != null)
                timeRadioGroup.check(timeRadioGroup.findViewWithTag(span.getValue() + "").getId());
            else
                timeRadioGroup.clearCheck();
        } catch (Exception e) {
            AppLogger.log("set init time filter for flight failed", e.getMessage(), SingleTimeFilterFragment.class.getName(), LogLevel.Error);
        }
    }

    /**
     * Same as the flight initializer, but reads the last train request. A null request throws and
     * is logged.
     */
    public final void initTrainTimeFilter() {
        try {
            TrainSearchGetRequest src = TrainsFragment.lastRequest;

            TimeSpan span = TimeSpan.Span1;
            Integer from, to;
            switch (mode) {
                case DepartTakeOff:
                    from = src.SourceDepartTimeFrom;
                    to = src.SourceDepartTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;
                case DepartLanding:
                    from = src.SourceArrivalTimeFrom;
                    to = src.SourceArrivalTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;
                case ReturnTakeOff:
                    from = src.DestinationDepartTimeFrom;
                    to = src.DestinationDepartTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;

                case ReturnLanding:
                    from = src.DestinationArrivalTimeFrom;
                    to = src.DestinationArrivalTimeTo;

                    span = TimeSpan.fromValue(from, to);
                    break;

            }

            if (span != null)
                timeRadioGroup.check(timeRadioGroup.findViewWithTag(span.getValue() + "").getId());
            else
                timeRadioGroup.clearCheck();
        } catch (Exception e) {
            AppLogger.log("set init time filter for train failed", e.getMessage(), SingleTimeFilterFragment.class.getName(), LogLevel.Error);
        }
    }


    /**
     * Clearing the group makes the next applyFilter write nulls, which removes this time filter
     * from the request.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.checkCancel:
                timeRadioGroup.clearCheck();
                break;
            default:
                // Every other click goes to the base fragment's handler.
                super.onClick(view);
        }
    }
}
