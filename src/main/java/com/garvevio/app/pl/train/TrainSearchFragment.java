/*
 * Drives the train search form: stations are picked on a search screen, passengers and coupe type
 * on a separate screen, and dates in a range picker, with results arriving in onActivityResult and
 * written into fields and the first entry of destinations. Pressing build search runs
 * validateInput, which first clears error highlights through executeSearch, then saves a
 * TrainSearch with saveSearch and opens the results screen with the returned id. In edit mode,
 * prepareSearch fills the form from a saved search. Trip mode is read from the radio group each
 * time, and updateReturnVisibility keeps the return-date row in step with it.
 */
package com.garvevio.app.pl.train;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.NetworkChecker;
import com.garvevio.app.bus.DestinationManager;
import com.garvevio.app.bus.ViewVisibility;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ClickAction;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.activities.TrainActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.BaseSearchFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.TrainSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TrainType;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * One instance handles view clicks, switch toggles, tab changes and trip-mode radio changes
 * through the listener interfaces it implements.
 */
public class TrainSearchFragment extends BaseSearchFragment<TrainSearch> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TabLayout.OnTabSelectedListener, RadioGroup.OnCheckedChangeListener {

    public MyTextView departDateText;
    public MyTextView returnDateText;
    public MyTextView originText;
    public MyTextView destinationText;
    /**
     * Set by the passenger screen; it controls the compartment label and row in
     * updatePassengerViews and is saved as isCompartment.
     */
    public boolean compartment;
    /**
     * Starts at 1 and is replaced by the passenger screen result under request code 6, or by a
     * restored search.
     */
    public int passengerCount = 1;
    /**
     * Defaults to Normal; it travels to and from the passenger screen as its integer value through
     * getValue and fromValue.
     */
    public TrainCoupeType coupeType = TrainCoupeType.Normal;
    public MyTextView coupeTypeText;
    public MyTextView passengerText;
    public View originContainer;
    public View destinationContainer;
    public View departDateContainer;
    public View returnDateContainer;
    public ImageView swapButton;
    public RadioGroup tripModeGroup;
    public RelativeLayout buildSearch;
    /**
     * Only index 0 is read or written, and that one entry carries both the origin and the
     * destination. It stays empty until a station is picked or a search is restored.
     */
    public List<OriginDestInformation> destinations = new ArrayList<>();
    /**
     * Shown and hidden together with the return date container by updateReturnVisibility.
     */
    public View returnRow;
    public View compartmentRow;
    public View compartmentLabel;

