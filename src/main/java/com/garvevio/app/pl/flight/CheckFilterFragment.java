/*
 * Shows a list of checkbox rows for one filter category (flight stops, airlines, cabin or class,
 * domestic flight type, hotel rating, hotel area, bus company, or train fields) and writes the
 * checked ones back into a search request. onCreate reads the category code and title from the
 * arguments. Unless items were handed in first, it builds FilterItems from filter data held in
 * static fields of other fragments and reads the already-selected values from the matching search
 * request. onCreateView turns each item into a row whose checkbox is tagged with the item value
 * and may start checked. The applyFilter overloads and applyHotelFilter later read the checked
 * boxes, returning early until the view has been built.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.garvevio.app.bus.types.FilterCode;
import com.garvevio.app.bus.BusRequestFilter;
import com.garvevio.app.bus.FlightRequestFilter;
import com.garvevio.app.bus.TrainRequestFilter;
import com.garvevio.app.bus.CoupeTypeFormatter;
import com.garvevio.app.bus.types.FilterItem;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pl.bus.BusFilterFragment;
import com.garvevio.app.pl.bus.BusesFragment;
import com.garvevio.app.pl.hotel.HotelFilterFragment;
import com.garvevio.app.pl.hotel.HotelsFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Bus.BusFilterDataRequest;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusSearchResponseModel;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.Hotel.HotelAreaModel;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.SearchFlight.Airline;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.DomesticFlightType;
import com.garvevio.model.service.enums.FlightStopMode;
import com.garvevio.model.service.enums.HotelInfoHotelRating;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CheckFilterFragment extends TrackedFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, BusRequestFilter, FlightRequestFilter, TrainRequestFilter {

    /**
     * Rows to show, each with a title, a formatted price and a value string. onCreate builds this
     * list only when it is still null, so a list given through setFilterItems before onCreate is
     * used as is.
     */
    public ArrayList<FilterItem> filterItems;
    public String title;

    /**
     * Reassigned for every row in onCreateView, so once the view is built these point at the last
     * row's caption and price views.
     */
    public MyTextView captionView, priceView;
    /**
     * Incremented once for each row added in onCreateView.
     */
    public int itemCount = 0;

    /**
     * One checkbox per row, in the same order as filterItems. It stays null until onCreateView
     * runs, which is what the apply methods check before reading it.
     */
    public ArrayList<MyCheckBox> checkBoxes;
    public FlightFilterModel flightFilter;

    /**
     * Values that should start checked, compared with each item's value in onCreateView. The load
     * methods replace this list rather than adding to it.
     */
    public List<String> selectedValues = new ArrayList<>();

    /**
     * Category taken from the "Code" argument. It decides which items are loaded, which row layout
     * is used and which request field the apply methods write.
     */
    public FilterCode filterType = null;

    public HotelFilterModel hotelFilter;
    public List<String> busCompanies;
    public List<HotelAreaModel> hotelAreas;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MyTextView titleView = getView().findViewById(R.id.topToolbar_title);
        titleView.setText(title);
    }

    /**
     * Copies one button's state to every row checkbox, so checking or unchecking the source checks
     * or clears the whole list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (MyCheckBox checkBox : checkBoxes) {
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * Handles the all and clear buttons at the top and the per-row "only" buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_filter_option:
                for (MyCheckBox checkBox : checkBoxes) {
                    checkBox.setChecked(true);
                }
                break;
            case R.id.clear_filter_option:
                for (MyCheckBox checkBox : checkBoxes) {
                    checkBox.setChecked(false);
                }
                break;
            case R.id.only_filter_option:
                // The "only" view was tagged with the value from the same item as its row's
                // checkbox. The comparison below is by reference, not equals, so only checkboxes
                // holding that same tag object stay checked.
                Object object = v.getTag();
                for (MyCheckBox checkBox : checkBoxes) {
                    checkBox.setChecked(object == checkBox.getTag());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flight and hotel data come from static fields of the filter fragments, so those must
        // already hold data for the categories that read them.
        flightFilter = FlightFilterFragment.cachedFilter;
        hotelFilter = HotelFilterFragment.filterModel;

        if (getArguments() != null) {
            // A missing "Code" argument reads as 0 and is passed to FilterCode.fromValue.
            filterType = FilterCode.fromValue(getArguments().getInt("Code", 0));
            title = getArguments().getString("Title");
        }

        // Skipped when a list was supplied before onCreate. Train categories have no case in the
        // switch below, so their rows exist only if supplied that way.
        if (filterItems == null) {
            this.filterItems = new ArrayList<>();

            if (filterType == FilterCode.Hotel) {

                // load hotel ratings
                loadHotelRatingItems();
                // Pre-checks the ratings already stored in the hotel search request.
                loadSelectedHotelRatings(HotelsFragment.searchRequest);
            } else {
                switch (filterType) {
                    case FlightType:
                        loadFlightStopItems();
                        break;
                    case Airlines:
                        loadAirlineItems();
                        break;
                    case FlightClassType:
                        loadFlightClassItems();
                        break;
                    case CabinType:
                        loadCabinTypeItems();
                        break;
                    case DomesticFlightType:
                        loadDomesticFlightItems();
                        break;
                    case HotelArea:
                        loadHotelAreaItems();
                        // loadSelectedFlightValues below has no case for HotelArea or BusCompany,
                        // so the selections set here survive that call.
                        loadSelectedHotelAreas(HotelsFragment.searchRequest);
                        break;
                    case BusCompany:
                        this.loadBusCompanyItems();
                        this.loadBusItems(BusFilterFragment.cachedSearch);
                        break;
                }
                // Runs for every non-Hotel category but replaces selectedValues only for the five
                // flight categories it handles.
                loadSelectedFlightValues(FlightsFragment.searchRequest);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.d_fragment_filter_check_items, container, false);

        // set listeners
        MyTextView allFilterView = v.findViewById(R.id.all_filter_option);
        allFilterView.setOnClickListener(this);
        MyTextView clearFilterView = v.findViewById(R.id.clear_filter_option);
        clearFilterView.setOnClickListener(this);

        LinearLayout mainLayer = v.findViewById(R.id.main_layer);

        checkBoxes = new ArrayList<>();
        // items view
        for (FilterItem i : filterItems) {
            int itemViewId = R.layout.d_filter_check_item;
            // Hotel rating rows use a layout with a RatingBar instead of a text label. A value
            // string such as "4" becomes a rating of 4.0.
            if (filterType == FilterCode.Hotel) {
                itemViewId = R.layout.d_filter_hotel_rating_item;
            }
            View itemView = inflater.inflate(itemViewId, null);
            MyCheckBox checkBox = itemView.findViewById(R.id.select_checkbox);
            if (filterType == FilterCode.Hotel) {
                ((RatingBar) itemView.findViewById(R.id.hotel_rating_bar)).setRating(Float.valueOf(i.getValue()));
            } else {
                checkBox.setText(i.getTitle());
            }

            captionView = itemView.findViewById(R.id.caption);
            priceView = itemView.findViewById(R.id.price);

            // visibility
            if (filterType == FilterCode.HotelArea)
                captionView.setVisibility(View.GONE);

            // Bus company rows hide both caption and price, since their items are built with a
            // null price.
            if (filterType == FilterCode.BusCompany) {
                captionView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            }

            // values
            checkBox.setTag(i.getValue());

            // A row starts checked when its item is flagged selected or its value is in
            // selectedValues. For example, with selectedValues ["A","B"], rows valued "A" or "B"
            // start checked and the rest do not.
            checkBox.setGravity(Gravity.CENTER_VERTICAL);

            if (i.isSelected())
                checkBox.setChecked(true);
            else if (selectedValues.contains(i.getValue()))
                checkBox.setChecked(true);

            // Bus rows are matched on their title, not on their tag. The tag is only the list
            // index, while the bus applyFilter stores the checkbox text.
            if (filterType == FilterCode.BusCompany) {
                // The bus request's Filter and CompanyNames stay null until a company selection
                // has been applied, so both are checked before use.
                if (BusesFragment.searchRequest.Filter != null && BusesFragment.searchRequest.Filter.CompanyNames != null) {
                    if (BusesFragment.searchRequest.Filter.CompanyNames.contains(i.getTitle()))
                        checkBox.setChecked(true);
                }
            }

            // Items built without a price, such as hotel areas, pass null here.
            priceView.setText(i.getPrice());

            // The "only" view gets the same value tag as the checkbox so onClick can match the
            // two.
            itemView.findViewById(R.id.only_filter_option).setOnClickListener(this);
            itemView.findViewById(R.id.only_filter_option).setTag(i.getValue());

            mainLayer.addView(itemView);
            // Rows are added in filterItems order, keeping checkBoxes index-aligned with the
            // items.
            checkBoxes.add(checkBox);
            itemCount++;
        }

        return v;
    }

    /**
     * Takes effect only when called before onCreate, since onCreate builds its own list just when
     * this one is still null.
     */
    public void setFilterItems(ArrayList<FilterItem> filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * Adds one row per airline in the cached flight filter, tagged with the airline code and
     * priced at its minimum. Adds no rows when Airlines is null.
     */
    public final void loadAirlineItems() {
        if (flightFilter.Airlines == null)
            return;

        for (Airline airline : flightFilter.Airlines) {
            filterItems.add(new FilterItem(0, airline.AirlineNamePersian, GeneralPLS.formatCurrency(airline.MinPrice), airline.AirlineCode));
        }
    }

    public final void loadBusCompanyItems() {
        // Reads the company names from the cached bus search. Each row's value is its position as
        // a string, so the third company gets "2", which is why bus rows are checked and applied
        // by title.
        busCompanies = BusFilterFragment.cachedSearch.filterData.companies;

        int index = 0;
        for (String company : busCompanies) {
            filterItems.add(new FilterItem(index, company, null, String.valueOf(index)));
            index++;
        }
    }

    /**
     * Offers economy and business only when that class has a positive minimum price. Values are
     * the CabinType numbers as strings, which applyFilter parses back with CabinType.fromValue.
     */
    public final void loadCabinTypeItems() {
        if (flightFilter.EconomyMinPrice > 0)
            filterItems.add(new FilterItem(CabinType.Economy.getValue(), getString(CoupeTypeFormatter.getTitleRes(CabinType.Economy)), GeneralPLS.formatCurrency(flightFilter.EconomyMinPrice), String.valueOf(CabinType.Economy.getValue())));

        if (flightFilter.BusinessMinPrice > 0)
            filterItems.add(new FilterItem(CabinType.Business.getValue(), getString(CoupeTypeFormatter.getTitleRes(CabinType.Business)), GeneralPLS.formatCurrency(flightFilter.BusinessMinPrice), String.valueOf(CabinType.Business.getValue())));

    }

    /**
     * Turns the request's stored selection back into value strings for pre-checking. Comma-joined
     * fields are split, so "A,B" gives ["A","B"], the same form applyFilter writes. Null or empty
     * fields give an empty list.
     */
    public void loadSelectedFlightValues(SearchFlightGetRequest searchRequest) {
        switch (filterType) {
            case FlightType:
                selectedValues = searchRequest.SelectedFlightType != null && !searchRequest.SelectedFlightType.isEmpty() ? Arrays.asList(searchRequest.SelectedFlightType.split(",")) : new ArrayList<String>();
                break;
            case Airlines:
                selectedValues = searchRequest.SelectedAirLine != null && !searchRequest.SelectedAirLine.isEmpty() ? Arrays.asList(searchRequest.SelectedAirLine.split(",")) : new ArrayList<String>();
                break;
            case CabinType:
                selectedValues = new ArrayList<>();
                if (searchRequest.CabinTypes == null || searchRequest.CabinTypes.isEmpty()) {
                    break;
                }
                // Cabin types are stored as enum values, so each is converted to the same number
                // string used as the row value.
                for (CabinType c : searchRequest.CabinTypes)
                    selectedValues.add(String.valueOf(c.getValue()));
                break;
            case DomesticFlightType:
                selectedValues = searchRequest.DomesticFlightType != null && !searchRequest.DomesticFlightType.isEmpty() ? Arrays.asList(searchRequest.DomesticFlightType.split(",")) : new ArrayList<String>();
                break;
            case FlightClassType:
                selectedValues = searchRequest.SelectedClassTypeName != null && !searchRequest.SelectedClassTypeName.isEmpty() ? Arrays.asList(searchRequest.SelectedClassTypeName.split(",")) : new ArrayList<String>();
                break;
        }
    }

    /**
     * Offers the same two classes as loadCabinTypeItems, but each row's value is the class name
     * string rather than its number. That name is what ends up in SelectedClassTypeName.
     */
    public final void loadFlightClassItems() {
        if (flightFilter.EconomyMinPrice > 0)
            filterItems.add(new FilterItem(CabinType.Economy.getValue(), getString(CoupeTypeFormatter.getTitleRes(CabinType.Economy)),
                    GeneralPLS.formatCurrency(flightFilter.EconomyMinPrice), getString(CoupeTypeFormatter.getNameRes(CabinType.Economy))));

        if (flightFilter.BusinessMinPrice > 0)
            filterItems.add(new FilterItem(CabinType.Business.getValue(), getString(CoupeTypeFormatter.getTitleRes(CabinType.Business)),
                    GeneralPLS.formatCurrency(flightFilter.BusinessMinPrice), getString(CoupeTypeFormatter.getNameRes(CabinType.Business))));

    }

    /**
     * Adds one row per stop mode with a positive minimum price, valued by the FlightStopMode
     * number as a string.
     */
    public final void loadFlightStopItems() {
        if (flightFilter.NonStopMinPrice > 0)
            filterItems.add(new FilterItem(FlightStopMode.NoneStop.getValue(), getString(CoupeTypeFormatter.getNameRes(FlightStopMode.NoneStop)),
                    GeneralPLS.formatCurrency(flightFilter.NonStopMinPrice), String.valueOf(FlightStopMode.NoneStop.getValue())));

        if (flightFilter.OneStopMinPrice > 0)
            filterItems.add(new FilterItem(FlightStopMode.OneStop.getValue(), getString(CoupeTypeFormatter.getNameRes(FlightStopMode.OneStop)),
                    GeneralPLS.formatCurrency(flightFilter.OneStopMinPrice), String.valueOf(FlightStopMode.OneStop.getValue())));

        if (flightFilter.TwoStopAndMoreMinPrice > 0)
            filterItems.add(new FilterItem(FlightStopMode.TwoStopOrMore.getValue(), getString(CoupeTypeFormatter.getNameRes(FlightStopMode.TwoStopOrMore)),
                    GeneralPLS.formatCurrency(flightFilter.TwoStopAndMoreMinPrice), String.valueOf(FlightStopMode.TwoStopOrMore.getValue())));

    }

    /**
     * Adds charter and system rows only when their minimum price is positive. Their values are the
     * enum numbers as strings.
     */
    public final void loadDomesticFlightItems() {
        if (flightFilter.CharterMinPrice > 0)
            filterItems.add(new FilterItem(DomesticFlightType.Charter.getValue(), getString(CoupeTypeFormatter.getNameRes(DomesticFlightType.Charter)),
                    GeneralPLS.formatCurrency(flightFilter.CharterMinPrice), DomesticFlightType.Charter.getValue() + ""));

        if (flightFilter.SystemFlightMinPrice > 0)
            filterItems.add(new FilterItem(DomesticFlightType.System.getValue(), getString(CoupeTypeFormatter.getNameRes(DomesticFlightType.System)),
                    GeneralPLS.formatCurrency(flightFilter.SystemFlightMinPrice), DomesticFlightType.System.getValue() + ""));

    }

    /**
     * Adds one row per area in the hotel filter's area list, valued by the area id, so
     * SelectedAreaIds entries match after String.valueOf.
     */
    public final void loadHotelAreaItems() {
        hotelAreas = HotelFilterFragment.areas;

        for (HotelAreaModel areaModel : hotelAreas) {
            filterItems.add(new FilterItem(areaModel.Id, areaModel.Title, null, String.valueOf(areaModel.Id)));
        }
    }

    public final void loadHotelRatingItems() {
        if (hotelFilter.MinPriceForHotelRating == null)
            return;

        // keys() yields an Enumeration. Copying it to a list and sorting it by the enum's natural
        // order, its declaration order, gives the rows a fixed order.
        List<HotelInfoHotelRating> keyList = Collections.list(hotelFilter.MinPriceForHotelRating.keys());
        Collections.sort(keyList);

        for (HotelInfoHotelRating key : keyList) {
            Double price = hotelFilter.MinPriceForHotelRating.get(key);
            // Ratings whose minimum price is not positive get no row.
            if (price <= 0)
                continue;

            // The shown price is the stored minimum divided by 10, so 1500000.0 is formatted from
            // 150000.0. The label is the enum's toString and the value its number.
            filterItems.add(new FilterItem(key.getValue(), key.toString(), GeneralPLS.formatCurrency(price / 10), String.valueOf(key.getValue())));
        }
    }

    /**
     * Starts from an empty list, so an absent or empty SelectedAreaIds leaves nothing pre-checked.
     */
    public void loadSelectedHotelAreas(HotelSearchGetRequest searchRequest) {
        selectedValues = new ArrayList<>();

        if (searchRequest.SelectedAreaIds == null || searchRequest.SelectedAreaIds.size() <= 0)
            return;

        for (int i = 0; i < searchRequest.SelectedAreaIds.size(); i++) {
            selectedValues.add(String.valueOf(searchRequest.SelectedAreaIds.get(i)));
        }
    }

    /**
     * Works like loadSelectedHotelAreas, but for the ratings array of the hotel request.
     */
    public void loadSelectedHotelRatings(HotelSearchGetRequest searchRequest) {
        selectedValues = new ArrayList<>();

        if (searchRequest.SelectedHoteRating == null || searchRequest.SelectedHoteRating.length <= 0)
            return;

        for (HotelInfoHotelRating rating : searchRequest.SelectedHoteRating) {
            selectedValues.add(String.valueOf(rating.getValue()));
        }
    }

    /**
     * Collects the titles of the checked bus company rows, since their tags are only indexes. Any
     * earlier Filter object on the request is replaced, and CompanyNames is null when nothing is
     * checked. Other categories leave the request untouched.
     */
    @Override
    public void applyFilter(SearchBusGetRequest searchRequest) {
        if (checkBoxes == null)
            return;

        List filterValues = new ArrayList();
        switch (filterType) {
            case BusCompany:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    // Appending "" turns the CharSequence text into a String.
                    filterValues.add(checkBox.getText() + "");
                }

                // get Value
                searchRequest.Filter = new BusFilterDataRequest();
                searchRequest.Filter.CompanyNames = filterValues.isEmpty() ? null : filterValues;
                break;
        }
    }

    /**
     * Replaces selectedValues with the string form of each bus item in the cached search. With no
     * items the list stays empty.
     */
    public void loadBusItems(BusSearchResponseModel cachedSearch) {
        selectedValues = new ArrayList<>();

        List<BusItemModel> buses = cachedSearch.items.itemList;
        if (buses == null || buses.size() <= 0)
            return;

        for (int i = 0; i < cachedSearch.items.itemList.size(); i++) {
            selectedValues.add(String.valueOf(cachedSearch.items.itemList.get(i)));
        }
    }

    /**
     * Writes the checked hotel ratings or areas into the hotel request. It belongs to none of the
     * bus, flight or train interfaces, so a caller invokes it directly.
     */
    public void applyHotelFilter(HotelSearchGetRequest searchRequest) {
        if (checkBoxes == null)
            return;

        List filterValues = new ArrayList();
        switch (filterType) {
            case Hotel:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    // Tags are the number strings from loadHotelRatingItems, so "3" is parsed to 3
                    // and passed to HotelInfoHotelRating.fromValue.
                    filterValues.add(HotelInfoHotelRating.fromValue(Integer.valueOf((String) checkBox.getTag())));
                }

                // get Value
                searchRequest.SelectedHoteRating = filterValues.isEmpty() ? null : (HotelInfoHotelRating[]) filterValues.toArray(new HotelInfoHotelRating[filterValues.size()]);
                break;

            case HotelArea:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    // Collects the area ids as Integers. An empty selection stores null rather
                    // than an empty list.
                    filterValues.add(Integer.valueOf((String) checkBox.getTag()));
                }

                // get Value
                searchRequest.SelectedAreaIds = filterValues.isEmpty() ? null : filterValues;
                break;
        }
    }

    /**
     * Each flight category except cabin type joins the checked tags with commas in row order, so
     * checked rows tagged "A" and "C" give "A,C". When nothing is checked it stores null.
     * loadSelectedFlightValues splits the string back into values.
     */
    @Override
    public void applyFilter(SearchFlightGetRequest searchRequest) {
        if (checkBoxes == null)
            return;

        String filterValue = "";
        switch (filterType) {
            case Airlines:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.SelectedAirLine = filterValue.isEmpty() ? null : filterValue;
                break;
            case CabinType:
                // Unlike the string fields, CabinTypes is always replaced by a new list, which
                // stays empty rather than null when nothing is checked.
                searchRequest.CabinTypes = new ArrayList<>();
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    searchRequest.CabinTypes.add(CabinType.fromValue(Integer.parseInt(checkBox.getTag().toString())));
                }

                break;
            case FlightClassType:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.SelectedClassTypeName = filterValue.isEmpty() ? null : filterValue;
                break;
            case DomesticFlightType:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.DomesticFlightType = filterValue.isEmpty() ? null : filterValue;
                break;
            case FlightType:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.SelectedFlightType = filterValue.isEmpty() ? null : filterValue;
                break;
        }
    }

    /**
     * Uses the same comma joining as the flight overload, for the supplier, wagon and salon
     * categories. Their rows must be supplied before onCreate, because onCreate loads none for
     * them.
     */
    @Override
    public void applyFilter(TrainSearchGetRequest searchRequest) {
        if (checkBoxes == null)
            return;

        String filterValue = "";
        switch (filterType) {
            case TrainSupplier:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.Supplier = filterValue.isEmpty() ? null : filterValue;
                break;
            case WagonType:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.WagonType = filterValue.isEmpty() ? null : filterValue;
                break;
            case SalonType:
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked())
                        continue;

                    if (!filterValue.isEmpty())
                        filterValue += ",";

                    filterValue += checkBox.getTag();
                }

                // get Value
                searchRequest.SalonType = filterValue.isEmpty() ? null : filterValue;
                break;
        }

    }

}
