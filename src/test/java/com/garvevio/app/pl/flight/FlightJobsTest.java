package com.garvevio.app.pl.flight;

import static com.garvevio.apiserver.StandInServer.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.FlightsActivity;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.activities.UrlHandlerActivity;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MySpinner;
import com.garvevio.app.pl.general.HomeFragment;
import com.garvevio.app.pl.general.MyDatePicker;
import com.garvevio.app.pl.general.PersianDatePickingTest;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.BookFlight.BookFlightRequest;
import com.garvevio.model.service.BookFlight.BookFlightResponse;
import com.garvevio.model.service.BookFlight.FlightReserveRequestModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.Passenger.PassengerModel;
import com.garvevio.model.service.SearchFlight.DestinationInformation;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightMatrixModel;
import com.garvevio.model.service.SearchFlight.FlightSearchResultModel;
import com.garvevio.model.service.SearchFlight.RefundPolicyRuleItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TravelerInfoGender;
import com.garvevio.model.service.enums.TripMode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The flight jobs from the home screen, as a user drives them, against the web API stand-in:
 * search, results and tabs, day change and price calendar, sort, filter and edit, rules and
 * details, passengers and booking, a changed fare, paying and the e-ticket; and the rules they
 * rest on (the search form's checks, the fare sums).
 */
@RunWith(RobolectricTestRunner.class)
public class FlightJobsTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** The results screen keeps its sort, filter and picks in static fields, which outlive a test. */
    @Before
    public void startWithoutAnEarlierSearchsSortFilterOrPicks() {
        // With these left set, a sort chosen in one test (SourceDepartTimeAsInt, say) or an
        // earlier request would shape the first results of the next test run in the same process.
        FlightsFragment.searchRequest = null;
        FlightsFragment.sortIndex = 0;
        AppState.selectedItems = null;
    }

    // ---- driving the screens

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
        // only what is already due, such as a fragment transaction a click just posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search for the first shown TextView whose text starts with the prefix; buttons
     * count too, being TextViews. Because every string starts with "", find(row, "") returns the
     * row's first shown TextView, which is what firstRow relies on.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The title of the first row of the results list. */
    private static String firstRow(FlightsActivity flights) {
        ViewGroup list = recycler(flights.findViewById(R.id.innerContainer));
        View row = list == null ? null : list.getChildAt(0);
        // Gives "" when no RecyclerView is found or the list has no rows yet, so callers can keep
        // polling firstRow inside an await condition.
        return row == null ? "" : ((TextView) find(row, "")).getText().toString();
    }

    /**
     * Depth-first, returning the first RecyclerView under the view, or null when there is none.
     */
    private static ViewGroup recycler(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView)
            return (ViewGroup) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        // Searches from the decor view, so dialogs attached to the activity's own window are
        // covered but a dialog's separate window is not; the rules test searches that window
        // itself.
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the text, or the nearest clickable view around it. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, view);
        // Labels are often plain TextViews inside a clickable row or button, so this climbs until
        // a clickable ancestor is found, stopping at the topmost View.
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    private static String day(Date date) {
        // Locale.ENGLISH keeps the digits Western, so dates read from results, the price calendar
        // and cached searches compare as plain yyyy-MM-dd strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /** The home's domestic (tab 0) or international (tab 1) flight form. */
    private static FlightSearchFragment form(HomeActivity home, int tab) {
        // Selecting the tab and then idling lets the pager attach its child fragments before they
        // are searched. The domestic and international forms are told apart by isInternational
        // rather than by position.
        HomeFragment homeFragment = (HomeFragment) home.getCurrentFragment();
        homeFragment.tabLayout.getTabAt(tab).select();
        idle(0);
        for (Fragment fragment : homeFragment.getChildFragmentManager().getFragments())
            if (fragment instanceof FlightSearchFragment && ((FlightSearchFragment) fragment).isInternational == (tab == 1))
                return (FlightSearchFragment) fragment;
        throw new AssertionError("no flight form on tab " + tab);
    }

    /** Picks a place on the place picker the form's row opens. */
    private static void place(HomeActivity home, FlightSearchFragment form, int row, String title) {
        form.getView().findViewById(row).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
        StandInServer.await(() -> shows(picker, title));
        tap(picker, title);
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the dates on the form's date picker (the return only for a round trip). */
    private static void dates(HomeActivity home, FlightSearchFragment form, Date depart, Date back) {
        // The picker fragment is looked up by its "date" tag after idling, since showing it is a
        // posted transaction.
        form.getView().findViewById(R.id.depart_date_row).performClick();
        idle(0);
        MyDatePicker picker = (MyDatePicker) home.getSupportFragmentManager().findFragmentByTag("date");
        PersianDatePickingTest.tapDay(picker.getView(), depart);
        if (back != null)
            PersianDatePickingTest.tapDay(picker.getView(), back);
        picker.getView().findViewById(R.id.btn_apply).performClick();
        idle(0);
    }

    /** Adds adults and children on the passenger screen the form's passenger row opens. */
    private static void passengers(HomeActivity home, FlightSearchFragment form, int moreAdults, int children) {
        // The counts are added to the screen's starting count. passengers(home, form, 1, 1) gives
        // two adults and one child, which the results header shows as three passengers.
        form.getView().findViewById(R.id.passenger_row).performClick();
        Intent count = shadowOf(home).getNextStartedActivityForResult().intent;
        BlankActivity screen = Robolectric.buildActivity(BlankActivity.class, count).setup().get();
        for (int i = 0; i < moreAdults; i++)
            screen.findViewById(R.id.adultPicker).findViewById(R.id.picker_plus).performClick();
        for (int i = 0; i < children; i++)
            screen.findViewById(R.id.childPicker).findViewById(R.id.picker_plus).performClick();
        screen.findViewById(R.id.confirmButton).performClick();
        shadowOf(home).receiveResult(count, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Submits the form and opens the results screen it starts, once the results show. */
    private static FlightsActivity results(HomeActivity home, FlightSearchFragment form) {
        // The form starts the results screen with a plain startActivity, so the started intent is
        // taken with getNextStartedActivity, not the for-result variant.
        form.getView().findViewById(R.id.submit_button).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static FlightsActivity open(Intent intent) {
        // The assertion fails early with a clear message when the form started something else,
        // such as the picker it reopens on an invalid search.
        assertEquals(FlightsActivity.class.getName(), intent.getComponent().getClassName());
        FlightsActivity flights = Robolectric.buildActivity(FlightsActivity.class, intent).setup().get();
        // Waiting for a "Select" button means at least one result row is shown; a search with no
        // results would wait here, which is why the no-results check builds its screen directly.
        StandInServer.await(() -> flights.getCurrentFragment() instanceof FlightsFragment && shows(flights, "Select"));
        return flights;
    }

    /**
     * Tab 0 is the domestic form, tab 1 the international one; a null back date makes the search
     * one way.
     */
    private static FlightsActivity search(int tab, String from, String to, Date depart, Date back) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FlightSearchFragment form = form(home, tab);
        place(home, form, R.id.origin_row, from);
        place(home, form, R.id.destination_row, to);
        ((RadioGroup) form.getView().findViewById(R.id.trip_mode_button_group)).check(back == null ? R.id.oneway_mode : R.id.round_trip_mode);
        dates(home, form, depart, back);
        return results(home, form);
    }

    // ---- a booking made on the stand-in, as the passenger screen leaves it

    /** One adult on the flight, days ahead; its FSL id. MyBookingsTest books through it too. */
    public static String bookOnStandIn(StandInServer server, String from, String to, String flightNumber, int days) {
        // One adult on a one-way domestic flight, the same shape as a search made with the form's
        // defaults.
        SearchFlightRequest request = new SearchFlightRequest();
        request.ADT = 1;
        request.flightType = FlightType.DomesticFlight;
        request.tripMode = TripMode.Oneway;
        DestinationInformation leg = new DestinationInformation();
        leg.OriginLocationAirPortCode = from;
        leg.DestinationLocationAirPortCode = to;
        leg.DepartureDate = inDays(days);
        request.DestinationInformationList = new ArrayList<>(Collections.singletonList(leg));
        // The POST answers with the new search's id in Data, and every later call carries it as
        // FSL_Id.
        String searchId = ((GenericResponse<?>) server.call(RequestType.SearchFlightPost, request).result).Data.toString();
        IdGenerator.setId(searchId); // as the search's waiting screen keeps it
        SearchFlightGetRequest get = new SearchFlightGetRequest();
        get.FSL_Id = searchId;
        get.PagingModel = new GridPagingModel();
        get.PagingModel.Page = 1;
        get.PagingModel.Size = 30;
        FlightItemModel flight = null;
        // Matches on the first segment of the first leg. When several items carry the flight
        // number, as one flight offered in two cabins does, the last one in the list is kept.
        for (FlightItemModel item : ((FlightSearchResultModel) server.call(RequestType.SearchFlightGet, get).result).ResultModel.ItemList)
            if (flightNumber.equals(item.Items[0].Segments[0].FlightNumber))
                flight = item;
        FlightReserveRequestModel reserve = new FlightReserveRequestModel();
        reserve.FSL_Id = searchId;
        reserve.CombinationID = flight.CombinationID;
        reserve.RecommendationID = flight.RecommendationID;
        // The reserve call has to come before booking, in the same order the detail screen's
        // "Continue booking" uses.
        server.call(RequestType.ReserveFlight, reserve);
        PassengerInfoModel passenger = new PassengerInfoModel();
        passenger.PassengerType = PassengerType.ADT;
        passenger.Psg_Title = NamePrefix.Mr;
        passenger.GivenName = "Reza";
        passenger.SurName = "Karimi";
        passenger.NationalCode = "0012345679";
        // Born about thirty years ago, ignoring leap days, so the passenger counts as an adult.
        passenger.BirthDateAsDate = inDays(-365 * 30);
        BookFlightRequest book = new BookFlightRequest();
        book.FSL_Id = searchId;
        book.PassengerModel = new PassengerModel();
        book.PassengerModel.PassengerInfo = new ArrayList<>(Collections.singletonList(passenger));
        book.PassengerModel.ContactInfoModel = new ContactInfoModel();
        book.PassengerModel.ContactInfoModel.Email = "reza@example.org";
        book.PassengerModel.ContactInfoModel.PhoneNumber = "09120000002";
        // The booking's FSL id is what the booking screens open with, through their "FSLId" extra.
        return ((BookFlightResponse) server.call(RequestType.BookingFlight, book).result).FSL_Id;
    }

    private static BookingActivity bookingPage(Intent intent) {
        // setup creates, starts and resumes the screen; idle(0) then runs the work it posted while
        // doing so.
        BookingActivity page = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
        idle(0);
        return page;
    }

    private static BookingActivity payPage(String fslId) {
        BookingActivity page = bookingPage(new Intent().putExtra("FSLId", fslId));
        StandInServer.await(() -> shows(page, "Booked"));
        return page;
    }

    // ---- the jobs

    @Test
    public void aDomesticRoundTripShowsTheDeparturesThenTheReturnsInTheirOwnTab() {
        // Departure on day 3 and return on day 6, both on the domestic tab.
        FlightsActivity flights = search(0, "Tehran", "Mashhad", inDays(3), inDays(6));

        // The departures tab: three Tehran-Mashhad flights, one of them in two cabins.
        assertTrue(shows(flights, "۴ flights"));
        assertTrue(shows(flights, "Iran Aseman 18:40"));
        assertTrue(shows(flights, "Iran Air 07:30"));
        assertFalse(shows(flights, "Qeshm Air"));

        // Picking a departure switches to the returns tab, which loads on its own, so the test
        // waits for a return flight's title.
        tap(flights, "Select");
        StandInServer.await(() -> shows(flights, "Qeshm Air 21:10"));
        assertTrue(shows(flights, "۴ flights"));
        assertEquals("Qeshm Air 21:10", firstRow(flights));
        assertFalse(shows(flights, "Iran Air 07:30"));
        assertEquals(1, ((FlightsFragment) flights.getCurrentFragment()).selectedTab);
    }

    @Test
    public void theNextDayAndAPriceCalendarDayOpenTheSearchOnThatDay() {
        FlightsActivity flights = search(0, "Tehran", "Kish", inDays(5), null);
        assertTrue(shows(flights, "۱ flights"));

        // "Next day" stores a copy of the search in the SQLite cache and starts a new results
        // screen that carries only the cache id, under "SearchCID".
        tap(flights, "Next day");
        Intent nextDay = shadowOf(flights).getNextStartedActivity();
        FlightSearch shifted = (FlightSearch) GeneralPLS.loadFromSQLiteCache(nextDay.getLongExtra("SearchCID", 0));
        // Day 5 moves to day 6.
        assertEquals(day(inDays(6)), day(shifted.departDate));
        FlightsActivity next = open(nextDay);
        assertTrue(shows(next, "Iran Aseman 09:20"));

        tap(next, "Price calendar");
        PreciousCalendarFragment calendar = (PreciousCalendarFragment) next.getCurrentFragment();
        // The matrix arrives asynchronously; the extra idle then runs the cell building posted
        // after the response.
        StandInServer.await(() -> calendar.response != null);
        idle(500);
        // A one-way search gets one row of seven days; every day has the same cheapest fare.
        assertEquals(1, calendar.flightMatrix.size());
        assertEquals(7, calendar.flightMatrix.get(0).size());
        // Cells show the cheapest fare's price divided by ten, formatted as formatNumber does.
        // With every day at the same fare, find returns the first matching cell in layout order,
        // and its tag holds that day's matrix entry.
        View cell = find(next.getWindow().getDecorView(), GeneralPLS.formatNumber(calendar.cheapestFare.price / 10));
        FlightMatrixModel picked = (FlightMatrixModel) cell.getTag();
        cell.performClick();
        FlightSearch onThatDay = (FlightSearch) GeneralPLS.loadFromSQLiteCache(shadowOf(next).getNextStartedActivity().getLongExtra("SearchCID", 0));
        // Matrix dates are strings whose first ten characters are yyyy-MM-dd, which compares
        // directly with day().
        assertEquals(picked.departDate.substring(0, 10), day(onThatDay.departDate));
    }

    @Test
    public void internationalResultsWithAChildAreSortedFilteredAndTheSearchEdited() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FlightSearchFragment form = form(home, 1);
        place(home, form, R.id.origin_row, "Tehran - Imam");
        place(home, form, R.id.destination_row, "Istanbul");
        passengers(home, form, 1, 1);
        dates(home, form, inDays(4), inDays(9));
        FlightsActivity flights = results(home, form);
        // One adult to start with, plus one more adult and one child, makes three.
        assertTrue(shows(flights, "Tehran to Istanbul, ۳ passengers"));
        assertTrue(shows(flights, "۴ flights"));
        // Cheapest first: Mahan Air's 14:00 leaves later than Turkish Airlines' 09:40.
        assertTrue(firstRow(flights).startsWith("Mahan Air 14:00"));

        tap(flights, "Sort");
        idle(0);
        tap(flights, "Earliest departure");
        // Choosing a sort only marks it; the apply button reruns the search, and the await covers
        // the new page coming back.
        flights.findViewById(R.id.btn_sew_apply).performClick();
        idle(600);
        StandInServer.await(() -> shows(flights, "Select") && firstRow(flights).startsWith("Turkish Airlines 09:40"));
        // The sort is kept in the static request, which is why the @Before method clears it.
        assertEquals("SourceDepartTimeAsInt", FlightsFragment.searchRequest.PagingModel.SortColumn);

        tap(flights, "Filter");
        // The filter screen is started for a result; its choices reach the results only through
        // the receiveResult below.
        Intent filter = shadowOf(flights).getNextStartedActivityForResult().intent;
        BlankActivity filters = Robolectric.buildActivity(BlankActivity.class, filter).setup().get();
        StandInServer.await(() -> shows(filters, "Turkish Airlines"));
        tap(filters, "Turkish Airlines");
        tap(filters, "Apply");
        shadowOf(flights).receiveResult(filter, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // Three round trips fly Turkish Airlines one way or both.
        StandInServer.await(() -> shows(flights, "۳ flights"));

        tap(flights, "Edit search");
        idle(0);
        // The edit form lives in the results fragment's child manager under "editSearch" and is
        // shown as a dialog, prefilled from the running search.
        FlightSearchFragment edit = (FlightSearchFragment) ((FlightsFragment) flights.getCurrentFragment()).getChildFragmentManager().findFragmentByTag("editSearch");
        assertTrue(edit.getShowsDialog());
        assertEquals("Istanbul - Istanbul Airport (IST)", edit.destinationText.getText().toString());
        // Two adults and one child, as chosen on the home form.
        assertEquals("2 adult(s), 1 child(ren)", edit.passengerSummary.getText().toString());
        assertEquals(TripMode.RoundTrip, edit.getTripMode());
    }

    @Test
    public void aFlightsRulesAndTheDetailsOfBothLegsWithTheirSum() {
        FlightsActivity flights = search(0, "Tehran", "Mashhad", inDays(3), inDays(6));

        // The cheapest departure is a charter.
        tap(flights, "Rules");
        idle(0);
        // The rules dialog belongs to the results fragment's child manager under "rules", and its
        // text lives in the dialog's own window.
        FlightRulesDialog rules = (FlightRulesDialog) ((FlightsFragment) flights.getCurrentFragment()).getChildFragmentManager().findFragmentByTag("rules");
        StandInServer.await(() -> find(rules.getDialog().getWindow().getDecorView(), "Charter tickets are not refundable.") != null);
        // A flight without rules gets an empty list.
        GenericResponse<List<RefundPolicyRuleItemModel>> none = new GenericResponse<>();
        none.Status = ResponseStatus.Success;
        none.Data = new ArrayList<>();
        rules.onResponse(RequestType.GetFlightRules, ResultStatus.Success, none);
        rules.dismiss();
        idle(0);

        // The first Select picks the departure; the second, after the returns load, picks the
        // return and opens the details of both legs.
        tap(flights, "Select");
        StandInServer.await(() -> shows(flights, "Qeshm Air 21:10"));
        tap(flights, "Select");
        idle(600);
        assertTrue(flights.getCurrentFragment() instanceof FlightDetailFragment);
        assertTrue(shows(flights, "EP3711"));
        assertTrue(shows(flights, "QB1225"));
        assertTrue(shows(flights, "This is a charter flight"));
        // 1,290,000 out and 1,180,000 back.
        assertEquals("۲٬۴۷۰٬۰۰۰", ((TextView) flights.findViewById(R.id.totalPriceText)).getText().toString());
    }

    /** The screen turned: the activity is built again from what it saved. */
    private static ActivityController<FlightsActivity> turn(FlightsActivity flights) {
        // Saves the state as the system would on a rotation, then creates a new activity with the
        // same intent from that bundle. It is only created, so the caller must start or destroy
        // it.
        Bundle state = new Bundle();
        flights.onSaveInstanceState(state);
        return Robolectric.buildActivity(FlightsActivity.class, flights.getIntent()).create(state);
    }

    @Test
    public void turningTheScreenKeepsThePagesBehindAndTheOpenRules() {
        FlightsActivity flights = search(0, "Tehran", "Mashhad", inDays(3), null);
        tap(flights, "Select");
        idle(600);
        assertTrue(flights.getCurrentFragment() instanceof FlightDetailFragment);
        ActivityController<FlightsActivity> turned = turn(flights);
        // Index 1 of the rebuilt stack is the page opened after the results, so the details page
        // is rebuilt behind the results rather than lost.
        assertTrue(turned.get().fragmentStack.get(1) instanceof FlightDetailFragment);
        // The rebuilt activity is destroyed before a second search so its restarted search does
        // not run alongside the next one.
        turned.destroy();

        // The turned screen starts its search again, so the rules are opened on a new one.
        flights = search(0, "Tehran", "Mashhad", inDays(3), null);
        tap(flights, "Rules");
        idle(0);
        // Starting the rebuilt screen with the rules dialog open must not throw; the test asserts
        // nothing further.
        turn(flights).start();
    }

    @Test
    public void passengersFromASavedTravellerAndByHandAreBooked() {
        // The saved traveller is added through the API for the logged-in user, so the passenger
        // form's traveller list offers it.
        int userId = server.logIn("reza@example.org");
        TravelerItemModel saved = new TravelerItemModel();
        saved.UserId = userId;
        saved.GivenName = "Sara";
        saved.SurName = "Karimi";
        saved.GivenNameFa = "سارا";
        saved.SurNameFa = "کریمی";
        saved.NationalCode = "0012345679";
        saved.Gender = TravelerInfoGender.Female;
        saved.BirthDate = inDays(-365 * 28);
        server.call(RequestType.TravelerAddEdit, saved);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FlightSearchFragment form = form(home, 0);
        place(home, form, R.id.origin_row, "Tehran");
        place(home, form, R.id.destination_row, "Mashhad");
        passengers(home, form, 1, 0);
        dates(home, form, inDays(3), null);
        FlightsActivity flights = results(home, form);
        View iranAir = find(flights.findViewById(R.id.innerContainer), "Iran Air 07:30");
        // The title is nested inside the row; climbing until an ancestor holds mainButton reaches
        // the row's own button, not another row's.
        while (iranAir.findViewById(R.id.mainButton) == null)
            iranAir = (View) iranAir.getParent();
        iranAir.findViewById(R.id.mainButton).performClick();
        idle(600);

        // Booking needs a log-in: the log-in screen opens and then the reservation goes on.
        tap(flights, "Continue booking");
        // Booking while logged out starts the log-in screen for a result; the reservation goes on
        // only after that result returns to the results screen.
        Intent logIn = shadowOf(flights).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logIn).setup().get();
        ((MyEditText) login.findViewById(R.id.username)).setText("reza@example.org");
        ((MyEditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        StandInServer.await(login::isFinishing);
        shadowOf(flights).receiveResult(logIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The passenger list shows the account's e-mail as the contact once it loads after the
        // log-in.
        StandInServer.await(() -> flights.getCurrentFragment() instanceof PassengerInfoFragment && shows(flights, "reza@example.org"));
        PassengerInfoFragment list = (PassengerInfoFragment) flights.getCurrentFragment();

        // The first adult from the saved traveller.
        BlankActivity first = passengerForm(flights, list.adultViews.get(0));
        PassengerInfoInputFragment firstForm = (PassengerInfoInputFragment) first.getCurrentFragment();
        // The traveller list loads asynchronously; index 1 is chosen only after it is set, and the
        // await on the given name proves the saved traveller filled the form.
        StandInServer.await(() -> firstForm.travelers != null);
        ((MySpinner) first.findViewById(R.id.spinner_traveler_selection_list)).setSelection(1);
        StandInServer.await(() -> "Sara".equals(firstForm.givenNameInput.getText().toString()));
        saveForm(flights, first);

        // The second adult by hand.
        BlankActivity second = passengerForm(flights, list.adultViews.get(1));
        PassengerInfoInputFragment secondForm = (PassengerInfoInputFragment) second.getCurrentFragment();
        secondForm.givenNameInput.setText("Reza");
        secondForm.surNameInput.setText("Karimi");
        secondForm.givenNameFaInput.setText("رضا");
        secondForm.surNameFaInput.setText("کریمی");
        ((MyEditText) second.findViewById(R.id.et_passenger_national_code)).setText("0499370899");
        ((android.widget.CompoundButton) second.findViewById(R.id.radio_passenger_gender_male)).setChecked(true);
        second.findViewById(R.id.btn_passenger_action_2).performClick();
        idle(0);
        // The birth date picker is the form's first child fragment once its button is pressed and
        // the transaction has run.
        MyDatePicker birth = (MyDatePicker) secondForm.getChildFragmentManager().getFragments().get(0);
        birth.selectDate(inDays(-365 * 31));
        birth.getView().findViewById(R.id.btn_apply).performClick();
        // Each passenger form is saved right after it is opened, so the edit field still holds
        // that form's request intent.
        saveForm(flights, second);
        assertTrue(shows(flights, "سارا کریمی"));
        assertTrue(shows(flights, "رضا کریمی"));

        // Booking finishes the results screen and starts the booking screen in mode 0, the payment
        // view, carrying the new booking.
        flights.findViewById(R.id.detailButton).performClick();
        StandInServer.await(flights::isFinishing);
        Intent booked = shadowOf(flights).getNextStartedActivity();
        assertEquals(BookingActivity.class.getName(), booked.getComponent().getClassName());
        assertEquals(0, booked.getIntExtra("Mode", 0));
        BookingActivity page = bookingPage(booked);
        StandInServer.await(() -> shows(page, "Booked"));
        assertTrue(shows(page, "Sara"));
        assertTrue(shows(page, "Reza"));
    }

    /**
     * The request intent of the passenger form opened last. passengerForm sets it and saveForm
     * returns its result, so the two calls must come in pairs.
     */
    private Intent edit;

    private BlankActivity passengerForm(FlightsActivity flights, View passengerRow) {
        passengerRow.performClick();
        edit = shadowOf(flights).getNextStartedActivityForResult().intent;
        BlankActivity form = Robolectric.buildActivity(BlankActivity.class, edit).setup().get();
        idle(0);
        return form;
    }

    private void saveForm(FlightsActivity flights, BlankActivity form) {
        form.findViewById(R.id.btn_passenger_submit_and_continue).performClick();
        // A rejected form would not set RESULT_OK, so the test fails here rather than on a missing
        // name later.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(flights).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle(0);
        // Drains the screens recorded so far, so the later getNextStartedActivity after booking
        // sees only the booking screen.
        while (shadowOf(flights).getNextStartedActivity() != null)
            ; // the screens started so far
    }

    @Test
    public void aRaisedFareIsAcceptedBeforePaying() {
        server.logIn("reza@example.org");
        // The Iran Aseman charter costs 15% more when it is booked.
        String fslId = bookOnStandIn(server, "THR", "MHD", "3711", 3);

        // Mode 1 opens the price-change notice instead of the payment view.
        BookingActivity notice = bookingPage(new Intent().putExtra("FSLId", fslId).putExtra("Mode", 1));
        StandInServer.await(() -> shows(notice, "New price"));
        assertTrue(shows(notice, "۱٬۲۹۰٬۰۰۰"));
        assertTrue(shows(notice, "۱٬۴۸۳٬۵۰۰"));

        // Accepting the new price finishes the notice and starts the payment view for the same
        // booking.
        notice.findViewById(R.id.btn_book).performClick();
        StandInServer.await(notice::isFinishing);
        Intent paying = shadowOf(notice).getNextStartedActivity();
        assertEquals(fslId, paying.getStringExtra("FSLId"));
        BookingActivity page = bookingPage(paying);
        StandInServer.await(() -> shows(page, "Booked"));
        assertEquals("۱٬۴۸۳٬۵۰۰", ((TextView) page.findViewById(R.id.total_price)).getText().toString());
    }

    @Test
    public void payingWithoutCreditOpensTheGatewayAndWithCreditShowsTheTicket() {
        int userId = server.logIn("reza@example.org");
        String fslId = bookOnStandIn(server, "THR", "MHD", "451", 3);
        BookingActivity page = payPage(fslId);

        page.findViewById(R.id.detailButton).performClick();
        StandInServer.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(page).getNextStartedActivity();
        assertEquals(UrlHandlerActivity.class.getName(), gateway.getComponent().getClassName());
        assertTrue(gateway.getDataString(), gateway.getDataString().contains("PriceCharge/MobileGateway?SL_Id=" + fslId));

        // With credit, the same button pays from the account and shows the e-ticket HTML in a web
        // view.
        server.api.accounts.addCredit(userId, 20000000);
        page.findViewById(R.id.detailButton).performClick();
        StandInServer.await(() -> page.getCurrentFragment() instanceof WebViewFragment);
        WebView ticket = ((WebViewFragment) page.getCurrentFragment()).webView;
        String html = shadowOf(ticket).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("IR451") && html.contains("Reza Karimi"));
        // The ticket cost 14,500,000 rials of the credit.
        assertEquals(5500000, server.api.accounts.byId.get(userId).credit, 0);
    }

    // ---- the rules the jobs rest on

    @Test
    public void theSearchFormRefusesTheSameOriginAndDestinationAMissingDateAndTooManyInfants() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FlightSearchFragment form = form(home, 0);
        place(home, form, R.id.origin_row, "Tehran");
        place(home, form, R.id.destination_row, "Tehran");

        // Same origin and destination: the submit reopens the place picker and shows the error
        // toast instead of starting a search.
        form.getView().findViewById(R.id.submit_button).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(home.getString(R.string.misc_error_for_main_search_button), ShadowToast.getTextOfLatestToast());

        dates(home, form, inDays(2), null);
        assertFalse(form.validateSearch());
        // The origin row's background is swapped for the error border while the places match.
        assertEquals(R.drawable.border_error_merged, shadowOf(form.originRow.getBackground()).getCreatedFromResId());
        place(home, form, R.id.destination_row, "Isfahan");
        assertTrue(form.validateSearch());
        // A round trip needs its return date too.
        ((RadioGroup) form.getView().findViewById(R.id.trip_mode_button_group)).check(R.id.round_trip_mode);
        assertFalse(form.validateSearch());
        // One way it goes; no flight flies Tehran-Isfahan, and the results say so.
        ((RadioGroup) form.getView().findViewById(R.id.trip_mode_button_group)).check(R.id.oneway_mode);
        form.getView().findViewById(R.id.submit_button).performClick();
        FlightsActivity none = Robolectric.buildActivity(FlightsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StandInServer.await(() -> shows(none, "No flights found for this day"));
        assertTrue(shows(none, "No results"));

        // More infants than adults: the passenger screen says so and stays open.
        form.getView().findViewById(R.id.passenger_row).performClick();
        Intent count = shadowOf(home).getNextStartedActivityForResult().intent;
        BlankActivity screen = Robolectric.buildActivity(BlankActivity.class, count).setup().get();
        // Two infants against the starting single adult is more infants than adults.
        screen.findViewById(R.id.infantPicker).findViewById(R.id.picker_plus).performClick();
        screen.findViewById(R.id.infantPicker).findViewById(R.id.picker_plus).performClick();
        screen.findViewById(R.id.confirmButton).performClick();
        // The screen stays open and its total line shows a message instead of returning a count.
        assertFalse(screen.isFinishing());
        assertFalse(((TextView) screen.findViewById(R.id.totalText)).getText().toString().isEmpty());
    }

    @Test
    public void aDiscountCodeLowersTheTotalUntilItIsRemoved() {
        server.logIn("reza@example.org");
        BookingActivity page = payPage(bookOnStandIn(server, "THR", "MHD", "451", 3));
        TextView total = page.findViewById(R.id.total_price);
        // The same flight 451 booking shown in the payment view's figures, in Persian digits.
        assertEquals("۱٬۴۵۰٬۰۰۰", total.getText().toString());

        ((TextView) page.findViewById(R.id.discount_code_input)).setText("NOSUCHCODE");
        page.findViewById(R.id.discount_button).performClick();
        StandInServer.await(() -> page.findViewById(R.id.discount_error).isShown());
        assertEquals("۱٬۴۵۰٬۰۰۰", total.getText().toString());

        ((TextView) page.findViewById(R.id.discount_code_input)).setText("WELCOME10");
        page.findViewById(R.id.discount_button).performClick();
        // The discount row shows only while a code is applied.
        StandInServer.await(() -> page.findViewById(R.id.discount_row).isShown());
        // A tenth off: 145,000 of 1,450,000.
        assertEquals("۱۴۵٬۰۰۰", ((TextView) page.findViewById(R.id.discount_amount)).getText().toString());
        // 1,450,000 less 145,000 is 1,305,000.
        assertEquals("۱٬۳۰۵٬۰۰۰", total.getText().toString());

        // With a code applied, the same button removes it, hiding the row and restoring the full
        // total.
        page.findViewById(R.id.discount_button).performClick();
        StandInServer.await(() -> !page.findViewById(R.id.discount_row).isShown());
        assertEquals("۱٬۴۵۰٬۰۰۰", total.getText().toString());
    }
}
