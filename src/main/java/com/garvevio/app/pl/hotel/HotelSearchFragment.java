/*
 * Runs the hotel search form, which collects a destination, a date range, room guests and a
 * domestic or international type. The destination and guests buttons open picker activities with
 * request codes 3 and 4, and onActivityResult writes their answers back into the form fields.
 * Dates live as millisecond Long tags on the date text views. validateSearch reads those tags and
 * submitSearch saves them, with the rest of the form, as a HotelSearch in the SQLite cache. The
 * search button then opens HotelActivity with the saved row id. In edit mode, onActivityCreated
 * calls loadLastSearch and then prepareSearch, which refills the form from lastSearch.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.NetworkChecker;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ClickAction;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.BaseSearchFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.HotelSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.Hotel.RoomGuest;
import com.garvevio.model.service.enums.HotelType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A search form typed on HotelSearch, so lastSearch from the base class is cast to HotelSearch
 * throughout; the fragment is its own click listener and hotel type radio listener.
 */
public class HotelSearchFragment extends BaseSearchFragment<HotelSearch> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public View departDateButton,
            returnDateButton,
            destinationButton,
            guestsButton;

    /**
     * Only entry 0 is ever read or written, and validateSearch fails unless that entry exists with
     * a non-null city code.
     */
    public List<OriginDestInformation> destinations = new ArrayList<>();
    public MyTextView departDateText, returnDateText, destinationText, guestsText;
    /**
     * Starts as a single default room, which matches the summary label written in onCreateView. It
     * is replaced by the guests screen result or by the last search, and is sent as JSON when the
     * guests screen opens.
     */
    public RoomGuest[] roomGuests;
    public HotelType hotelType;
    /**
     * Passed to both date pickers; it is set from the radio choice and starts as true in
     * onCreateView.
     */
    public boolean isInternational;
    /**
     * Holds the second line of the depart date text while the domestic type is selected, so the
     * international branch can append it again; both date pickers' callbacks clear it.
     */
    public String departDateExtra;
    public String returnDateExtra;
    public RadioGroup hotelTypeGroup;
    /**
     * Set by prepareSearch and reset in onCreateView; onCheckedChanged only re-runs prepareSearch
     * when the form was filled from the last search.
     */
    public boolean restoredFromLastSearch;

    public HotelSearchFragment() {
        this.flightType = ProductType.Hotel;
        roomGuests = new RoomGuest[]{new RoomGuest(2, 0, null)};
    }

    /**
     * Sums adults and children over all rooms. For example, rooms of {2 adults, 1 child} and {1
     * adult, 0 children} give room count 2 and 3 adults, plus a child part of 1 joined with the
     * list separator.
     */
    public final void showGuestSummary(RoomGuest[] guests) {
        int adults = 0;
        int childs = 0;
        for (int i = 0; i < guests.length; i++) {
            adults += guests[i].AdultCount;
            childs += guests[i].ChildCount;
        }
        String overall = getResources().getString(R.string.person_summary_label, guests.length, adults);
        // The child part is appended only when the total is above zero, so a search with adults
        // only shows the room and adult summary alone.
        if (childs > 0)
            overall += getString(R.string.list_sep) + getString(R.string.child_count_label, childs);
        guestsText.setText(overall);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // lastSearch must be loaded before prepareSearch, because prepareSearch returns at once
        // when it is null.
        loadLastSearch();

        // suppressLast comes from the EditMode argument in onCreate, so only edit mode refills the
        // form here.
        if (suppressLast)
            prepareSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the form unchanged; the branches below read extras from data
        // without checking it.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        // Destination picker result, started from the toDestinationButton case.
        if (requestCode == 3) {
            destinationText.setText(data.getStringExtra("Title"));
            // The city code and city title tags are read back by submitSearch as DestinationCity
            // and, for international searches, as DestinationCityTitle.
            destinationText.setTag(R.id.location_city_code, data.getStringExtra("CityCode"));
            destinationText.setTag(R.id.city_title, data.getStringExtra("City"));

            destinationText.requestLayout();

            // Reuses the existing first entry or adds one, so the list never grows beyond a single
            // destination.
            OriginDestInformation dest = new OriginDestInformation();
            if (destinations.size() > 0) {
                dest = destinations.get(0);
            } else
                destinations.add(dest);

            dest.DestinationLocationAirPortCode = data.getStringExtra("Code");
            dest.DestinationLocationCityCode = data.getStringExtra("CityCode");
            // The all-airports flag is true when the code starts with the "$CT$" prefix; when the
            // code is null the flag is left as it was.
            if (dest.DestinationLocationAirPortCode != null)
                dest.DestinationLocationAllAirport = dest.DestinationLocationAirPortCode.startsWith("$CT$");
            dest.DestinationLabel = data.getStringExtra("Title");
            dest.DestinationCity = data.getStringExtra("City");

        } else if (requestCode == 4) {
            // Guests screen result: a JSON array of rooms. The same JSON shape is produced by
            // HotelSearchPassengerFragment.
            String guestObj = data.getStringExtra("HotelRoomGuests");
            roomGuests = JsonUtil.fromJson(guestObj, new TypeToken<RoomGuest[]>() {
            }.getType());

            showGuestSummary(roomGuests);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any type switch first discards the chosen destination, because the destination picker
        // loads a different city list for each type.
        destinationText.setText(getContext().getResources().getString(R.string.location_label));
        destinations.clear();

        switch (i) {
            case R.id.domesticRB:
                isInternational = false;
                hotelType = HotelType.Domestic;
                // When the last search has the other type, the destination stays cleared. When it
                // has this type and the form came from it, prepareSearch refills the destination
                // and validateSearch redraws the field highlights.
                if (lastSearch != null) {
                    if (((HotelSearch) lastSearch).hotelType != hotelType) {
                        destinationText.setText(getContext().getResources().getString(R.string.location_label));
                        destinations.clear();
                    } else if (restoredFromLastSearch) {
                        prepareSearch();
                        validateSearch();
                    }
                }

                // Keeps only the first line of each date text and stores any second line. For
                // example, "A\nB" becomes the text "A" with extra "B", and a one-line text gives a
                // null extra.
                String tmp[] = departDateText.getText().toString().split("\n");
                departDateText.setText(tmp[0]);
                departDateExtra = tmp.length > 1 ? tmp[1] : null;

                tmp = returnDateText.getText().toString().split("\n");
                returnDateText.setText(tmp[0]);
                returnDateExtra = tmp.length > 1 ? tmp[1] : null;

                break;
            case R.id.internationalRB:
                isInternational = true;
                hotelType = HotelType.International;
                if (lastSearch != null) {
                    if (((HotelSearch) lastSearch).hotelType != hotelType) {
                        destinationText.setText(getContext().getResources().getString(R.string.location_label));
                        destinations.clear();
                    } else if (restoredFromLastSearch) {
                        prepareSearch();
                        validateSearch();
                    }
                }
                // Puts back the second lines that the domestic branch split off, if any were
                // stored.
                if (departDateExtra != null)
                    departDateText.setText(departDateText.getText().toString() + "\n" + departDateExtra);
                if (returnDateExtra != null)
                    returnDateText.setText(returnDateText.getText().toString() + "\n" + returnDateExtra);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the destination and guests cases set both intent and requestCode; the launch
        // happens once, after the switch.
        Intent intent = null;
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.cancelSearchButton:
                dismiss();
                break;
            case R.id.searchButton:
                // validateSearch also marks each failing button with the error background before
                // the toast.
                if (!validateSearch()) {
                    GeneralPLS.showToastText(getResources().getString(R.string.invalidSearchMessage), Toast.LENGTH_SHORT);
                    return;
                }

                // submitSearch returns the cache row id of the saved search, and a value above
                // zero counts as saved.
                long id = submitSearch();
                if (id > 0) {

                    // Reloading refreshes pathText from the new lastSearch. The network check
                    // comes after the save, so an offline attempt still stores the search.
                    loadLastSearch();
                    if (!NetworkChecker.isConnected()) {
                        GeneralPLS.showToast(R.string.connectionNeeded, Toast.LENGTH_SHORT);
                        return;
                    }

                    new UsageEvents().logSearch(hotelType);

                    Intent searchIntent = new Intent(getActivity(), HotelActivity.class);
                    searchIntent.putExtra("SearchCID", id);
                    // Sends the hotelType field, not the radio state that submitSearch stored
                    // through getSelectedHotelType.
                    searchIntent.putExtra("HotelType", hotelType.getValue());
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(searchIntent);
                } else
                    GeneralPLS.showErrorToast();

                break;
            case R.id.toDestinationButton:
                // The city list resource follows hotelType and defaults to the international list.
                int res = R.string.interNationalCities;
                if (hotelType == HotelType.Domestic) {
                    res = R.string.domesticCities;
                }
                intent = new Intent(getActivity(), SearchActivity.class)
                        .putExtra("Mode", R.string.destination_search)
                        .putExtra("DataFile", res);

                requestCode = 3;
                break;
            case R.id.guestsButton:
                intent = new Intent(getActivity(), BlankActivity.class)
                        .putExtra("Code", ActivityCode.HotelSearchPassenger.getValue())
                        .putExtra("HotelRoomGuests", JsonUtil.toJson(roomGuests, new TypeToken<RoomGuest[]>() {
                        }.getType()))
                        .putExtra("Title", getResources().getString(R.string.hotel_search_guests_label));
                requestCode = 4;
                break;
            case R.id.departButton:
                // Dates can be picked from today up to one year ahead.
                Calendar maxCal = GregorianCalendar.getInstance();
                maxCal.add(Calendar.YEAR, 1);

                // Once a range is picked, the callback restores the normal background and drops
                // stored extra lines, since the picker rewrote both date texts.
                GeneralPLS.showRangeDatePickerFull(getActivity().getSupportFragmentManager(), departDateText, returnDateText, new Date(), maxCal.getTime(), new Date(), AppLocale.Persian, false, 0, true, R.string.depart_date_label, R.string.minStayMessage, R.string.invalidDepartDateMessage, isInternational, new ClickAction() {
                    @Override
                    public void onClick(View view) {
                        getDepartDateButton(HotelSearchFragment.this).setBackgroundResource(R.drawable.rounded_rect_button);
                        departDateExtra = null;
                        returnDateExtra = null;
                    }
                });
                break;
            case R.id.returnButton:
                // The depart tag is only set by a picker or by prepareSearch, so the return picker
                // is refused until a departure exists.
                if (departDateText.getTag() == null) {
                    departDateButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
                    GeneralPLS.showToastText(getResources().getString(R.string.depart_date_required_message), Toast.LENGTH_SHORT);
                    return;
                }

                Calendar retCal = GregorianCalendar.getInstance();
                retCal.add(Calendar.YEAR, 1);

                GeneralPLS.showRangeDatePicker(getActivity().getSupportFragmentManager(), departDateText, returnDateText, new Date(), retCal.getTime(), new Date(), AppLocale.Persian, false, 1, isInternational, new ClickAction() {
                    @Override
                    public void onClick(View view) {
                        getReturnDateButton(HotelSearchFragment.this).setBackgroundResource(R.drawable.rounded_rect_button);
                        departDateExtra = null;
                        returnDateExtra = null;
                    }
                });
                break;
            default:
                super.onClick(view);
                break;
        }

        // Launched with a request code so the result returns through onActivityResult; the cancel,
        // search and date cases leave intent null.
        if (intent != null && requestCode != 0)
            startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Edit mode decides whether onActivityCreated refills the form and whether the cancel
            // button is shown.
            suppressLast = getArguments().getBoolean("EditMode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog gets its content view, which
        // happens after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_hotel_search, container, false);
        bindViews(rootView);

        rootView.findViewById(R.id.departButton).setOnClickListener(this);
        rootView.findViewById(R.id.returnButton).setOnClickListener(this);
        rootView.findViewById(R.id.searchButton).setOnClickListener(this);

        departDateButton = rootView.findViewById(R.id.departButton);
        destinationButton = rootView.findViewById(R.id.toDestinationButton);
        returnDateButton = rootView.findViewById(R.id.returnButton);
        guestsButton = rootView.findViewById(R.id.guestsButton);

        MyTextView searchFormTitle = (MyTextView) rootView.findViewById(R.id.SearchFormTtitle);

        departDateButton.setOnClickListener(this);
        returnDateButton.setOnClickListener(this);
        destinationButton.setOnClickListener(this);
        guestsButton.setOnClickListener(this);

        departDateText = (MyTextView) rootView.findViewById(R.id.departTV);
        returnDateText = (MyTextView) rootView.findViewById(R.id.returnTV);
        destinationText = (MyTextView) rootView.findViewById(R.id.toDestinationTV);

        TableRow accordion = (TableRow) rootView.findViewById(R.id.HeaderContainer);
        LinearLayout toggle = (LinearLayout) rootView.findViewById(R.id.HeaderToggle);
        // The form starts in international mode; this matches hotelType set further down.
        isInternational = true;

        guestsText = (MyTextView) rootView.findViewById(R.id.guestsButtonTV);
        // Initial summary for the default roomGuests: one room and two adults.
        guestsText.setText(getResources().getString(R.string.person_summary_label, 1, 2));

        // The cancel button is only shown when the fragment runs as a dialog in edit mode.
        if (getShowsDialog() && suppressLast) {
            View cancelButton = rootView.findViewById(R.id.cancelSearchButton);
            rootView.findViewById(R.id.cancelSearchLayout).setVisibility(View.VISIBLE);

            cancelButton.setOnClickListener(this);
        }

        hotelTypeGroup = (RadioGroup) rootView.findViewById(R.id.hotelType);
        hotelTypeGroup.setOnCheckedChangeListener(this);

        hotelType = HotelType.International;
        // Cleared here so that a new view is not treated as restored until prepareSearch runs.
        restoredFromLastSearch = false;
        return rootView;
    }

    @Override
    public void executeSearch() {
        // Resets all four buttons to the normal background; validateSearch calls this first, so
        // only the current failures stay marked.
        departDateButton.setBackgroundResource(R.drawable.rounded_rect_button);
        returnDateButton.setBackgroundResource(R.drawable.rounded_rect_button);
        guestsButton.setBackgroundResource(R.drawable.rounded_rect_button);
        destinationButton.setBackgroundResource(R.drawable.rounded_rect_button);
    }

    @Override
    public void loadLastSearch() {
        super.loadLastSearch();

        // pathText shows the destination city title of the loaded search.
        if (lastSearch != null)
            pathText.setText(((HotelSearch) lastSearch).DestinationCityTitle);
    }

    @Override
    public void prepareSearch() {
        try {
            // With no saved search the form keeps its defaults.
            if (lastSearch == null)
                return;

            restoredFromLastSearch = true;

            OriginDestInformation dest = new OriginDestInformation();
            dest.DestinationCity = ((HotelSearch) lastSearch).DestinationCity;
            dest.DestinationLabel = ((HotelSearch) lastSearch).DestinationLabel;
            // In a saved HotelSearch, DestinationCity holds the city code that submitSearch took
            // from the location_city_code tag, so it fills both fields here.
            dest.DestinationLocationCityCode = ((HotelSearch) lastSearch).DestinationCity;

            destinations.add(dest);

            roomGuests = ((HotelSearch) lastSearch).RoomGuests;

            //set room-guest info
            showGuestSummary(roomGuests);

            destinationText.setText(((HotelSearch) lastSearch).DestinationLabel);
            destinationText.setTag(R.id.location_city_code, ((HotelSearch) lastSearch).DestinationCity);
            destinationText.setTag(R.id.city_title, ((HotelSearch) lastSearch).DestinationCityTitle);

            // The tags must hold Long millis, because validateSearch and submitSearch cast them
            // back with (Long).
            departDateText.setText(DateFormatter.formatDate(((HotelSearch) lastSearch).departDate));
            departDateText.setTag(((HotelSearch) lastSearch).departDate.getTime());

            returnDateText.setText(DateFormatter.formatDate(((HotelSearch) lastSearch).returnDate));
            returnDateText.setTag(((HotelSearch) lastSearch).returnDate.getTime());
            destinationText.requestLayout();

            // Checking a different button fires onCheckedChanged, which clears destinations.
            // Because restoredFromLastSearch is already true and the types match, it then runs
            // prepareSearch again to refill them.
            if (((HotelSearch) lastSearch).hotelType == HotelType.Domestic)
                hotelTypeGroup.check(R.id.domesticRB);
            else
                hotelTypeGroup.check(R.id.internationalRB);
        } catch (Exception e) {
            AppLogger.log("select last search failed", e.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    /**
     * Checks every field rather than stopping at the first failure, so each invalid button is
     * marked. It returns true only if all checks pass.
     */
    public boolean validateSearch() {
        executeSearch();
        boolean validated = true;
        if (departDateText.getTag() == null) {
            departDateButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
            validated = false;
        } else {
            // nowDate is the chosen departure, compared with midnight today, so a departure
            // earlier today still passes and yesterday fails.
            Date nowDate = new Date(((Long) departDateText.getTag()).longValue());
            java.util.Calendar nowCal = java.util.Calendar.getInstance();
            nowCal.setTimeInMillis(System.currentTimeMillis());
            nowCal.set(java.util.Calendar.HOUR_OF_DAY, 0);
            nowCal.set(java.util.Calendar.MINUTE, 0);
            nowCal.set(java.util.Calendar.SECOND, 0);
            nowCal.set(java.util.Calendar.MILLISECOND, 0);

            if (nowDate.before(nowCal.getTime())) {
                departDateButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
                validated = false;
            }

            if (returnDateText.getTag() != null) {
                Date endDate = new Date(((Long) returnDateText.getTag()).longValue());
                // The return date must be strictly after the departure; equal millis fail as well.
                if (nowDate.after(endDate) || nowDate.equals(endDate)) {
                    returnDateButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
                    validated = false;
                }
            }
        }

        // A missing return date fails on its own, whether or not a departure was picked.
        if (returnDateText.getTag() == null) {
            returnDateButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
            validated = false;
        }

        if (roomGuests == null) {
            guestsButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
            validated = false;
        }

        // The placeholder label set on a type switch is not empty, so it passes this check; the
        // city code check below catches it.
        if (destinationText.getText().toString().isEmpty()) {
            destinationButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
            validated = false;
        }

        // This check has the final word on the destination background. A present city code
        // restores the normal look even if the empty-text check failed, but validated stays false.
        if (destinations.size() != 0 && destinations.get(0).DestinationLocationCityCode != null)
            destinationButton.setBackgroundResource(R.drawable.rounded_rect_button);
        else {
            destinationButton.setBackgroundResource(R.drawable.rounded_rect_error_button);
            validated = false;
        }

        return validated;
    }

    /**
     * Reads the radio group directly rather than the hotelType field.
     */
    public final HotelType getSelectedHotelType() {
        return hotelTypeGroup.getCheckedRadioButtonId() == R.id.domesticRB ? HotelType.Domestic : HotelType.International;
    }

    /**
     * Replaces lastSearch with a new HotelSearch built from the form and saves it. Both date tags
     * must be set, so it is only called after validateSearch passes.
     */
    public long submitSearch() {

        lastSearch = new HotelSearch();
        ((HotelSearch) lastSearch).RoomGuests = roomGuests;
        ((HotelSearch) lastSearch).DestinationLabel = destinationText.getText().toString();
        ((HotelSearch) lastSearch).DestinationCity = (String) destinationText.getTag(R.id.location_city_code);
        ((HotelSearch) lastSearch).DestinationCityTitle = hotelType == HotelType.Domestic ? destinationText.getText().toString() : (String) destinationText.getTag(R.id.city_title);
        ((HotelSearch) lastSearch).departDate = new Date(((Long) departDateText.getTag()).longValue());
        ((HotelSearch) lastSearch).returnDate = new Date(((Long) returnDateText.getTag()).longValue());

        ((HotelSearch) lastSearch).hotelType = getSelectedHotelType();

        // flightType was set to Hotel in the constructor and selects how the search is cached.
        long id = GeneralPLS.saveToSQLiteCache(lastSearch, this.flightType);
        return id;
    }

    /**
     * Lets the anonymous date picker callbacks reach the buttons through the outer instance.
     */
    public static View getDepartDateButton(HotelSearchFragment fragment) {
        return fragment.departDateButton;
    }

    public static View getReturnDateButton(HotelSearchFragment fragment) {
        return fragment.returnDateButton;
    }
}
