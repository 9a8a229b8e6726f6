/*
 * Shows a fare calendar around a flight search and lets the user open the flight list for any
 * priced day pair. onCreateView reloads the search from the SQLite cache and starts a calendar
 * request for the current search id. onResponse then builds seven date labels around each searched
 * date, finds the cheapest fare and fills a three-page ViewPager with price tables. Each page
 * shows a window of matrix columns against up to seven matrix rows. flightMatrix, outboundDates,
 * returnDates and cheapestFare are all set in onResponse and must be in place before setupPager
 * runs.
 */
package com.garvevio.app.pl.flight;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.CalendarDate;

import com.garvevio.app.R;
import com.garvevio.app.activities.FlightsActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.service.SearchFlight.FlightMatrixModel;
import com.garvevio.model.service.SearchFlight.PreciousRequestModel;
import com.garvevio.model.service.SearchFlight.PreciousResponseModel;
import com.garvevio.model.service.enums.TripMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PreciousCalendarFragment extends FlightsMasterFragment implements View.OnClickListener, ResponseListener {

    /**
     * Number of price rows per page and of return-date indicators; it matches the seven labels
     * loadDateRanges builds (offsets -3 to +3), so changing it alone makes setupPager read past
     * returnDates.
     */
    public int dayCount = 7;
    public ViewPager viewPager;
    public ImageView prevButton, nextButton;
    public MyTextView tripModeLabel;
    public LinearLayout todayButton;
    public TableLayout priceTable;
    public ProgressDialog progressDialog;
    public List<String> outboundDates;
    public List<String> returnDates;
    public int flightType;
    public ApiRequest requestTask;
    public PreciousResponseModel response;
    public List<List<FlightMatrixModel>> flightMatrix;
    /**
     * Text for a cell with no fare (zero charge); also a tag that makes fillDateHeaders blank a
     * header cell, and the click handler ignores cells showing it.
     */
    public String emptyPrice = "--";
    /**
     * Pager page that most recently laid out a cell matching the cheapest fare; it stays -1 until
     * such a page is built, and the today button jumps to it.
     */
    public int selectedIndex = -1;
    /**
     * Tag for price cells that fillPriceCells hides, so a page showing only two fares keeps three
     * aligned columns.
     */
    public String invisibleTag = "INVISIBLE";
    /**
     * Set by findCheapestFare before setupPager; styleRowsAndHighlight reads it with no null
     * check, so pages must not be built before the response.
     */
    public PriceSummary cheapestFare;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((MasterActivity) getActivity()).setMenuArrowState(true);

        // onActivityCreated runs after onCreateView, so these views already exist; one-way
        // searches have no return axis, so the return indicator column and its label are hidden.
        if (searchParams.tripMode == TripMode.Oneway) {
            tripModeLabel.setVisibility(View.GONE);
            priceTable.setVisibility(View.GONE);
        } else {
            tripModeLabel.setVisibility(View.VISIBLE);
            priceTable.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_precious_calendar, container, false);

        // searchCid and searchParams are inherited fields; "SearchCID" is the same key under which
        // createSearchId's result is passed to FlightsActivity.
        if (getArguments() != null) {
            searchCid = getArguments().getLong("SearchCID");
            searchParams = (FlightSearch) GeneralPLS.loadFromSQLiteCache(searchCid);
        }

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        priceTable = (TableLayout) v.findViewById(R.id.table_price);
        nextButton = (ImageView) v.findViewById(R.id.nextButton);
        prevButton = (ImageView) v.findViewById(R.id.prevButton);
        todayButton = (LinearLayout) v.findViewById(R.id.todayButton);
        tripModeLabel = (MyTextView) v.findViewById(R.id.text_trip);
        ScrollView pricesScrollView = (ScrollView) v.findViewById(R.id.scrollView);

        // initViews starts the network request at once, so every view must be found before this
        // call.
        initViews();

        return v;
    }

    public void initViews() {
        // Empty until the response replaces it in onResponse.
        flightMatrix = new ArrayList<>();

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);

        loadCalendar();
    }

    public void setupPager() {
        // Indicators are built only when a return date came back (round trips); index 3 is the
        // searched return day itself, hence the accent color.
        if (returnDates != null && returnDates.size() > 0) {
            for (int itemIndex = 0; itemIndex < dayCount; itemIndex++) {
                View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_day_indicator, null, false);
                MyTextView dayIndicatorText = (MyTextView) rowView.findViewById(R.id.text_day);
                if (itemIndex == 3) {
                    dayIndicatorText.setTextColor(getResources().getColor(R.color.googpePlus));
                }
                dayIndicatorText.setText(returnDates.get(itemIndex));
                priceTable.addView(rowView);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {

            // Three pages share one layout; instantiateItem picks which matrix columns each
            // position shows.
            public int[] pageLayouts = new int[]{R.layout.page6, R.layout.page6, R.layout.page6};

            @Override
            public int getCount() {
                return pageLayouts.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, int position) {

                final ViewGroup layout = ViewGroup.class.cast(LayoutInflater.from(getContext()).inflate(pageLayouts[position], container, false));
                TableLayout pricesTable = (TableLayout) layout.findViewById(R.id.table_prices);
                View row;

                if (position == 0) {
                    //Add date header row
                    row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_indicator, null, false);
                    MyTextView[] priceTexts = findPriceViews(row);

                    priceTexts[2].setTag(emptyPrice);
                    // indexMap gives, per cell, the outboundDates index to show, or -1 for none;
                    // {5, 6, -1} puts the last two of the seven labels in cells 0 and 1, and price
                    // rows take matrix columns 5 and 6.
                    final int[] indexMap = new int[]{5, 6, -1};
                    fillDateHeaders(pricesTable, row, priceTexts, indexMap);

                    //Add price row
                    for (int dayIndex = 0; dayIndex < dayCount; dayIndex++) {
                        row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_indicator, null, false);
                        priceTexts = findPriceViews(row);

                        priceTexts[2].setTag(invisibleTag);
                        fillPriceCells(row, pricesTable, position, priceTexts, 5, 7, dayIndex);

                        // A one-row matrix yields a single price row; without the break, the next
                        // pass would call flightMatrix.get(1) and throw.
                        if (flightMatrix.size() == 1)
                            break;
                    }

                }

                else if (position == 1) {
                    //Add date header row
                    row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_indicator, null, false);
                    MyTextView[] priceTexts = findPriceViews(row);

                    priceTexts[1].setTextColor(getResources().getColor(R.color.googpePlus));
                    // Page 1 shows labels 2 to 4 in all three cells with the middle one, the
                    // searched departure day, accented; price rows take columns 2 to 4.
                    final int[] indexMap = new int[]{2, 3, 4};
                    fillDateHeaders(pricesTable, row, priceTexts, indexMap);

                    //Add price row
                    for (int dayIndex = 0; dayIndex < dayCount; dayIndex++) {
                        row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_indicator, null, false);
                        priceTexts = findPriceViews(row);

                        fillPriceCells(row, pricesTable, position, priceTexts, 2, 5, dayIndex);

                        if (flightMatrix.size() == 1) {
                            // With only one row that row's middle cell is the searched pair, so it
                            // is accented here, because fillPriceCells accents only row 3.
                            priceTexts[1].setTextColor(getResources().getColor(R.color.googpePlus));
                            break;
                        }
                    }

                }

                else if (position == 2) {
                    //Add date header row
                    row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_indicator, null, false);
                    MyTextView[] priceTexts = findPriceViews(row);

                    priceTexts[0].setTag(emptyPrice);
                    // Page 2 blanks header cell 0 and shows labels 0 and 1 in cells 1 and 2; price
                    // rows hide cell 0 and put columns 0 and 1 in cells 1 and 2.
                    final int[] indexMap = new int[]{-1, 0, 1};
                    fillDateHeaders(pricesTable, row, priceTexts, indexMap);

                    //Add price row
                    for (int dayIndex = 0; dayIndex < dayCount; dayIndex++) {
                        row = LayoutInflater.from(getContext()).inflate(R.layout.item_price_indicator, null, false);
                        priceTexts = findPriceViews(row);

                        priceTexts[0].setTag(invisibleTag);
                        fillPriceCells(row, pricesTable, position, priceTexts, 0, 2, dayIndex);

                        if (flightMatrix.size() == 1)
                            break;
                    }
                }

                // Runs after all rows are added because it walks the finished table.
                styleRowsAndHighlight(pricesTable, position);
                container.addView(layout);
                return layout;
            }
        });
    }

    /**
     * Walks each TableRow of one page, making price cells clickable and coloring cells whose text
     * matches the cheapest fare; each cell is cast to MyTextView, so rows must hold only those.
     */
    public void styleRowsAndHighlight(TableLayout pricesTable, final int currentPosition) {
        for (int rowIndex = 0; rowIndex < pricesTable.getChildCount(); rowIndex++) {
            View rowView = pricesTable.getChildAt(rowIndex);
            if (rowView instanceof TableRow) {
                TableRow tableRow = (TableRow) rowView;
                for (int colIndex = 0; colIndex < tableRow.getChildCount(); colIndex++) {
                    final MyTextView priceText = (MyTextView) tableRow.getChildAt(colIndex);

                    // Row 0 is the date header, so only the rows after it get click listeners.
                    if (rowIndex > 0) {
                        priceText.setOnClickListener(v -> {
                            // Empty cells carry no model tag; priced cells carry the
                            // FlightMatrixModel that fillPriceCells stored as their tag.
                            if (!priceText.getText().toString().equals(emptyPrice)) {
                                FlightMatrixModel flight = (FlightMatrixModel) priceText.getTag();
                                if (flight != null) {
                                    Intent flightsIntent = new Intent(getActivity(), FlightsActivity.class);
                                    flightsIntent.putExtra("SearchCID", createSearchId(flight));
                                    flightsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(flightsIntent);
                                }
                            }
                        });
                    }

                    //Highlight cheapest fare price
                    if (priceText.getText().toString().equals(GeneralPLS.formatNumber(PriceSummary.getPrice(cheapestFare) / 10))) {
                        priceText.setTextColor(getResources().getColor(R.color.lightBlue));
                        selectedIndex = currentPosition;
                    }
                }
            }
        }
    }

    /**
     * A cell tagged emptyPrice loses its text and background; a cell with any other tag is left
     * alone; an untagged cell with a non-negative map entry gets that date label and the completed
     * shape. The row is added to the table at the end.
     */
    public void fillDateHeaders(TableLayout pricesTable, View row, MyTextView[] priceTexts, int[] indexMap) {
        for (int tvIndex = 0; tvIndex < priceTexts.length; tvIndex++) {

            String tag = (String) priceTexts[tvIndex].getTag();
            if (tag != null) {
                if (tag.equals(emptyPrice)) {
                    priceTexts[tvIndex].setText("");
                    priceTexts[tvIndex].setBackground(null);
                }
            }

            else if (indexMap[tvIndex] != -1) {
                priceTexts[tvIndex].setText(outboundDates.get(indexMap[tvIndex]));
                priceTexts[tvIndex].setBackgroundDrawable(getResources().getDrawable(R.drawable.completed_shape));
            }
        }
        pricesTable.addView(row);
    }

    /**
     * prIndex picks the matrix row and [startIndex, endIndex) the columns, so each row needs at
     * least endIndex entries. Page 0 takes subList(5, 7), so flights.get(0) is column 5.
     */
    public void fillPriceCells(final View row, TableLayout pricesTable, final int pagePosition, MyTextView[] priceTexts, final int startIndex, final int endIndex, int prIndex) {
        for (int tvIndex = 0; tvIndex < priceTexts.length; tvIndex++) {
            // INVISIBLE rather than GONE keeps the cell's space, so the remaining cells stay under
            // their header dates.
            if (priceTexts[tvIndex].getTag() != null && priceTexts[tvIndex].getTag().toString().equals(invisibleTag))
                priceTexts[tvIndex].setVisibility(View.INVISIBLE);
        }
        List<FlightMatrixModel> flights = flightMatrix.get(prIndex).subList(startIndex, endIndex);

        switch (pagePosition) {
            case 0:
                // A zero charge shows emptyPrice with no tag; otherwise the charge is shown
                // divided by ten and the model becomes the tag the click handler reads.
                if (flights.get(0).totalChargeable == 0)
                    priceTexts[0].setText(emptyPrice);
                else {
                    priceTexts[0].setText(GeneralPLS.formatNumber(flights.get(0).totalChargeable / 10));
                    priceTexts[0].setTag(flights.get(0));
                }
                if (flights.get(1).totalChargeable == 0)
                    priceTexts[1].setText(emptyPrice);
                else {
                    priceTexts[1].setText(GeneralPLS.formatNumber(flights.get(1).totalChargeable / 10));
                    priceTexts[1].setTag(flights.get(1));
                }
                break;

            case 1:
                // Row 3 is the searched return day and cell 1 on this page is column 3, the
                // searched departure day, so this cell is the searched pair.
                if (prIndex == 3) {
                    priceTexts[1].setTextColor(getResources().getColor(R.color.googpePlus));
                }
                if (flights.get(0).totalChargeable == 0)
                    priceTexts[0].setText(emptyPrice);
                else {
                    priceTexts[0].setText(GeneralPLS.formatNumber(flights.get(0).totalChargeable / 10));
                    priceTexts[0].setTag(flights.get(0));
                }
                if (flights.get(1).totalChargeable == 0)
                    priceTexts[1].setText(emptyPrice);
                else {
                    priceTexts[1].setText(GeneralPLS.formatNumber(flights.get(1).totalChargeable / 10));
                    priceTexts[1].setTag(flights.get(1));
                }
                if (flights.get(2).totalChargeable == 0)
                    priceTexts[2].setText(emptyPrice);
                else {
                    priceTexts[2].setText(GeneralPLS.formatNumber(flights.get(2).totalChargeable / 10));
                    priceTexts[2].setTag(flights.get(2));
                }
                break;

            case 2:
                // Fares go into cells 1 and 2 because cell 0 is hidden on this page.
                if (flights.get(0).totalChargeable == 0)
                    priceTexts[1].setText(emptyPrice);
                else {
                    priceTexts[1].setText(GeneralPLS.formatNumber(flights.get(0).totalChargeable / 10));
                    priceTexts[1].setTag(flights.get(0));
                }
                if (flights.get(1).totalChargeable == 0)
                    priceTexts[2].setText(emptyPrice);
                else {
                    priceTexts[2].setText(GeneralPLS.formatNumber(flights.get(1).totalChargeable/10));
                    priceTexts[2].setTag(flights.get(1));
                }
                break;
        }

        pricesTable.addView(row);
    }

    /**
     * Builds a new search from the current one's passengers, destination, search type and trip
     * mode, the calendar response's flight type and the tapped cell's dates, saves it and returns
     * its cache id. A date that fails to parse is only logged and stays unset in the saved search.
     */
    public long createSearchId(FlightMatrixModel flight) {
        FlightSearch searchModel = new FlightSearch();
        searchModel.destinationInformation = this.searchParams.destinationInformation;
        searchModel.adultCount = this.searchParams.adultCount;
        searchModel.childCount = this.searchParams.childCount;
        searchModel.infantCount = this.searchParams.infantCount;
        searchModel.flightType = this.flightType;
        searchModel.searchType = this.searchParams.searchType;
        searchModel.tripMode = this.searchParams.tripMode;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            searchModel.departDate = format.parse(flight.departDate);
            // For one-way trips the cell's returnDate is never read.
            if (searchModel.tripMode == TripMode.RoundTrip)
                searchModel.returnDate = format.parse(flight.returnDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long searchId = GeneralPLS.saveToSQLiteCache(searchModel, ProductType.fromValue(searchModel.searchType));

        return searchId;
    }

    /**
     * Returns null for null; otherwise the first character of the day name, the day number and the
     * month name, separated by spaces.
     */
    public String formatDateLabel(String date) {
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date standardDate = null;
            try {
                standardDate = (Date) format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            CalendarDate formatedDate = new CalendarDate(standardDate);

            date = formatedDate.dayName.substring(0, 1) + " " + formatedDate.getDay() + " " + formatedDate.monthName;
        }
        return date;
    }

    public void loadCalendar() {
        // Blocks the screen until onResponse dismisses the dialog; this fragment is passed as the
        // listener that receives the result.
        progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.please_wait));

        PreciousRequestModel request = new PreciousRequestModel();
        // The calendar is asked for under the current search id.
        request.setFSL_Id(IdGenerator.currentSearchId());

        requestTask = new ApiRequest(this, RequestType.SearchFlightCalendar);
        requestTask.send(request);
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
        // On failure handleResult reports it and only the dialog is dismissed, leaving the pager
        // empty.
        switch (requestType) {
            case SearchFlightCalendar:
                GeneralPLS.handleResult(getActivity(), resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    response = (PreciousResponseModel) result;

                    // Order matters: the labels and matrix must be set before setupPager, and
                    // cheapestFare before the pages run styleRowsAndHighlight.
                    loadDateRanges(response.departDate, response.returnDate);

                    String cityName = response.destinationCityName;
                    flightType = response.flightType;
                    String departDate = response.departDate;
                    String returnDate = response.returnDate;
                    flightMatrix = response.flightMatrix;

                    //Find the cheapest fare
                    cheapestFare = findCheapestFare();

                    setupPager();
                    // With a limit of 1 and page 1 current, both neighbours are kept, so all three
                    // pages are built and selectedIndex is settled right away.
                    viewPager.setOffscreenPageLimit(1);
                    // Page 1 is the one centered on the searched dates.
                    viewPager.setCurrentItem(1);
                }
                progressDialog.dismiss();
                break;
        }
    }

    /**
     * Builds seven labels for each date at offsets -3 to +3, so index 3 is the base day. A null
     * date leaves its list untouched, so returnDates stays null for one-way responses. A parse
     * failure is only logged and stops building.
     */
    public void loadDateRanges(String departDate, String returnDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date;
            Calendar c;
            if (departDate != null) {
                date = (Date) sdf.parse(departDate);
                c = Calendar.getInstance();
                outboundDates = new ArrayList<>();
                for (int i = -3; i < 4; i++) {
                    // Resetting to the base day on every pass keeps offsets from adding up;
                    // without it the labels would drift further each step.
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_YEAR, i);
                    outboundDates.add(formatDateLabel(sdf.format(c.getTime())));
                }
            }
            if (returnDate != null) {
                date = (Date) sdf.parse(returnDate);
                c = Calendar.getInstance();
                returnDates = new ArrayList<>();
                for (int r = -3; r < 4; r++) {
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_YEAR, r);
                    returnDates.add(formatDateLabel(sdf.format(c.getTime())));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.d("AAAA", departDate);
    }

    @Override
    public void onClick(View v) {
        // Next and previous move one page from the current one; today jumps to selectedIndex.
        switch (v.getId()) {
            case R.id.nextButton:
                viewPager.setCurrentItem(getPageAtOffset(1), true);
                break;

            case R.id.prevButton:
                viewPager.setCurrentItem(getPageAtOffset(-1), true);
                break;

            case R.id.todayButton:
                viewPager.setCurrentItem(selectedIndex, true);
                break;
        }
    }

    public final int getPageAtOffset(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * Returns the row's three cells as price_1, price_2, price_3; setupPager and fillPriceCells
     * address cells by these indexes.
     */
    public MyTextView[] findPriceViews(View priceContainer) {
        MyTextView[] elements = new MyTextView[3];
        MyTextView firstDayText = (MyTextView) priceContainer.findViewById(R.id.price_1);
        MyTextView middleDayText = (MyTextView) priceContainer.findViewById(R.id.price_2);
        MyTextView lastDayText = (MyTextView) priceContainer.findViewById(R.id.price_3);
        elements[0] = firstDayText;
        elements[1] = middleDayText;
        elements[2] = lastDayText;

        return elements;
    }

    //Price summary class
    public static class PriceSummary {
        public int pageIndex;
        public int dayIndex;

        public double price;
        public String date;

        public static double getPrice(PriceSummary priceSummary) {return priceSummary.price; }
        public static double setPrice(PriceSummary priceSummary, double price) {return priceSummary.price = price; }

        public static int setDayIndex(PriceSummary priceSummary, int index) {return priceSummary.dayIndex = index; }

        public static String setDate(PriceSummary priceSummary, String date) {return priceSummary.date = date; }
        public static int setPageIndex(PriceSummary priceSummary, int index) {return priceSummary.pageIndex = index; }
    }

    /**
     * Walks every cell row by row, keeping the lowest non-zero totalChargeable; only a strictly
     * lower charge replaces it, so ties keep the first one found. It needs at least one row with
     * one cell.
     */
    public PriceSummary findCheapestFare() {
        PriceSummary priceSummary = new PriceSummary();
        double compareValue = flightMatrix.get(0).get(0).totalChargeable;
        PriceSummary.setPrice(priceSummary, flightMatrix.get(0).get(0).totalChargeable);
        PriceSummary.setDate(priceSummary, flightMatrix.get(0).get(0).departDate);
        PriceSummary.setDayIndex(priceSummary, 0);
        PriceSummary.setPageIndex(priceSummary, 0);
        for (int pageIndex = 0; pageIndex < flightMatrix.size(); pageIndex++) {
            for (int dayIndex = 0; dayIndex < flightMatrix.get(pageIndex).size(); dayIndex++) {
                // Until a non-zero fare is known, each cell is adopted, zero or not. With charges
                // 0, 0, 500, 300 it adopts both zeros, then 500, then 300 replaces it. If all are
                // zero, the last cell wins with price 0.
                if (compareValue == 0) {
                    compareValue = flightMatrix.get(pageIndex).get(dayIndex).totalChargeable;
                    priceSummary = new PriceSummary();
                }
                else if (flightMatrix.get(pageIndex).get(dayIndex).totalChargeable == 0) {
                    continue;
                }
                else if (flightMatrix.get(pageIndex).get(dayIndex).totalChargeable < compareValue) {
                    compareValue = flightMatrix.get(pageIndex).get(dayIndex).totalChargeable;
                    priceSummary = new PriceSummary();
                }
                else {
                    // Not cheaper than the current fare
                    continue;
                }
                // Reached only when a cell was adopted; fills the fresh summary made above.
                PriceSummary.setPrice(priceSummary, flightMatrix.get(pageIndex).get(dayIndex).totalChargeable);
                PriceSummary.setDate(priceSummary, flightMatrix.get(pageIndex).get(dayIndex).departDate);
                PriceSummary.setDayIndex(priceSummary, dayIndex);
                PriceSummary.setPageIndex(priceSummary, pageIndex);
            }
        }

        return priceSummary;
    }
}