    public TrainSearchFragment() {
        super();
        // saveSearch stores this product type's value as searchType and passes the type to
        // saveToSQLiteCache.
        this.flightType = ProductType.Train;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab changes re-sync the return-date row with the current trip mode.
        updateReturnVisibility();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        updateReturnVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets one-way as the starting mode before any saved search is applied; prepareSearch may
        // then switch it to round trip.
        tripModeGroup.check(R.id.oneway_trip);
        updateReturnVisibility();
        loadLastSearch();
        // suppressLast comes from the EditMode argument read in onCreate, so only in edit mode are
        // the fields filled from lastSearch.
        if (this.suppressLast) {
            prepareSearch();
        }
        // Runs last, so the labels show passengerCount, coupeType and compartment whether or not a
        // search was restored.
        updatePassengerViews();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves every field unchanged, and data is only read after this check.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        OriginDestInformation originDest;
        // The request codes match the startActivityForResult calls in onClick: 1 is the origin
        // station, 2 the destination station and 6 the passenger screen.
        switch (requestCode) {
            case 1:
                originDest = new OriginDestInformation();
                // Reuses the existing first entry, so picking an origin keeps a destination that
                // was already chosen; a new entry is added only when the list is empty.
                if (destinations.size() > 0) {
                    originDest = destinations.get(0);
                }else{
                    destinations.add(originDest);
                }
                originDest.OriginLocationAirPortCode = data.getStringExtra("Code");
                originDest.OriginLocationCityCode = data.getStringExtra("CityCode");
                // A code beginning with $CT$ sets the all-stations flag; a null code leaves the
                // flag as it was.
                if(originDest.OriginLocationAirPortCode != null)
                    originDest.OriginLocationAllAirport = originDest.OriginLocationAirPortCode.startsWith("$CT$");
                originDest.OriginLabel = data.getStringExtra("Title");
                originDest.OriginCity = data.getStringExtra("City");

                originText.setText(originDest.OriginLabel);
                originText.requestLayout();
                break;

            case 2:
                originDest = new OriginDestInformation();
                // Same reuse rule as the origin case, so the two picks can be made in either order
                // and still land in one entry.
                if (destinations.size() > 0) {
                    originDest = destinations.get(0);
                }else{
                    destinations.add(originDest);
                }
                originDest.DestinationLocationAirPortCode = data.getStringExtra("Code");
                originDest.DestinationLocationCityCode = data.getStringExtra("CityCode");
                if(originDest.DestinationLocationAirPortCode != null)
                    originDest.DestinationLocationAllAirport = originDest.DestinationLocationAirPortCode.startsWith("$CT$");
                originDest.DestinationLabel = data.getStringExtra("Title");
                originDest.DestinationCity = data.getStringExtra("City");

                destinationText.setText(originDest.DestinationLabel);
                destinationText.requestLayout();

                // The build-search container becomes visible once a destination has been chosen.
                buildSearch.setVisibility(View.VISIBLE);
                break;

            case 6:
                // Each extra falls back to the current value when it is absent, so a result
                // changes only what it carries.
                passengerCount = data.getIntExtra(ExtraKey.Passengers.name(), passengerCount);
                compartment = data.getBooleanExtra(ExtraKey.IsCompartment.name(), compartment);
                // The coupe type comes back as an integer and fromValue turns it into the enum
                // again.
                coupeType = TrainCoupeType.fromValue(data.getIntExtra(ExtraKey.CoupeType.name(), coupeType.getValue()));

                updatePassengerViews();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching on is handled; switching off does nothing.
        if (!isChecked)
            return;

        switch (buttonView.getId()) {
            case R.id.gps_origin_switch:
                // Turning the GPS origin switch on only shows an error dialog; no location lookup
                // happens here.
                GeneralPLS.showErrorDialog(this.getActivity(), R.string.fragment_flight_search_gps_origin_disable_gps_title, R.string.fragment_flight_search_gps_origin_disable_gps_message);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any trip-mode change shows or hides the return-date row at once.
        updateReturnVisibility();
    }

    @Override
    public void onClick(View v) {
        Calendar c;
        FragmentManager fragmentManager;
        MyTextView dp;
        MyTextView rdp;
        Date minDate;
        Date maxDate;
        Date selectedDate;
        AppLocale appLocale;
        int selectPickerIndex;

        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.gps_destination:
            case R.id.gps_origin:
                // Both station rows open the same search screen with the same data file. They
                // differ only in the mode string and the request code, which tells
                // onActivityResult which side to fill.
                if (v.getId() == R.id.gps_origin) {
                    Intent originIntent = new Intent(getActivity(), SearchActivity.class)
                            .putExtra("Mode", R.string.local_search_activity_mode_trainOrigin)
                            .putExtra("DataFile", R.string.local_search_activity_datafile_trainDestination);
                    startActivityForResult(originIntent, 1);
                } else {
                    Intent destIntent = new Intent(getActivity(), SearchActivity.class)
                            .putExtra("Mode", R.string.local_search_activity_mode_trainDestination)
                            .putExtra("DataFile", R.string.local_search_activity_datafile_trainDestination);
                    startActivityForResult(destIntent, 2);
                }
                break;
            case R.id.passengerRow:
                // The passenger screen receives the current count, compartment flag and coupe
                // value so it starts from them; its result returns under request code 6.
                Intent passengerIntent = new Intent(getActivity(), BlankActivity.class)
                        .putExtra("Code", ActivityCode.TrainSearchPassenger.getValue())
                        .putExtra(ExtraKey.Passengers.name(), passengerCount)
                        .putExtra(ExtraKey.IsCompartment.name(), compartment)
                        .putExtra(ExtraKey.CoupeType.name(), coupeType.getValue())
                        .putExtra("Title", getResources().getString(R.string.train_search_passenger_activity_title));
                startActivityForResult(passengerIntent, 6);
                break;
            case R.id.original_dest_container:
                // The manager swaps origin and destination in the list and on both labels. A null
                // result means nothing was swapped, and the current list is kept.
                DestinationManager destinationManager = new DestinationManager(getContext(), swapButton, destinations, originText, destinationText);
                List<OriginDestInformation> swappedDesinations = destinationManager.swap();
                if (swappedDesinations != null) {
                    this.destinations = swappedDesinations;
                }
                break;
            case R.id.depart_date_button:
                // The picker allows dates from now up to one year ahead, so the upper bound is
                // today's date with the year increased by one.
                c = GregorianCalendar.getInstance();
                c.add(Calendar.YEAR, 1);
                fragmentManager = getActivity().getSupportFragmentManager();
                dp = departDateText;
                // In one-way mode no return view is passed, so the picker fills only the departure
                // field.
                rdp = (getTripMode() == TripMode.RoundTrip ? returnDateText : null);
                minDate = new Date();
                maxDate = c.getTime();
                selectedDate = new Date();
                appLocale = AppLocale.Persian;
                // Index 0 opens the range picker on the departure side; the return button uses 1.
                selectPickerIndex = 0;

                GeneralPLS.showRangeDatePicker(fragmentManager, dp, rdp, minDate, maxDate, selectedDate, appLocale, false, selectPickerIndex, false, new ClickAction() {
                    @Override
                    public void onClick(View view) {
                        // Runs when a date is confirmed and clears any error highlight on the
                        // departure box.
                        departDateContainer.setBackgroundResource(R.drawable.edittext_background);
                    }
                });
                break;
            case R.id.return_date_button:
                // A return date cannot be picked before a departure date exists. The departure box
                // is flagged and a toast explains why.
                if (departDateText.getTag() == null) {
                    departDateContainer.setBackgroundResource(R.drawable.edittext_background_error);
                    GeneralPLS.showToastText(getResources().getString(R.string.validation_depart_date_not_selected), Toast.LENGTH_SHORT);
                    return;
                }

                c = GregorianCalendar.getInstance();
                c.add(Calendar.YEAR, 1);
                fragmentManager = getActivity().getSupportFragmentManager();
                dp = departDateText;
                rdp = returnDateText;
                minDate = new Date();
                maxDate = c.getTime();
                selectedDate = new Date();
                appLocale = AppLocale.Persian;
                // Index 1 opens the same range picker on the return side, and both date views are
                // passed to it.
                selectPickerIndex = 1;

                GeneralPLS.showRangeDatePicker(fragmentManager, dp, rdp, minDate, maxDate, selectedDate, appLocale, false, selectPickerIndex, false, new ClickAction() {
                    @Override
                    public void onClick(View view) {
                        returnDateContainer.setBackgroundResource(R.drawable.edittext_background);
                    }
                });
                break;
            case R.id.build_search:
                // Validation must pass before saving, because saveSearch casts the date tags to
                // long and a missing tag would throw.
                if (!validateInput()) {
                    GeneralPLS.showToastText(getResources().getString(R.string.error_model_validation), Toast.LENGTH_SHORT);
                    return;
                }
                long searchID = saveSearch();
                // A zero or negative id counts as a failed save, and nothing is opened.
                if (searchID <= 0) {
                    GeneralPLS.showErrorToast();
                    return;
                }

                // The search is saved and lastSearch reloaded before the network check, so the
                // search is kept even when the device is offline.
                loadLastSearch();

                if (!NetworkChecker.isConnected()) {
                    GeneralPLS.showToast(R.string.offline_mode, Toast.LENGTH_SHORT);
                    return;
                }

                new UsageEvents().logSearch(TrainType.Domestic);
                Intent intent = new Intent(getActivity(), TrainActivity.class);
                intent.putExtra("SearchCID", searchID);
                // With CLEAR_TOP, a TrainActivity already in the task is brought forward and the
                // activities above it are removed, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                // Other ids are passed to the base fragment's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // EditMode becomes suppressLast, which onCreateView and onActivityCreated read later;
            // without arguments the inherited value stays.
            this.suppressLast = getArguments().getBoolean("EditMode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added to the window, so it is
        // requested here, straight after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_train_search, container, false);
        bindViews(root);

        root.findViewById(R.id.depart_date_button).setOnClickListener(this);
        root.findViewById(R.id.return_date_button).setOnClickListener(this);
        root.findViewById(R.id.passengerRow).setOnClickListener(this);
        root.findViewById(R.id.gps_destination).setOnClickListener(this);
        root.findViewById(R.id.build_search).setOnClickListener(this);

        // The station and date containers are kept as fields because validation and the pickers
        // recolor their backgrounds.
        originContainer = root.findViewById(R.id.gps_origin);
        destinationContainer = root.findViewById(R.id.gps_destination);
        departDateContainer = root.findViewById(R.id.depart_date_button);
        returnDateContainer = root.findViewById(R.id.return_date_button);

        originContainer.setOnClickListener(this);
        destinationContainer.setOnClickListener(this);
        departDateContainer.setOnClickListener(this);
        returnDateContainer.setOnClickListener(this);

        departDateText = (MyTextView) root.findViewById(R.id.depart_date);
        returnDateText = (MyTextView) root.findViewById(R.id.return_date);
        originText = (MyTextView) root.findViewById(R.id.origin);
        destinationText = (MyTextView) root.findViewById(R.id.destination);
        swapButton = (ImageView) root.findViewById(R.id.original_dest_container);
        swapButton.setOnClickListener(this);
        // This container is made visible by onActivityResult and prepareSearch once a search can
        // be built.
        buildSearch = (RelativeLayout) root.findViewById(R.id.build_search_container);
        buildSearch.setOnClickListener(this);
        tripModeGroup = (RadioGroup) root.findViewById(R.id.tripMode);
        tripModeGroup.setOnCheckedChangeListener(this);

        coupeTypeText = (MyTextView) root.findViewById(R.id.passengerCoupe);
        passengerText = (MyTextView) root.findViewById(R.id.passengerCount);

        String[] couptTypes = getResources().getStringArray(R.array.train_coupt_types);
        // Shows the first coupe label until updatePassengerViews replaces it in onActivityCreated.
        coupeTypeText.setText(couptTypes[0]);

        returnRow = root.findViewById(R.id.rowDivider1);
        compartmentRow = root.findViewById(R.id.compartmentRow);
        compartmentLabel = root.findViewById(R.id.label_passengers);

        // The sticker and close button appear only when a saved search is edited inside a dialog;
        // close dismisses the dialog.
        if (getShowsDialog() && this.suppressLast) {
            root.findViewById(R.id.sticker).setVisibility(View.VISIBLE);
            root.findViewById(R.id.close).setOnClickListener(this);
        }
        return root;
    }

    public boolean validateInput() {
        // executeSearch first clears every highlight, so each call marks only the problems found
        // now. The checks keep running after one fails, so all bad fields are marked in one pass.
        executeSearch();
        boolean status = true;
        Date depDate = null, retDate = null;

        if (departDateText.getTag() == null) {
            departDateContainer.setBackgroundResource(R.drawable.edittext_background_error);
            status = false;
        } else {
            // The tag holds the departure time in milliseconds since the epoch.
            depDate = new Date((Long) departDateText.getTag());

            // Departure is compared with midnight at the start of today, so any time today passes
            // and only earlier days fail.
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTimeInMillis(System.currentTimeMillis());
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);

            if (depDate.before(todayCalendar.getTime())) {
                departDateContainer.setBackgroundResource(R.drawable.edittext_background_error);
                status = false;
            }

            // A return earlier than departure flags the return box; equal times pass because after
            // is strict.
            if (getTripMode() == TripMode.RoundTrip && returnDateText.getTag() != null) {
                retDate = new Date((Long) returnDateText.getTag());
                if (depDate.after(retDate)) {
                    returnDateContainer.setBackgroundResource(R.drawable.edittext_background_error);
                    status = false;
                }
            }
        }

        // A round trip needs a return date even when the departure checks above have failed.
        if (getTripMode() == TripMode.RoundTrip) {
            if (returnDateText.getTag() == null) {
                returnDateContainer.setBackgroundResource(R.drawable.edittext_background_error);
                status = false;
            }
        }

        if (originText.getText().toString().isEmpty()) {
            originContainer.setBackgroundResource(R.drawable.edittext_background_error);
            status = false;
        }
        if (destinationText.getText().toString().isEmpty()) {
            destinationContainer.setBackgroundResource(R.drawable.edittext_background_error);
            status = false;
        }

        // The same station code on both sides flags both boxes.
        if (!destinations.isEmpty() && destinations.get(0).OriginLocationAirPortCode != null && destinations.get(0).OriginLocationAirPortCode.equals(destinations.get(0).DestinationLocationAirPortCode)) {
            originContainer.setBackgroundResource(R.drawable.edittext_background_error);
            destinationContainer.setBackgroundResource(R.drawable.edittext_background_error);
            status = false;
        }

        // An empty list means neither station was picked. Otherwise each box is set to error or to
        // normal depending on whether its city is present.
        if (destinations.size() == 0) {
            originContainer.setBackgroundResource(R.drawable.edittext_background_error);
            destinationContainer.setBackgroundResource(R.drawable.edittext_background_error);
            status = false;
        } else {
            if (destinations.get(0).OriginCity == null) {
                originContainer.setBackgroundResource(R.drawable.edittext_background_error);
                status = false;
            } else {
                originContainer.setBackgroundResource(R.drawable.edittext_background);
            }

            if (destinations.get(0).DestinationCity == null) {
                destinationContainer.setBackgroundResource(R.drawable.edittext_background_error);
                status = false;
            } else {
                destinationContainer.setBackgroundResource(R.drawable.edittext_background);
            }
        }

        return status;
    }

    @Override
    public void executeSearch() {
        // Resets the four input boxes to the normal background; validateInput calls it so that
        // each check starts from a clean state.
        originContainer.setBackgroundResource(R.drawable.edittext_background);
        destinationContainer.setBackgroundResource(R.drawable.edittext_background);
        departDateContainer.setBackgroundResource(R.drawable.edittext_background);
        returnDateContainer.setBackgroundResource(R.drawable.edittext_background);
    }

    public long saveSearch() {
        // Builds a new record on each save instead of changing the loaded one.
        lastSearch = new TrainSearch();

        lastSearch.destinationInformation = this.destinations;

        lastSearch.coupeType = this.coupeType.getValue();
        lastSearch.passengerCount = this.passengerCount;
        lastSearch.isCompartment = this.compartment;

        lastSearch.searchType = this.flightType.getValue();
        lastSearch.tripMode = getTripMode();
        lastSearch.departDate = new Date((long) departDateText.getTag());
        // The return date is stored only for round trips; for one-way it is left unset.
        if (lastSearch.tripMode == TripMode.RoundTrip)
            lastSearch.returnDate = new Date((long) returnDateText.getTag());

        // The returned id is passed on as SearchCID; onClick treats zero or below as a failure.
        return GeneralPLS.saveToSQLiteCache(lastSearch, this.flightType);
    }

    @Override
    public void prepareSearch() {
        try {
            // With no saved search the form keeps its defaults.
            if (lastSearch == null)
                return;
            this.destinations = ((TrainSearch) lastSearch).destinationInformation;

            // Expects the saved record to have at least one entry; an empty list throws and ends
            // in the catch below.
            OriginDestInformation originDest = this.destinations.get(0);
            destinationText.setText(originDest.DestinationLabel);
            originText.setText(originDest.OriginLabel);
            originText.requestLayout();
            destinationText.requestLayout();

            coupeType = TrainCoupeType.fromValue(((TrainSearch) lastSearch).coupeType);
            coupeTypeText.setText(GeneralPLS.getCoupeLabel(getContext(), coupeType));
            this.passengerCount = ((TrainSearch) lastSearch).passengerCount;
            this.passengerText.setText(String.valueOf(((TrainSearch) lastSearch).passengerCount));
            this.compartment = ((TrainSearch) lastSearch).isCompartment;
            departDateText.setText(DateFormatter.formatDate(((TrainSearch) lastSearch).departDate));
            departDateText.setTag(((TrainSearch) lastSearch).departDate.getTime());

            // The return date is restored only for round trips, matching what saveSearch stores.
            if (((TrainSearch) lastSearch).tripMode == TripMode.RoundTrip) {
                returnDateText.setText(DateFormatter.formatDate(((TrainSearch) lastSearch).returnDate));
                returnDateText.setTag(((TrainSearch) lastSearch).returnDate.getTime());
            }

            // Checking a radio button fires onCheckedChanged on the group, which updates the
            // return-row visibility.
            switch (((TrainSearch) lastSearch).tripMode) {
                case Oneway:
                    tripModeGroup.check(R.id.oneway_trip);
                    break;
                case RoundTrip:
                    tripModeGroup.check(R.id.round_trip);
                    break;
            }

            updatePassengerViews();

            buildSearch.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            AppLogger.log("select last search failed", ex.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    public final void updateReturnVisibility() {
        switch (getTripMode()) {
            case RoundTrip:
                ViewVisibility.show(returnDateContainer);
                ViewVisibility.show(returnRow);
                // A return label still showing the any-return-date text counts as no date, so its
                // tag is cleared and validation will ask for one.
                if (returnDateText.getText().toString().equals(getResources().getString(R.string.any_return_date)))
                    returnDateText.setTag(null);
                break;

            case Oneway:
                ViewVisibility.hide(returnDateContainer);
                ViewVisibility.hide(returnRow);
                break;
        }
    }

    public final TripMode getTripMode() {
        // Only the round-trip button gives RoundTrip; no selection or any other id counts as
        // one-way.
        return tripModeGroup.getCheckedRadioButtonId() != R.id.round_trip ? TripMode.Oneway : TripMode.RoundTrip;
    }

    public final void updatePassengerViews() {
        passengerText.setText(getString(R.string.flight_search_activity_passenger_count_label, passengerCount));
        coupeTypeText.setText(CoupeTypeFormatter.toLabel(coupeType));
        // The compartment label and row are visible only while compartment is true.
        if (compartment) {
            compartmentLabel.setVisibility(View.VISIBLE);
            compartmentRow.setVisibility(View.VISIBLE);
        } else {
            compartmentLabel.setVisibility(View.GONE);
            compartmentRow.setVisibility(View.GONE);
        }
    }
}
