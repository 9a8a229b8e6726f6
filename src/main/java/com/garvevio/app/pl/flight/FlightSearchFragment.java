/*
 * Drives the flight search form, shown as a page or as a dialog. The search state lives in fields:
 * only the first entry of the origin-destination list is used, alongside the passenger counts and
 * the cabin type. Picked dates live as millisecond tags on the date text views. Picking an origin,
 * destination or passengers opens another activity with request code 1, 2 or 5, and
 * onActivityResult writes the result back into the fields and labels. On submit, validateSearch
 * marks every invalid row. saveSearchLog then stores a FlightSearch in the SQLite cache, and its
 * id is passed to FlightsActivity. When the EditMode argument is true, prepareSearch refills the
 * form from lastSearch.
 */
package com.garvevio.app.pl.flight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.NetworkChecker;
import com.garvevio.app.bus.SearchFormHandler;
import com.garvevio.app.bus.ClickAction;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.DestinationManager;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ViewVisibility;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.FlightsActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.BaseSearchFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FlightSearchFragment extends BaseSearchFragment<FlightSearch>
        implements View.OnClickListener, TabLayout.OnTabSelectedListener, SearchFormHandler, RadioGroup.OnCheckedChangeListener {
    /**
     * Only index 0 is read or written here; onActivityResult creates it on the first origin or
     * destination pick.
     */
    public List<OriginDestInformation> originDestinations;
    public MyTextView originText;
    public MyTextView destinationText;
    public MyTextView departDateText;
    public MyTextView returnDateText;
    public MyTextView passengerSummary;

    public View passengerView;

    public ImageView clearButton;
    public ImageView swapButton;

    public RelativeLayout destinationLayout;

    public MyTextView cabinText;
    /**
     * Economy by default; changed only by the passenger screen for non-domestic flights, or by
     * prepareSearch.
     */
    public CabinType cabinType;
    public MyTextView passengerError;

    public MyTextView flightTypeLabel;
    public View cabinRow;

    public View originRow;
    public View destinationRow;
    public View departRow;
    public View returnRow;

    public View returnInfoView;

    /**
     * The counts start at 1 adult, 0 children and 0 infants, and are updated from the request code
     * 5 result or from lastSearch.
     */
    public int adultCount;
    public int childCount;
    public int infantCount;

    /**
     * Set in onActivityCreated from flightType and passed on to the date pickers.
     */
    public boolean isInternational;

    public RadioGroup tripModeGroup;

    public FlightSearchFragment() {
        adultCount = 1;
        childCount = 0;
        infantCount = 0;

        cabinType = CabinType.Economy;

        originDestinations = new ArrayList<>();

        // Domestic until onCreate reads the FlightType argument, if one is given.
        flightType = ProductType.DomesticFlight;
    }

    /**
     * Shows the return rows only for round trips. Tab and radio changes call it, and so does
     * onActivityCreated after it sets the default mode.
     */
    public final void updateReturnRows() {
        switch (getTripMode()) {
            case Oneway:
                ViewVisibility.hide(returnRow);
                ViewVisibility.hide(returnInfoView);
                break;

            case RoundTrip:
                ViewVisibility.show(returnRow);
                ViewVisibility.show(returnInfoView);
                // While the return label still shows the "select return date" prompt, the tag is
                // cleared so validateSearch treats the return date as missing.
                if (returnDateText.getText().toString().equals(getResources().getString(R.string.selects_return_date))) {
                    returnDateText.setTag(null);
                }
                break;
        }
    }

    /**
     * Snapshots the form into a new lastSearch and caches it. The origin-destination list is
     * shared with the snapshot, not copied. It needs a Long tag on the depart date, and on the
     * return date for round trips; validateSearch checks both first. Returns the cache id; onClick
     * treats a value of 0 or less as a failure.
     */
    public long saveSearchLog() {
        lastSearch = new FlightSearch();

        ((FlightSearch) lastSearch).destinationInformation = originDestinations;
        ((FlightSearch) lastSearch).flightClass = cabinType.getValue();

        ((FlightSearch) lastSearch).adultCount = adultCount;
        ((FlightSearch) lastSearch).childCount = childCount;
        ((FlightSearch) lastSearch).infantCount = infantCount;

        ((FlightSearch) lastSearch).flightType = flightType.getRelatedFlightType().getValue();
        ((FlightSearch) lastSearch).searchType = flightType.getValue();
        ((FlightSearch) lastSearch).tripMode = getTripMode();

        ((FlightSearch) lastSearch).departDate = new Date((Long) departDateText.getTag());
        if (((FlightSearch) lastSearch).tripMode == TripMode.RoundTrip) {
            ((FlightSearch) lastSearch).returnDate = new Date((Long) returnDateText.getTag());
        }

        return GeneralPLS.saveToSQLiteCache(lastSearch, flightType);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        updateReturnRows();
    }

    /**
     * The margin is the integer resource times the screen density, rounded. For example, 8 at
     * density 2.0 gives 16 px. It goes on the right for ALIGN_PARENT_RIGHT and on the left for
     * ALIGN_PARENT_LEFT; any other rule code is added with no margin change.
     */
    public void setLayoutRule(RelativeLayout layoutRule, int ruleCode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutRule.getLayoutParams();
        if (ruleCode == RelativeLayout.ALIGN_PARENT_RIGHT) {
            params.setMargins(0, 0, Math.round(getResources().getInteger(R.integer.origin_left_info_margin) * getResources().getDisplayMetrics().density), 0);
        }
        if (ruleCode == RelativeLayout.ALIGN_PARENT_LEFT) {
            params.setMargins(Math.round(getResources().getInteger(R.integer.origin_left_info_margin) * getResources().getDisplayMetrics().density), 0, 0, 0);
        }
        params.addRule(ruleCode);
        layoutRule.setLayoutParams(params);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateReturnRows();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Domestic forms default to one-way and hide the cabin row. International forms default to
        // round trip, show it, and move the destination block to the other side.
        if (flightType == ProductType.DomesticFlight) {
            isInternational = false;
            tripModeGroup.check(R.id.oneway_mode);
            cabinText.setVisibility(View.GONE);
            cabinRow.setVisibility(View.GONE);
            flightTypeLabel.setText(R.string.domestic_flight);
            setLayoutRule(destinationLayout, RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            isInternational = true;
            tripModeGroup.check(R.id.round_trip_mode);
            flightTypeLabel.setText(R.string.international_flight);
            cabinText.setVisibility(View.VISIBLE);
            cabinRow.setVisibility(View.VISIBLE);
            setLayoutRule(destinationLayout, RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // check() notifies the listener only when the selection changes, so this explicit call
        // covers a mode that was already checked.
        updateReturnRows();

        loadLastSearch();

        // prepareSearch runs only in edit mode, filling the form from lastSearch.
        if (suppressLast) {
            prepareSearch();
        }

        updatePassengerSummary();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results carry nothing to apply; past this point data is used without a null
        // check.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Origin pick: it reuses entry 0 if one exists, otherwise adds a new entry so the
            // destination pick fills the same object.
            case 1: {
                OriginDestInformation originDestInfo = new OriginDestInformation();
                if (originDestinations.size() > 0) {
                    originDestInfo = originDestinations.get(0);
                } else {
                    originDestinations.add(originDestInfo);
                }
                // Domestic labels are right-aligned and international ones left-aligned.
                if (flightType == ProductType.DomesticFlight) {
                    originText.setGravity(Gravity.RIGHT);
                } else {
                    originText.setGravity(Gravity.LEFT);
                }
                originDestInfo.OriginLocationAirPortCode = data.getStringExtra("Code");
                originDestInfo.OriginLocationCityCode = data.getStringExtra("CityCode");
                if (originDestInfo.OriginLocationAirPortCode != null) {
                    // The all-airports flag is true only when the returned code starts with the
                    // "$CT$" prefix; a null code leaves the flag unchanged.
                    originDestInfo.OriginLocationAllAirport = originDestInfo.OriginLocationAirPortCode.startsWith("$CT$");
                }
                originDestInfo.OriginLabel = data.getStringExtra("Title");
                originDestInfo.OriginCity = data.getStringExtra("City");
                originText.setText(originDestInfo.OriginLabel);
                // Resets a red error border that validateSearch may have set on this row.
                originRow.setBackgroundResource(R.drawable.border_merged);
                originText.requestLayout();
            }
            break;

            // Destination pick; it mirrors the origin case and also makes the destination block
            // visible.
            case 2: {
                OriginDestInformation originDestInfo = new OriginDestInformation();
                if (originDestinations.size() > 0) {
                    originDestInfo = originDestinations.get(0);
                } else {
                    originDestinations.add(originDestInfo);
                }
                originDestInfo.DestinationLocationAirPortCode = data.getStringExtra("Code");
                originDestInfo.DestinationLocationCityCode = data.getStringExtra("CityCode");
                if (originDestInfo.DestinationLocationAirPortCode != null) {
                    originDestInfo.DestinationLocationAllAirport = originDestInfo.DestinationLocationAirPortCode.startsWith("$CT$");
                }
                if (flightType == ProductType.DomesticFlight) {
                    destinationText.setGravity(Gravity.RIGHT);
                } else {
                    destinationText.setGravity(Gravity.LEFT);
                }
                originDestInfo.DestinationLabel = data.getStringExtra("Title");
                originDestInfo.DestinationCity = data.getStringExtra("City");
                destinationText.setText(originDestInfo.DestinationLabel);
                destinationRow.setBackgroundResource(R.drawable.border_merged);
                destinationText.requestLayout();

                destinationLayout.setVisibility(View.VISIBLE);
            }
            break;

            // Passenger result: a missing extra keeps the current count. The cabin type is read
            // only for non-domestic flights, matching the extras sent from onClick.
            case 5: {
                adultCount = data.getIntExtra(ExtraKey.Adult.name(), adultCount);
                childCount = data.getIntExtra(ExtraKey.Child.name(), childCount);
                infantCount = data.getIntExtra(ExtraKey.Infant.name(), infantCount);

                if (flightType != ProductType.DomesticFlight) {
                    cabinType = CabinType.fromValue(data.getIntExtra(ExtraKey.CabinType.name(), cabinType.getValue()));
                    cabinText.setText(CoupeTypeFormatter.getTitleRes(cabinType));
                }

                updatePassengerSummary();
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        updateReturnRows();
    }

    /**
     * Static accessors used by the date pickers' anonymous callbacks to reach the rows.
     */
    public static View getDepartRow(FlightSearchFragment fragment) {
        return fragment.departRow;
    }

    public static View getReturnRow(FlightSearchFragment fragment) {
        return fragment.returnRow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.destination_row:
            case R.id.origin_row: {
                int dataFile;
                // International and multi-city searches load the international data file; every
                // other type loads the dual file.
                switch (flightType) {
                    case InternationalFlight:
                    case MultiCity:
                        dataFile = R.string.international_flight_data_file;
                        break;

                    default:
                        dataFile = R.string.dual_flight_data_file;
                        break;
                }
                if (view.getId() == R.id.origin_row) {
                    startActivityForResult(new Intent(getActivity(), SearchActivity.class).
                            putExtra("Mode", R.string.select_origin).
                            putExtra("DataFile", dataFile), 1);
                } else if (view.getId() == R.id.multi_city_row) {
                    startActivityForResult(new Intent(getActivity(), SearchActivity.class).
                            putExtra("Mode", R.string.select_destination).
                            putExtra("DataFile", dataFile), 3);
                } else {
                    startActivityForResult(new Intent(getActivity(), SearchActivity.class).
                            putExtra("Mode", R.string.select_destination).
                            putExtra("DataFile", dataFile), 2);
                }
                break;
            }

            case R.id.swap_button: {
                DestinationManager destinationManager = new DestinationManager(getContext(), swapButton,
                        originDestinations, originText, destinationText);

                // swap returns the reordered list, or null, in which case the current list is
                // kept.
                List<OriginDestInformation> newDestinations = destinationManager.swap();

                if (newDestinations != null) {
                    originDestinations = newDestinations;
                }
                break;
            }

            // Both branches start the same passenger screen with request code 5; domestic flights
            // send a null cabin type instead of the current one.
            case R.id.passenger_row:
                if (flightType != ProductType.DomesticFlight) {
                    startActivityForResult(new Intent(getActivity(), BlankActivity.class).
                                    putExtra("Code", ActivityCode.FlightSearchPassenger.getValue()).
                                    putExtra(ExtraKey.Adult.name(), adultCount).
                                    putExtra(ExtraKey.Child.name(), childCount).
                                    putExtra(ExtraKey.Infant.name(), infantCount).
                                    putExtra(ExtraKey.CabinType.name(), Integer.valueOf(cabinType.getValue())).
                                    putExtra("Title", getResources().getString(R.string.darkhaste_passenger))
                            , 5);
                } else {
                    startActivityForResult(new Intent(getActivity(), BlankActivity.class).
                                    putExtra("Code", ActivityCode.FlightSearchPassenger.getValue()).
                                    putExtra(ExtraKey.Adult.name(), adultCount).
                                    putExtra(ExtraKey.Child.name(), childCount).
                                    putExtra(ExtraKey.Infant.name(), infantCount).
                                    putExtra(ExtraKey.CabinType.name(), (Integer) null).
                                    putExtra("Title", getResources().getString(R.string.darkhaste_passenger)),
                            5);
                }
                break;

            case R.id.depart_date_row: {
                // Dates can be picked from now up to one year ahead. For round trips the return
                // label is passed too, and the callback clears the depart row's error border.
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.add(Calendar.YEAR, 1);
                GeneralPLS.showPersianOrEnglishDatePicker(getActivity(), getActivity().getSupportFragmentManager(),
                        departDateText, (getTripMode() == TripMode.RoundTrip ? returnDateText : null),
                        new Date(), calendar.getTime(), new Date(), AppLocale.Persian, false, 0, isInternational,
                        new ClickAction() {
                            @Override
                            public void onClick(View view) {
                                getDepartRow(FlightSearchFragment.this).setBackgroundResource(R.drawable.border_merged);
                            }
                        });
            }
            break;

            case R.id.return_date_row:
                // A return date needs a depart date first; without one the depart row is marked
                // red and a toast explains why.
                if (departDateText.getTag() == null) {
                    departRow.setBackgroundResource(R.drawable.border_error_merged);
                    GeneralPLS.showToastText(getResources().getString(R.string.selects_depart_date_first), Toast.LENGTH_SHORT);
                } else {
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.add(Calendar.YEAR, 1);
                    GeneralPLS.showPersianOrEnglishDatePicker(getActivity(), getActivity().getSupportFragmentManager(),
                            departDateText, returnDateText, new Date(), calendar.getTime(), new Date(), AppLocale.Persian, false, 1, isInternational,
                            new ClickAction() {
                                @Override
                                public void onClick(View view) {
                                    getReturnRow(FlightSearchFragment.this).setBackgroundResource(R.drawable.border_merged);
                                }
                            });
                }
                break;

            case R.id.destination_remover:
            case R.id.destination_layout:
                break;

            case R.id.submit_button:
                // Submit order: validate, save, reload the last search, check the network, log the
                // search, then open FlightsActivity. The search is saved before the network check,
                // so an offline submit still leaves a cached entry.
                if (!validateSearch()) {
                    GeneralPLS.showToastText(getResources().getString(R.string.misc_error_for_main_search_button), Toast.LENGTH_SHORT);
                } else {
                    long searchId = saveSearchLog();
                    if (searchId <= 0) {
                        GeneralPLS.showErrorToast();
                    } else {
                        loadLastSearch();
                        if (!NetworkChecker.isConnected()) {
                            GeneralPLS.showToast(R.string.error_source_unavailable, Toast.LENGTH_SHORT);
                            break;
                        }
                        new UsageEvents().logSearch(flightType);
                        Intent intent = new Intent(this.getActivity(), FlightsActivity.class);
                        intent.putExtra("SearchCID", searchId);
                        // CLEAR_TOP brings back an existing FlightsActivity in the task rather
                        // than stacking another on top of it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(intent);
                    }
                }
                break;

            case R.id.close_dialog_button:
                dismiss();
                break;

            default:
                // Any view id not handled here goes to the base class.
                super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, suppressLast and the default domestic flightType are left as they
        // are.
        if (getArguments() != null) {
            suppressLast = getArguments().getBoolean("EditMode");
            flightType = ProductType.fromValue(getArguments().getInt("FlightType", flightType.getValue()));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the fragment framework adds the view itself.
        View view = inflater.inflate(R.layout.merged_fragment_flight_search, container, false);

        bindViews(view);

        view.findViewById(R.id.depart_date_row).setOnClickListener(this);
        view.findViewById(R.id.return_date_row).setOnClickListener(this);
        view.findViewById(R.id.passenger_row).setOnClickListener(this);
        view.findViewById(R.id.submit_button).setOnClickListener(this);

        originRow = view.findViewById(R.id.origin_row);
        destinationRow = view.findViewById(R.id.destination_row);
        departRow = view.findViewById(R.id.depart_date_row);
        returnRow = view.findViewById(R.id.return_date_row);
        passengerView = view.findViewById(R.id.passenger_row);

        originRow.setOnClickListener(this);
        destinationRow.setOnClickListener(this);
        departRow.setOnClickListener(this);
        returnRow.setOnClickListener(this);

        passengerSummary = (MyTextView) view.findViewById(R.id.passenger_summary);
        passengerError = (MyTextView) view.findViewById(R.id.passenger_error);
        cabinText = (MyTextView) view.findViewById(R.id.coupe_value);
        departDateText = (MyTextView) view.findViewById(R.id.depart_date_value);
        returnDateText = (MyTextView) view.findViewById(R.id.return_date_value);
        originText = (MyTextView) view.findViewById(R.id.origin_value);
        destinationText = (MyTextView) view.findViewById(R.id.destination_value);
        flightTypeLabel = (MyTextView) view.findViewById(R.id.flight_type_label);

        cabinRow = view.findViewById(R.id.flight_type_row);

        swapButton = (ImageView) view.findViewById(R.id.swap_button);
        destinationLayout = (RelativeLayout) view.findViewById(R.id.destination_layout);
        clearButton = (ImageView) view.findViewById(R.id.destination_remover);

        tripModeGroup = (RadioGroup) view.findViewById(R.id.trip_mode_button_group);

        tripModeGroup.setOnCheckedChangeListener(this);

        swapButton.setOnClickListener(this);
        destinationLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        returnInfoView = view.findViewById(R.id.return_info_row);

        // The dialog header and close button appear only when the form is shown as a dialog in
        // edit mode.
        if (getShowsDialog() && suppressLast) {
            view.findViewById(R.id.merged_search_dialog_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.close_dialog_button).setOnClickListener(this);
        }

        return view;
    }

    /**
     * Resets every row border to normal and hides the passenger error; validateSearch calls this
     * first so each pass starts clean.
     */
    @Override
    public void executeSearch() {
        originRow.setBackgroundResource(R.drawable.border_merged);
        destinationRow.setBackgroundResource(R.drawable.border_merged);
        departRow.setBackgroundResource(R.drawable.border_merged);
        returnRow.setBackgroundResource(R.drawable.border_merged);

        passengerView.setBackgroundResource(R.drawable.border_merged);
        passengerError.setVisibility(View.GONE);
    }

    /**
     * Copies lastSearch into the fields and labels. Any exception, such as an empty destination
     * list or a missing date, is logged and shown as an error toast. Fields set before the failure
     * keep their new values.
     */
    @Override
    public void prepareSearch() {
        try {
            if(lastSearch == null){
                return;
            }
            // The form now shares the cached search's list, so later picks change that object as
            // well.
            originDestinations = ((FlightSearch) lastSearch).destinationInformation;

            OriginDestInformation originDestInfo = originDestinations.get(0);
            destinationText.setText(originDestInfo.DestinationLabel);
            originText.setText(originDestInfo.OriginLabel);

            originText.requestLayout();
            destinationText.requestLayout();

            cabinType = CabinType.fromValue(((FlightSearch) lastSearch).flightClass);
            cabinText.setText(CoupeTypeFormatter.getTitleRes(cabinType));

            adultCount = ((FlightSearch) lastSearch).adultCount;
            childCount = ((FlightSearch) lastSearch).childCount;
            infantCount = ((FlightSearch) lastSearch).infantCount;

            updatePassengerSummary();

            departDateText.setText(DateFormatter.formatDate(((FlightSearch) lastSearch).departDate));
            // Dates are kept as millisecond Long tags, the form that validateSearch and
            // saveSearchLog read back.
            departDateText.setTag(((FlightSearch) lastSearch).departDate.getTime());

            if (((FlightSearch) lastSearch).tripMode == TripMode.RoundTrip) {
                returnDateText.setText(DateFormatter.formatDate(((FlightSearch) lastSearch).returnDate));
                returnDateText.setTag(((FlightSearch) lastSearch).returnDate.getTime());
            }

            // Checking a radio button fires onCheckedChanged, which runs updateReturnRows for the
            // restored mode.
            switch (((FlightSearch) lastSearch).tripMode) {
                case Oneway:
                    tripModeGroup.check(R.id.oneway_mode);
                    break;

                case RoundTrip:
                    tripModeGroup.check(R.id.round_trip_mode);
                    break;
            }

            destinationLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLogger.log("select last search failed", e.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    /**
     * Anything other than the round-trip button, including no selection, counts as one-way.
     */
    public final TripMode getTripMode() {
        return (tripModeGroup.getCheckedRadioButtonId() == R.id.round_trip_mode ? TripMode.RoundTrip : TripMode.Oneway);
    }

    /**
     * Runs every check instead of stopping at the first failure, so all invalid rows get marked at
     * once. A later border assignment for the same row replaces an earlier one.
     */
    public boolean validateSearch() {
        boolean valid = true;

        this.executeSearch();

        TripMode tripMode = getTripMode();

        // Departure DatePicker
        if (departDateText.getTag() == null) {
            valid = false;
            departRow.setBackgroundResource(R.drawable.border_error_merged);
        } else {
            Date departDate = new Date((Long) departDateText.getTag());
            // Midnight today in local time: a depart date earlier than that is invalid, while any
            // time today passes.
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            if (departDate.before(today.getTime())) {
                valid = false;
                departRow.setBackgroundResource(R.drawable.border_error_merged);
            }

            if (tripMode != TripMode.Oneway) {
                if (returnDateText.getTag() != null) {
                    Date returnDate = new Date((Long) returnDateText.getTag());
                    // after() is strict, so a return on the same instant as the departure is
                    // accepted.
                    if (departDate.after(returnDate)) {
                        valid = false;
                        returnRow.setBackgroundResource(R.drawable.border_error_merged);
                    }
                }
            }
        }

        // Round trips need a return date whether or not a depart date was picked.
        if (tripMode != TripMode.Oneway) {
            if (returnDateText.getTag() == null) {
                valid = false;
                returnRow.setBackgroundResource(R.drawable.border_error_merged);
            }
        }

        // Origin
        if (originText.getText().toString().isEmpty()) {
            valid = false;
            originRow.setBackgroundResource(R.drawable.border_error_merged);
        }

        // Destination
        if (destinationText.getText().toString().isEmpty()) {
            valid = false;
            destinationRow.setBackgroundResource(R.drawable.border_error_merged);
        }


        // With no entry both rows are marked. Otherwise each row's border follows only whether its
        // city is set.
        if (originDestinations.size() == 0) {
            originRow.setBackgroundResource(R.drawable.border_error_merged);
            destinationRow.setBackgroundResource(R.drawable.border_error_merged);
            valid = false;
        } else {
            if (originDestinations.get(0).OriginCity == null) {
                originRow.setBackgroundResource(R.drawable.border_error_merged);
                valid = false;
            } else {
                originRow.setBackgroundResource(R.drawable.border_merged);
            }

            if (originDestinations.get(0).DestinationCity == null) {
                destinationRow.setBackgroundResource(R.drawable.border_error_merged);
                valid = false;
            } else {
                destinationRow.setBackgroundResource(R.drawable.border_merged);
            }
        }

        // Origin and destination must differ. Checked after the city rows above, which reset
        // their borders.
        if (!originDestinations.isEmpty()) {
            // Equal airport codes mean the same origin and destination; a null origin code skips
            // this check.
            if (originDestinations.get(0).OriginLocationAirPortCode != null
                    && originDestinations.get(0).OriginLocationAirPortCode.equals(
                    originDestinations.get(0).DestinationLocationAirPortCode)) {
                originRow.setBackgroundResource(R.drawable.border_error_merged);
                destinationRow.setBackgroundResource(R.drawable.border_error_merged);
                valid = false;
            }
        }

        // Passenger counts
        Integer errorMessageCode = GeneralPLS.getCountMessageId(adultCount, childCount, infantCount);

        if (errorMessageCode != null) {
            valid = false;
            passengerError.setText(errorMessageCode);
            passengerError.setVisibility(View.VISIBLE);
        } else {
            passengerError.setVisibility(View.GONE);
        }

        return valid;
    }

    /**
     * Joins only the non-zero counts. For example, 2 adults, 1 child and 0 infants give "2
     * person", then the "and" string, then "1 child". getString needs the fragment to be attached.
     */
    public final void updatePassengerSummary() {
        String summary = "";
        if (adultCount > 0) {
            summary += adultCount + " " + getString(R.string.persian_person);
        }

        if (childCount > 0) {
            summary += getString(R.string.persian_and_plus) + " " + childCount + " " + getString(R.string.persian_child);
        }

        if (infantCount > 0) {
            summary += getString(R.string.persian_and_plus) + " " + infantCount + " " + getString(R.string.persian_infant);
        }

        passengerSummary.setText(summary);
    }
}
