/*
 * Drives the train search and booking screens end to end under Robolectric against the
 * StandInServer rule. The helpers chain screens as a user would: trainTab builds HomeActivity on
 * its fourth tab, and search picks both stations through SearchActivity and accepts the date the
 * picker offers. results opens the TrainActivity a screen started and waits for its list, choose
 * goes from a row through the details (logging in when asked) to the passenger fragment, and book
 * opens BookingActivity. An activity started by another is built from its recorded intent with
 * open, and its result is handed back with returnResult. UserSession is static, so the one test
 * that sets testCid puts it back to zero.
 */
package com.garvevio.app.pl.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.activities.TrainActivity;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.TokenManager;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.pl.HorizontalNumberPicker;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyCheckBox;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.general.HomeFragment;
import com.garvevio.app.pl.general.MyDatePicker;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.rey.material.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The train jobs from the start, as a user drives them against the web API stand-in: search from
 * the home's train tab, the results (next day, sort, filter, edit), the drawer logo's test mode,
 * and booking with passengers and meals up to the payment gateway or the e-ticket. Searches go
 * out for today and the tests look at the next day, whose trains have all still to leave.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainJourneyTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static void idle() {
        // 600 ms covers the half-second delay before the train details open, noted in choose, with
        // some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void layOut(Activity activity) {
        // Forces a measure and layout pass on the whole window at a fixed 1080 by 1920 pixels, so
        // that views built or placed only during layout, such as list rows, exist before byText
        // searches for them.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View byText(View view, String text) {
        // Depth-first search that returns the first shown TextView whose text equals the string
        // exactly; hidden views are skipped and null comes back when nothing matches, so callers
        // that chain performClick fail on a missing text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Opens the activity the screen started last and hands its result back when it finishes. */
    private static <T extends Activity> T open(FragmentActivity from, Class<T> type, Intent[] started) {
        // Takes the next started intent off the shadow's queue, so each call consumes one start;
        // the one-element array lets a caller keep the intent as the request for returnResult.
        started[0] = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static void returnResult(FragmentActivity to, Intent request, Activity finished) {
        // The finished screen must be finishing before its code and result intent are fed to the
        // caller's result handling with the original request; the idle afterwards lets the
        // caller's follow-up posts run.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static void pickStation(HomeActivity home, TrainSearchFragment form, int row, String station) {
        form.getView().findViewById(row).performClick();
        Intent[] request = new Intent[1];
        // The row tap starts the station picker; the test builds it from that intent and later
        // hands its result back to home.
        SearchActivity picker = open(home, SearchActivity.class, request);
        assertEquals("Find a station", picker.getTitle().toString());
        ViewGroup chips = picker.findViewById(R.id.flow_search_result);
        // The station chips arrive with a server reply, so the test waits for at least one before
        // searching them by text.
        StandInServer.await(() -> chips.getChildCount() > 0);
        byText(chips, station).performClick();
        returnResult(home, request[0], picker);
    }

    private static HomeActivity trainTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment tabs = (HomeFragment) home.getCurrentFragment();
        // Tab index 3 is the train tab, and form reads the same index from HomeFragment's
        // fragments, so the two must change together.
        tabs.tabLayout.getTabAt(3).select();
        idle();
        return home;
    }

    private static TrainSearchFragment form(HomeActivity home) {
        return (TrainSearchFragment) ((HomeFragment) home.getCurrentFragment()).fragments.get(3);
    }

    /** Fills the train tab (today, as the date picker offers) and runs the search. */
    private static TrainActivity search(HomeActivity home, String from, String to) {
        TrainSearchFragment form = form(home);
        pickStation(home, form, R.id.gps_origin, from);
        pickStation(home, form, R.id.gps_destination, to);
        // Opening the date picker and applying at once keeps the date it first offers, which for
        // this search is today.
        form.getView().findViewById(R.id.depart_date_button).performClick();
        idle();
        ((MyDatePicker) home.getSupportFragmentManager().findFragmentByTag("date")).getView().findViewById(R.id.btn_apply).performClick();
        idle();
        form.getView().findViewById(R.id.build_search).performClick();
        return results(home);
    }

    /** The results screen the given screen opened, once its list has loaded. */
    private static TrainActivity results(FragmentActivity from) {
        // The started intent is not kept, because nothing is handed back from a results screen.
        TrainActivity trains = open(from, TrainActivity.class, new Intent[1]);
        // The list is ready only when the current fragment is TrainsFragment, its list child
        // exists and the items have arrived; then the looper is idled and the window laid out so
        // rows can be found.
        StandInServer.await(() -> trains.getCurrentFragment() instanceof TrainsFragment && list(trains) != null
                && list(trains).getItems() != null);
        idle();
        layOut(trains);
        return trains;
    }

    private static ListFragment list(TrainActivity trains) {
        // findFragmentById gives null while the list fragment is not attached yet, which is why
        // the waits check list(trains) for null before reading its items.
        return (ListFragment) trains.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.listContainer);
    }

    private static List<String> shownTrains(TrainActivity trains) {
        List<String> shown = new ArrayList<>();
        // Names are taken in list order, so comparing with a fixed list checks the sort order as
        // well.
        for (Object item : list(trains).getItems())
            shown.add(((TrainItemModel) ((com.garvevio.app.bus.ListItem) item).getData()).TSP_Name);
        return shown;
    }

    private static TrainActivity nextDay(TrainActivity trains) {
        // nextDate starts a new TrainActivity instead of reloading this one, so results picks up
        // that new screen from the current one.
        trains.findViewById(R.id.nextDate).performClick();
        return results(trains);
    }

    @Test
    public void searchFromTheTrainTabShowsTheTrainsAndMovesToTheNextDay() {
        HomeActivity home = trainTab();
        TrainActivity today = search(home, "Tehran", "Mashhad");
        assertEquals("Tehran to Mashhad", today.getTitle().toString());
        // Today is the first day one may search: no previous day.
        assertTrue(!today.findViewById(R.id.prevDate).isEnabled());

        TrainActivity tomorrow = nextDay(today);
        // Tomorrow shows three trains, in the order Fadak, Safir, Raja.
        assertEquals(3, list(tomorrow).getTotalCount());
        assertEquals(java.util.Arrays.asList("Fadak", "Safir", "Raja"), shownTrains(tomorrow));
        assertTrue(tomorrow.findViewById(R.id.prevDate).isEnabled());

        tomorrow.findViewById(R.id.prevDate).performClick();
        // Going back a day from tomorrow opens another TrainActivity, whose date line must read
        // the same as the first results screen's.
        TrainActivity back = results(tomorrow);
        assertEquals(shown(today, R.id.date), shown(back, R.id.date));
    }

    @Test
    public void theSearchFormRefusesAMissingDateAndTheSameStationTwice() {
        HomeActivity home = trainTab();
        TrainSearchFragment form = form(home);
        // Only a destination: the origin is marked and nothing opens.
        pickStation(home, form, R.id.gps_destination, "Tehran");
        form.getView().findViewById(R.id.build_search).performClick();
        assertEquals("Please check the marked fields", ShadowToast.getTextOfLatestToast());
        // The origin field's background is now the one built from the error drawable resource.
        assertEquals(R.drawable.edittext_background_error, shadowOf(form.getView().findViewById(R.id.gps_origin).getBackground()).getCreatedFromResId());
        // With no intent started, no results screen was opened.
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the same station at both ends and no date yet, the search is still refused.
        pickStation(home, form, R.id.gps_origin, "Tehran");
        form.getView().findViewById(R.id.build_search).performClick();
        assertEquals("Please check the marked fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(false, form.validateInput());

        // With a date and two different stations the same form goes through.
        form.getView().findViewById(R.id.depart_date_button).performClick();
        idle();
        ((MyDatePicker) home.getSupportFragmentManager().findFragmentByTag("date")).getView().findViewById(R.id.btn_apply).performClick();
        idle();
        // With a date but the same station twice, validation still fails; only a different
        // destination makes it pass, and no search is built here.
        assertEquals(false, form.validateInput());
        pickStation(home, form, R.id.gps_destination, "Qom");
        assertEquals(true, form.validateInput());
    }

    @Test
    public void aRoundTripShowsEachLegOnItsOwnTabAndBothInTheDetails() {
        HomeActivity home = trainTab();
        TrainSearchFragment form = form(home);
        pickStation(home, form, R.id.gps_origin, "Tehran");
        pickStation(home, form, R.id.gps_destination, "Mashhad");
        form.getView().findViewById(R.id.round_trip).performClick();
        assertEquals(View.VISIBLE, form.returnDateContainer.getVisibility());
        // The dates as the range picker leaves them: millis in the fields' tags.
        long day = 24L * 3600 * 1000;
        form.departDateText.setTag(System.currentTimeMillis() + day);
        form.returnDateText.setTag(System.currentTimeMillis() + 3 * day);
        form.getView().findViewById(R.id.build_search).performClick();
        TrainActivity trains = results(home);
        assertEquals(java.util.Arrays.asList("Fadak", "Safir", "Raja"), shownTrains(trains));

        ListFragment departures = list(trains);
        ((View) byText(trains.getWindow().getDecorView(), "Raja 21:30").getParent().getParent()).findViewById(R.id.selectButton).performClick();
        // Comparing with the departures fragment by identity waits for the return list rather than
        // the old one.
        StandInServer.await(() -> list(trains) != departures && list(trains).getItems() != null);
        layOut(trains);
        assertEquals(java.util.Arrays.asList("Fadak", "Raja"), shownTrains(trains));
        ((View) byText(trains.getWindow().getDecorView(), "Raja 20:45").getParent().getParent()).findViewById(R.id.selectButton).performClick();
        idle();
        // After the second pick the details fragment comes up and lists both legs.
        StandInServer.await(() -> trains.getCurrentFragment() instanceof TrainDetailFragment);
        ViewGroup rows = ((TrainDetailFragment) trains.getCurrentFragment()).trainListLayout;
        assertEquals(2, rows.getChildCount());
        // The rows follow the trip order: the 21:30 outbound first, then the 20:45 return.
        assertEquals("21:30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_exitTimeShort)).getText().toString());
        assertEquals("20:45", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_exitTimeShort)).getText().toString());
    }

    @Test
    public void theResultsAreSortedFilteredAndTheSearchEdited() {
        TrainActivity trains = nextDay(search(trainTab(), "Tehran", "Mashhad"));

        trains.findViewById(R.id.sortButton).performClick();
        idle();
        TrainSortFragment sort = (TrainSortFragment) trains.getCurrentFragment();
        sort.radioButtons.get(2).performClick(); // arrival time
        trains.findViewById(R.id.btn_sew_apply).performClick();
        idle();
        // The sorted list is ready once Safir, the first by arrival time, heads it.
        StandInServer.await(() -> trains.getCurrentFragment() instanceof TrainsFragment && list(trains).getItems() != null
                && "Safir".equals(shownTrains(trains).get(0)));
        assertEquals(java.util.Arrays.asList("Safir", "Raja", "Fadak"), shownTrains(trains));

        trains.findViewById(R.id.filterButton).performClick();
        Intent[] request = new Intent[1];
        BlankActivity filter = open(trains, BlankActivity.class, request);
        // The filter checkboxes are built from a server reply, so the test waits until Fadak's box
        // is shown.
        StandInServer.await(() -> byText(filter.getWindow().getDecorView(), "Fadak") != null);
        ((MyCheckBox) byText(filter.getWindow().getDecorView(), "Fadak")).setChecked(true);
        filter.findViewById(R.id.rlFilterSearch).performClick();
        returnResult(trains, request[0], filter);
        // With only Fadak checked, the applied filter leaves a single train.
        StandInServer.await(() -> list(trains).getItems() != null && list(trains).getTotalCount() == 1);
        assertEquals(java.util.Arrays.asList("Fadak"), shownTrains(trains));

        // Edit search opens the form over the results, holding this search's stations.
        trains.findViewById(R.id.editButton).performClick();
        idle();
        // The edit form is a child fragment of the current fragment, found by its editSearch tag.
        TrainSearchFragment edit = (TrainSearchFragment) trains.getCurrentFragment().getChildFragmentManager().findFragmentByTag("editSearch");
        assertEquals("Tehran", edit.originText.getText().toString());
        assertEquals("Mashhad", edit.destinationText.getText().toString());
        edit.getView().findViewById(R.id.build_search).performClick();
        // Building the search from the edit form starts a new TrainActivity, which this test only
        // checks by class name.
        assertEquals(TrainActivity.class.getName(), shadowOf(trains).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerLogoOpensTheTestSearchResults() {
        HomeActivity home = trainTab();
        home.findViewById(R.id.drawer_header_logo_img).performClick();
        // While testCid is still 0, the logo only shows a toast.
        assertEquals("No test data", ShadowToast.getTextOfLatestToast());

        TrainActivity searched = search(home, "Tehran", "Isfahan");
        // testCid takes the search's SearchCID extra, or 0 when the extra is missing.
        UserSession.testCid = searched.getIntent().getLongExtra("SearchCID", 0);
        try {
            home.findViewById(R.id.drawer_header_logo_img).performClick();
            TrainActivity test = results(home);
            assertTrue(test.getIntent().getBooleanExtra("TestMode", false));
            assertEquals(list(searched).getTotalCount(), list(test).getTotalCount());
        } finally {
            UserSession.testCid = 0;
        }
    }

    /** Logs in from the screen the app opens for it, and hands the result back. */
    private void logInWhenAsked(FragmentActivity from) {
        // Uses Reza's credentials, so the calling test must have created that account on the
        // server.
        Intent[] request = new Intent[1];
        LoginActivity login = open(from, LoginActivity.class, request);
        ((MyEditText) login.findViewById(R.id.username)).setText("reza@example.org");
        ((MyEditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        StandInServer.await(login::isFinishing);
        returnResult(from, request[0], login);
    }

    /** Picks the train, confirms its details (logging in when asked) and reaches the passengers. */
    private TrainPassengerInfoFragment choose(TrainActivity trains, String train) {
        ((View) byText(trains.getWindow().getDecorView(), train).getParent().getParent()).findViewById(R.id.selectButton).performClick();
        idle(); // the details open half a second after the pick
        StandInServer.await(() -> trains.getCurrentFragment() instanceof TrainDetailFragment);
        idle();
        trains.findViewById(R.id.btn_detail).performClick();
        // The login screen is expected only when no token is stored yet; with a stored token the
        // passenger step opens directly.
        if (TokenManager.readTokenInfo() == null)
            logInWhenAsked(trains);
        StandInServer.await(() -> trains.getCurrentFragment() instanceof TrainPassengerInfoFragment);
        idle();
        return (TrainPassengerInfoFragment) trains.getCurrentFragment();
    }

    private static BookingActivity book(TrainActivity trains) {
        // The confirm button on the passenger screen starts BookingActivity once its request
        // returns; peeking waits without consuming the intent, so open can still take it.
        trains.findViewById(R.id.btn_detail).performClick();
        StandInServer.await(() -> shadowOf(trains).peekNextStartedActivity() != null);
        BookingActivity booking = open(trains, BookingActivity.class, new Intent[1]);
        // The booking is ready once the fragment holds the booking reply.
        StandInServer.await(() -> ((TrainBookFragment) booking.getCurrentFragment()).bookResult != null);
        return booking;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedTravellerWithAMealIsBookedPaidAtTheGatewayThenTicketedOnCredit() {
        // create returns the account, whose id is then used for the saved traveller and later for
        // adding credit.
        int userId = server.api.accounts.create("Reza", "reza@example.org", "09120000002", "98", PasswordHasher.hash("secret1")).id;
        TrainPassengerInfoFragment passengers = choose(nextDay(search(trainTab(), "Tehran", "Mashhad")), "Raja 21:30");
        TrainActivity trains = (TrainActivity) passengers.getActivity();
        StandInServer.await(() -> passengers.emailEdit.length() > 0); // the contact comes with the passenger info reply
        assertEquals("reza@example.org", passengers.emailEdit.getText().toString());

        TravelerItemModel saved = new TravelerItemModel();
        saved.UserId = userId;
        saved.GivenNameFa = "Ali";
        saved.SurNameFa = "Karimi";
        saved.NationalCode = "0012345679";
        saved.BirthDate = new GregorianCalendar(1990, 4, 1).getTime();
        UserSession.token = TokenManager.readTokenInfo().token;
        // The traveller is added through server.call after login, so it is already on the server
        // when the passenger form loads its saved list.
        server.call(RequestType.TravelerAddEdit, saved);

        passengers.passengerViews.get(0).performClick();
        Intent[] request = new Intent[1];
        BlankActivity form = open(trains, BlankActivity.class, request);
        TrainPassengerInfoInputFragment input = (TrainPassengerInfoInputFragment) form.getCurrentFragment();
        // Both spinners fill from replies; index 1 of each is selected next.
        StandInServer.await(() -> input.savedTravelersAdapter.getCount() == 2 && input.departFoodAdapter.getCount() == 3);
        ((Spinner) form.findViewById(R.id.spn_frm_flight_passenger_fragments_spnSavedPassengerInfo)).setSelection(1);
        StandInServer.await(() -> "0012345679".equals(input.txtNationalCode.getText().toString()));
        input.departFoodSpinner.setSelection(1); // vegetable rice, 380,000 rials
        form.findViewById(R.id.lyt_frm_flight_passenger_fragments_save).performClick();
        returnResult(trains, request[0], form);
        assertEquals("Ali Karimi", ((TextView) passengers.passengerViews.get(0).findViewById(R.id.passengger_picked_name)).getText().toString());

        BookingActivity booking = book(trains);
        // The shown totals add up as 350,000 + 38,000 = 388,000; the shown meal charge is one
        // tenth of the 380,000 rials noted for the meal.
        assertEquals("۳۵۰٬۰۰۰", shown(booking, R.id.tv_totalTrain));
        assertEquals("۳۸٬۰۰۰", shown(booking, R.id.tv_totalFood));
        assertEquals("۳۸۸٬۰۰۰", shown(booking, R.id.tv_totalCreditCharge));

        // No credit: the bank gateway opens (in the browser, as no custom tab service is here).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        booking.findViewById(R.id.btn_detail).performClick();
        StandInServer.await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(booking).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The message argument puts the actual URL into a failure.
        assertTrue(gateway.getDataString(), gateway.getDataString().startsWith("https://travel-portal.example/"));

        // 3,880,000 is ten times the shown total of 388,000, the same ratio as the meal's 380,000
        // to its shown 38,000, so the credit matches the charge exactly.
        server.api.accounts.addCredit(userId, 3880000);
        booking.findViewById(R.id.btn_detail).performClick();
        StandInServer.await(() -> booking.findViewById(R.id.wvTicket) != null
                && shadowOf((WebView) booking.findViewById(R.id.wvTicket)).getLastLoadDataWithBaseURL() != null);
        // The e-ticket is read as the HTML last passed to the WebView through loadDataWithBaseURL.
        String ticket = shadowOf((WebView) booking.findViewById(R.id.wvTicket)).getLastLoadDataWithBaseURL().data;
        assertTrue(ticket, ticket.contains("Ali") && ticket.contains("371"));
    }

    /** Enters a passenger by hand: names, national code and the birth date the picker offers. */
    private static BlankActivity enterByHand(TrainPassengerInfoFragment passengers, int index, String first, String last, String nationalCode, Intent[] request) {
        // Returns the form without waiting for it to close, so a caller can check either a refusal
        // or a finished form; the request array is filled by open for the caller's returnResult.
        passengers.passengerViews.get(index).performClick();
        BlankActivity form = open(passengers.getActivity(), BlankActivity.class, request);
        TrainPassengerInfoInputFragment input = (TrainPassengerInfoInputFragment) form.getCurrentFragment();
        // A count above one means the meal list has come from the server.
        StandInServer.await(() -> input.departFoodAdapter.getCount() > 1);
        input.txtFirstName.setText(first);
        input.txtLastName.setText(last);
        input.txtNationalCode.setText(nationalCode);
        input.txtBirthDate.performClick();
        idle();
        ((MyDatePicker) input.getChildFragmentManager().findFragmentByTag("date")).getView().findViewById(R.id.btn_apply).performClick();
        idle();
        form.findViewById(R.id.lyt_frm_flight_passenger_fragments_save).performClick();
        return form;
    }

    @Test
    public void aCompartmentForTwoIsBookedByHandOnASecondRouteAfterAWrongNationalCode() {
        server.api.accounts.create("Reza", "reza@example.org", "09120000002", "98", PasswordHasher.hash("secret1"));
        HomeActivity home = trainTab();
        form(home).getView().findViewById(R.id.passengerRow).performClick();
        Intent[] request = new Intent[1];
        BlankActivity count = open(home, BlankActivity.class, request);
        ((HorizontalNumberPicker) count.findViewById(R.id.passenger_number_picker)).plusButton.performClick();
        ((MyCheckBox) count.findViewById(R.id.multi_compartment)).setChecked(true);
        count.findViewById(R.id.rlPassengerCountSubmit).performClick();
        returnResult(home, request[0], count);
        assertEquals(2, form(home).passengerCount);

        // Only the coupe train of the route takes a whole compartment.
        TrainActivity trains = nextDay(search(home, "Tehran", "Isfahan"));
        // For this route, only Fadak shows on the next day.
        assertEquals(java.util.Arrays.asList("Fadak"), shownTrains(trains));
        TrainPassengerInfoFragment passengers = choose(trains, "Fadak 22:10");

        BlankActivity refused = enterByHand(passengers, 0, "Sara", "Rahimi", "0012345678", request);
        // The refused form stays open, with the error on its national code field.
        assertTrue(!refused.isFinishing());
        assertTrue(((TrainPassengerInfoInputFragment) refused.getCurrentFragment()).txtNationalCode.getError() != null);
        ((TrainPassengerInfoInputFragment) refused.getCurrentFragment()).txtNationalCode.setText("0012345679");
        refused.findViewById(R.id.lyt_frm_flight_passenger_fragments_save).performClick();
        // The same request array is reused, and enterByHand overwrites request[0] for the second
        // passenger.
        returnResult(trains, request[0], refused);
        returnResult(trains, request[0], enterByHand(passengers, 1, "Mina", "Rahimi", "0499370899", request));

        BookingActivity booking = book(trains);
        TrainBookFragment book = (TrainBookFragment) booking.getCurrentFragment();
        assertEquals(2, book.bookResult.PassengersInfo.size());
        // Four beds at the adult fare of 2,100,000 rials, and a meal each (the first one offered).
        assertEquals("۸۴۰٬۰۰۰", shown(booking, R.id.tv_totalTrain));
        assertEquals("۹۰٬۰۰۰", shown(booking, R.id.tv_totalFood));
        assertEquals("۹۳۰٬۰۰۰", shown(booking, R.id.tv_totalCreditCharge));
    }
}
