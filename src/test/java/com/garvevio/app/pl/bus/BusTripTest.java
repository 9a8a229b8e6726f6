/*
 * Drives whole bus flows through the real activities and fragments under Robolectric, with the
 * StandInServer rule answering requests. The flows cover the home's bus tab, the terminal and date
 * pickers, and the results with day switching, sort, filter and rules. They go on through log-in,
 * seat and passenger entry, booking and payment. Robolectric does not launch started activities,
 * so the helpers read each started Intent from a shadow, build the next activity from it with
 * buildActivity, and hand results back with receiveResult where the flow needs them. Posted work
 * runs only when the test advances the main looper through idle, or while it waits with
 * StandInServer.await. Views are found by the text they show, through texts and byText.
 */
package com.garvevio.app.pl.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.BusActivity;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.general.HomeFragment;
import com.garvevio.app.pl.general.MyDatePicker;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.model.service.Bus.BookBusRequest;
import com.garvevio.model.service.Bus.BookBusResponse;
import com.garvevio.model.service.Bus.BusSelectedSeatsModel;
import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.ResponseStatus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The bus jobs from the home's bus tab, as a user drives them, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class BusTripTest {

    /**
     * The rule gives each test the server whose api is used to create accounts, add credit and
     * place bookings directly.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void freshResultSettings() {
        // the results' sort and filter are kept in statics across screens
        BusesFragment.searchRequest = null;
        // 0 is the order in use before any sort is picked, and the first results assertions rely
        // on it.
        BusesFragment.sortIndex = 0;
    }

    /**
     * Runs the main looper's tasks that fall due within the given time, moving its clock forward.
     * idle(0) runs only what is due now, such as a fragment transaction a click committed.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Walks the tree depth first, parent before children, collecting the text of each shown
     * TextView that has any. The list therefore follows layout order, and button labels are
     * included since buttons are TextViews.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /**
     * Returns the first shown TextView, in the same order as texts, whose whole text equals the
     * given one, or null. Callers click the result at once, so a missing label fails with a
     * NullPointerException.
     */
    private static View byText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The result rows as "company hh:mm", in the order shown. */
    private static List<String> rows(MasterActivity activity) {
        // matches needs the whole text to fit. "Peyk Safar 13:00" counts, while a bare "13:00"
        // does not.
        List<String> rows = new ArrayList<>();
        for (String text : texts(activity.getCurrentFragment().getView(), new ArrayList<>()))
            if (text.matches(".* \\d\\d:\\d\\d"))
                rows.add(text);
        return rows;
    }

    /** Picks a terminal in SearchActivity by tapping its chip, and hands the pick back to the form. */
    private static void pickTerminal(HomeActivity home, BusSearchFragment form, int fieldId, String title) {
        // The click starts SearchActivity for a result, which is built here from that intent.
        form.getView().findViewById(fieldId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        ViewGroup chips = search.findViewById(R.id.flow_search_result);
        // The chips come from the server, so the test waits for them before tapping the one with
        // the title.
        StandInServer.await(() -> chips.getChildCount() > 0);
        byText(chips, title).performClick();
        // The search screen's result goes back to the home as its activity result. The loop after
        // it then empties the queue of started intents, so the next read in searchBuses sees only
        // later starts.
        shadowOf(home).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        while (shadowOf(home).getNextStartedActivity() != null) ;
    }

    private static void pickDate(HomeActivity home, BusSearchFragment form, int daysAhead) {
        // The tap shows MyDatePicker as a fragment, and idle(0) lets its transaction commit so
        // that getFragments lists it.
        form.getView().findViewById(R.id.departLayout).performClick();
        idle(0);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof MyDatePicker) {
                // The day is counted from the current clock, so daysAhead 1 is tomorrow whenever
                // the test runs.
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_YEAR, daysAhead);
                ((MyDatePicker) fragment).selectDate(day.getTime());
                fragment.getView().findViewById(R.id.btn_apply).performClick();
            }
        idle(0);
    }

    private static BusSearchFragment busTab(HomeActivity home) {
        HomeFragment homeFragment = (HomeFragment) home.getCurrentFragment();
        // Tab 4 is the bus tab, and the same index picks its fragment from fragments.
        homeFragment.tabLayout.getTabAt(4).select();
        idle(0);
        return (BusSearchFragment) homeFragment.fragments.get(4);
    }

    /** Opens the activity the last tap started and waits for the results it shows. */
    private static BusActivity results(Intent intent) {
        BusActivity bus = Robolectric.buildActivity(BusActivity.class, intent).setup().get();
        // The results are ready once the current fragment is a BusesFragment and its result count
        // text has been filled in.
        StandInServer.await(() -> bus.getCurrentFragment() instanceof BusesFragment
                && ((BusesFragment) bus.getCurrentFragment()).resultCountView.length() > 0);
        return bus;
    }

    private static BusActivity searchBuses(String from, String to, int daysAhead) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BusSearchFragment form = busTab(home);
        pickTerminal(home, form, R.id.sourceLayout, from);
        pickTerminal(home, form, R.id.destinationLayout, to);
        pickDate(home, form, daysAhead);
        form.getView().findViewById(R.id.okButton).performClick();
        // The search button starts BusActivity, whose intent carries the search that results
        // builds from.
        return results(shadowOf(home).getNextStartedActivity());
    }

    /** Waits until the list shown again after a sort or filter holds the rows expected. */
    private static void reloaded(BusActivity bus, String... expected) {
        // Moves the clock 700 ms so delayed work after a sort or filter can run. It then waits
        // until the rows match, in the given order.
        idle(700);
        StandInServer.await(() -> bus.getCurrentFragment() instanceof BusesFragment && rows(bus).equals(Arrays.asList(expected)));
    }

    /** Selects the first service; the log-in it asks for first is done in the log-in screen. */
    private BusPassengerInfoFragment selectFirstService(BusActivity bus) {
        // The account is made on the server with the password hashed, so the log-in below
        // succeeds. Its e-mail later fills the booking form.
        server.api.accounts.create("Sara", "sara@example.org", "09120000001", "98", PasswordHasher.hash("secret1"));
        View results = bus.getCurrentFragment().getView();
        // While logged out, Select starts LoginActivity for a result.
        byText(results, "Select").performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(bus).getNextStartedActivityForResult().intent).setup().get();
        ((MyEditText) login.findViewById(R.id.username)).setText("sara@example.org");
        ((MyEditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // The log-in screen finishes once the server accepts the credentials, leaving the session
        // logged in.
        StandInServer.await(login::isFinishing);

        // The log-in's result is not handed back, so Select is tapped again. Now that the session
        // is logged in, it opens the passenger form.
        byText(results, "Select").performClick();
        idle(700);
        BusPassengerInfoFragment booking = (BusPassengerInfoFragment) bus.getCurrentFragment();
        // The form is ready when the seat map is shown and the e-mail has been filled in from the
        // account.
        StandInServer.await(() -> booking.seatsLayout.isShown() && booking.emailEditText.length() > 0);
        return booking;
    }

    /** Opens the passenger form of the booking screen, fills it and hands it back. */
    private static BlankActivity enterPassenger(BusActivity bus, BusPassengerInfoFragment booking, String first, String last) {
        // The row opens the passenger form as a BlankActivity for a result.
        booking.getView().findViewById(R.id.trPassengerInfo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(bus).getNextStartedActivityForResult();
        BlankActivity input = Robolectric.buildActivity(BlankActivity.class, request.intent).setup().get();
        ((MyEditText) input.findViewById(R.id.etFirstName)).setText(first);
        ((MyEditText) input.findViewById(R.id.etLastName)).setText(last);
        ((CompoundButton) input.findViewById(R.id.radFemale)).setChecked(true);
        // Done finishes the form only when its input is accepted, and only then is its result
        // handed back. The activity is returned so callers can see a refusal.
        input.findViewById(R.id.btnDone).performClick();
        if (input.isFinishing())
            shadowOf(bus).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        return input;
    }

    /** Taps the toolbar's Edit and returns the edit-search dialog it shows. */
    private static BusSearchFragment editSearch(BusActivity bus) {
        bus.findViewById(R.id.modifySearch).performClick();
        idle(0);
        // The dialog is found by its tag after idle(0) has let it be added.
        BusSearchFragment edit = (BusSearchFragment) bus.getSupportFragmentManager().findFragmentByTag("editSearch");
        assertTrue(edit.getDialog().isShowing());
        return edit;
    }

    private static Intent startedBooking(BusActivity bus) {
        // Consumes started intents in order until one for BookingActivity, dropping the others.
        // Returns null when none is queued.
        for (Intent next = shadowOf(bus).getNextStartedActivity(); next != null; next = shadowOf(bus).getNextStartedActivity())
            if (next.getComponent() != null && next.getComponent().getClassName().equals(BookingActivity.class.getName()))
                return next;
        return null;
    }

    @Test
    public void searchShowsTheResultsByDaySortedFilteredAndWithTheirRules() {
        // Tomorrow's results come in the server's order, which is not by time, since 07:30 is
        // last.
        BusActivity bus = searchBuses("Tehran - South Terminal", "Mashhad - Central Terminal", 1);
        assertTrue(texts(bus.getWindow().getDecorView(), new ArrayList<>()).contains("Tehran to Mashhad"));
        assertEquals(Arrays.asList("Peyk Safar 13:00", "Karvan Lines 21:15", "Peyk Safar 23:45", "Hamsafar 07:30"), rows(bus));

        BusesFragment shown = (BusesFragment) bus.getCurrentFragment();
        long day = shown.search.departDate.getTime();
        shown.getView().findViewById(R.id.nextDay).performClick();
        BusActivity nextDay = results(shadowOf(bus).getNextStartedActivity());
        BusesFragment later = (BusesFragment) nextDay.getCurrentFragment();
        // The difference is rounded to whole days of 86400000 ms, so a 23 or 25 hour day still
        // counts as 1.
        assertEquals(1, Math.round((later.search.departDate.getTime() - day) / 86400000.0));
        later.getView().findViewById(R.id.previousDay).performClick();
        BusActivity back = results(shadowOf(nextDay).getNextStartedActivity());
        // Going back a day gives exactly the first date again.
        assertEquals(day, ((BusesFragment) back.getCurrentFragment()).search.departDate.getTime());

        // Sort shows its options in the fragment. The confirm button has no lookup here but its
        // label, so it is found among the touchables as "Sort".
        back.getCurrentFragment().getView().findViewById(R.id.sort).performClick();
        idle(0);
        byText(back.getCurrentFragment().getView(), "Departure time").performClick();
        for (View button : back.getCurrentFragment().getView().getTouchables())
            if (button instanceof TextView && ((TextView) button).getText().toString().equals("Sort"))
                button.performClick();
        // Sorted by departure time, the rows run from 07:30 to 23:45.
        reloaded(back, "Hamsafar 07:30", "Peyk Safar 13:00", "Karvan Lines 21:15", "Peyk Safar 23:45");

        back.getCurrentFragment().getView().findViewById(R.id.filter).performClick();
        // The filter fragment is ready once its pager adapter is set, and it lists every company
        // found.
        StandInServer.await(() -> back.getCurrentFragment() instanceof BusFilterFragment && ((BusFilterFragment) back.getCurrentFragment()).pagerAdapter != null);
        View filter = back.getCurrentFragment().getView();
        assertTrue(texts(filter, new ArrayList<>()).containsAll(Arrays.asList("Hamsafar", "Karvan Lines", "Peyk Safar")));
        ((View) byText(filter, "Peyk Safar").getParent()).findViewById(R.id.only_filter_option).performClick();
        // "Only" on the Peyk Safar row keeps that company alone, and the apply button leaves its
        // two services.
        filter.findViewById(R.id.active_button).performClick();
        reloaded(back, "Peyk Safar 13:00", "Peyk Safar 23:45");

        BusesFragment filtered = (BusesFragment) back.getCurrentFragment();
        // The rules open in a dialog fragment tagged "rules" in the list's child fragment manager.
        byText(filtered.getView(), "Cancellation rules").performClick();
        idle(0);
        BusRulesDialog rules = (BusRulesDialog) filtered.getChildFragmentManager().findFragmentByTag("rules");
        // The rules come from the server, and the loading view hides once they are drawn.
        StandInServer.await(() -> !rules.loadingView.isShown());
        List<String> shownRules = texts(rules.getDialog().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shownRules.contains("10%") && shownRules.contains("50%"));
        assertTrue(shownRules.toString().contains("more than 12 hours before departure"));
        // the seat map below the rules
        assertNotNull(rules.detailContainer.findViewWithTag("3"));
    }

    @Test
    public void twoSeatsAreBookedAndTicketedByGatewayOrCredit() {
        // Three days ahead, two services are found, the later one listed first.
        BusActivity bus = searchBuses("Isfahan - Kaveh Terminal", "Shiraz - Karandish Terminal", 3);
        assertEquals(Arrays.asList("Peyk Safar 18:00", "Hamsafar 08:15"), rows(bus));
        BusPassengerInfoFragment booking = selectFirstService(bus);
        assertEquals("sara@example.org", booking.emailEditText.getText().toString());
        // Seat views are tagged with their numbers. Each tap adds the seat, and the picks are
        // shown joined with ", ".
        booking.seatsContainer.findViewWithTag("7").performClick();
        booking.seatsContainer.findViewWithTag("8").performClick();
        assertEquals("7, 8", booking.seatsText.getText().toString());
        enterPassenger(bus, booking, "Sara", "Ahmadi");
        // The passenger's full name appears on the booking form once the entry form has handed it
        // back.
        assertTrue(texts(booking.getView(), new ArrayList<>()).contains("Sara Ahmadi"));

        // Continue books the seats. The results activity finishes and starts BookingActivity with
        // the seat numbers as SeatsList.
        booking.continueButton.performClick();
        StandInServer.await(() -> bus.isFinishing());
        Intent book = startedBooking(bus);
        assertEquals(Arrays.asList("7", "8"), book.getStringArrayListExtra("SeatsList"));
        BookingActivity payment = Robolectric.buildActivity(BookingActivity.class, book).setup().get();
        BusBookFragment ticket = (BusBookFragment) payment.getCurrentFragment();
        // The payment screen is used only after both the booking result and the user's credit have
        // been shown.
        StandInServer.await(() -> ticket.bookResult != null && ticket.userCreditView.length() > 0);
        // Each seat number is followed by three spaces.
        assertEquals("7   8   ", ticket.seatNumbersView.getText().toString());
        assertEquals("Peyk Safar", ticket.busCompanyView.getText().toString());

        // no credit: the bank gateway opens (in the browser, as no custom tabs service is here)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // With no credit and no custom tabs service, continue opens the gateway as a plain
        // ACTION_VIEW whose URL carries the booking's fslId.
        ticket.continueButton.performClick();
        StandInServer.await(() -> !ticket.progressDialog.isShowing());
        idle(0);
        Intent gateway = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString().startsWith("https://booking.example//fa/PriceCharge/MobileGateway?SL_Id=" + ticket.fslId));

        // After 5000000 credit is added on the server, continue pays from the credit and shows the
        // ticket as HTML in a WebViewFragment.
        server.api.accounts.addCredit(UserSession.userId, 5000000);
        ticket.continueButton.performClick();
        StandInServer.await(() -> payment.getCurrentFragment() instanceof WebViewFragment);
        WebViewFragment view = (WebViewFragment) payment.getCurrentFragment();
        StandInServer.await(() -> shadowOf(view.webView).getLastLoadDataWithBaseURL() != null);
        // The ticket page is read from the last loadDataWithBaseURL call on the web view's shadow.
        String html = shadowOf(view.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Passenger: Sara Ahmadi") && html.contains("Seats: 7, 8"));
    }

    @Test
    public void aSeatTakenMeanwhileReloadsTheSeatMap() {
        BusActivity bus = searchBuses("Tehran - South Terminal", "Mashhad - Central Terminal", 2);
        BusPassengerInfoFragment booking = selectFirstService(bus);
        booking.seatsContainer.findViewWithTag("5").performClick();
        booking.seatsContainer.findViewWithTag("6").performClick();
        enterPassenger(bus, booking, "Sara", "Ahmadi");

        // someone else books seat 6 first
        String token = UserSession.token;
        Integer sara = UserSession.userId;
        BookBusRequest other = new BookBusRequest();
        // The other booking uses the same search id and service as the form, so it competes for
        // the same seat map.
        other.BSL_ID = IdGenerator.currentSearchId();
        other.ServiceID = booking.serviceId;
        // server.logIn gives the other user's id, which is set as the booking's creator.
        other.CreatorUserId = server.logIn("omid.bus@example.org");
        other.FirstName = "Omid";
        other.LastName = "Karimi";
        other.ContactEmail = "omid.bus@example.org";
        other.ContactMobile = "09120000002";
        BusSelectedSeatsModel seat = new BusSelectedSeatsModel();
        seat.Number = 6;
        seat.Gender = NamePrefix.Mr;
        other.Seats = Arrays.asList(seat);
        // Success means the server has now sold seat 6 to the other user.
        assertEquals(ResponseStatus.Success, ((BookBusResponse) server.call(RequestType.BookingBus, other).result).Status);
        UserSession.token = token;
        UserSession.userId = sara;

        booking.continueButton.performClick();
        // Continue now fails. The test waits until the booking dialog has closed and the loading
        // dialog exists and is no longer showing.
        StandInServer.await(() -> !booking.bookingDialog.isShowing() && booking.loadingDialog != null && !booking.loadingDialog.isShowing());
        // The results screen stays open and no BookingActivity is started.
        assertFalse(bus.isFinishing());
        assertNull(startedBooking(bus));
        // the map is drawn anew: seat 6 is sold now and the choice is gone
        assertFalse(booking.seatsContainer.findViewWithTag("6").hasOnClickListeners());
        assertTrue(booking.seats.isEmpty());

        // A new pick of 5 and 7 books, and those numbers reach BookingActivity.
        booking.seatsContainer.findViewWithTag("5").performClick();
        booking.seatsContainer.findViewWithTag("7").performClick();
        booking.continueButton.performClick();
        StandInServer.await(bus::isFinishing);
        assertEquals(Arrays.asList("5", "7"), startedBooking(bus).getStringArrayListExtra("SeatsList"));
    }

    @Test
    public void theSearchFormRefusesAMissingDateAndTheSameTerminalAtBothEnds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BusSearchFragment form = busTab(home);
        pickTerminal(home, form, R.id.sourceLayout, "Tehran - South Terminal");
        pickTerminal(home, form, R.id.destinationLayout, "Tehran - South Terminal");
        form.getView().findViewById(R.id.okButton).performClick();
        // With no date and the same terminal at both ends, the search button starts nothing and
        // validateInput is false.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(form.validateInput());

        pickDate(home, form, 1);
        // A date alone is not enough while both ends are the same terminal.
        assertFalse(form.validateInput());
        pickTerminal(home, form, R.id.destinationLayout, "Tabriz - Central Terminal");
        // A different destination makes the form valid, and the button then starts BusActivity.
        assertTrue(form.validateInput());
        form.getView().findViewById(R.id.okButton).performClick();
        assertEquals(BusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingWantsASeatAPassengerAndTheirNames() {
        BusActivity bus = searchBuses("Tehran - West Terminal", "Tabriz - Central Terminal", 1);
        // The edit dialog is opened and closed through its back arrow before a service is picked.
        editSearch(bus).getView().findViewById(R.id.backImageView).performClick();
        BusPassengerInfoFragment booking = selectFirstService(bus);
        // With no passenger, continue shows tvNoPass and opens no booking dialog.
        booking.continueButton.performClick();
        assertTrue(booking.getView().findViewById(R.id.tvNoPass).isShown());
        assertNull(booking.bookingDialog);

        // a passenger without a last name is not taken
        BlankActivity input = enterPassenger(bus, booking, "Sara", " ");
        // The blank last name keeps the form open, so no passenger is stored at index 0.
        assertFalse(input.isFinishing());
        assertNull(booking.passengers.get(0));

        enterPassenger(bus, booking, "Sara", "Ahmadi");
        // With a passenger but no seat, continue still opens no dialog, and the no-passenger
        // message is hidden.
        booking.continueButton.performClick();
        // still no seat
        assertNull(booking.bookingDialog);
        assertFalse(booking.getView().findViewById(R.id.tvNoPass).isShown());

        // the toolbar's Edit on the booking form searches again
        editSearch(bus).getView().findViewById(R.id.okButton).performClick();
        // The edit dialog's search button starts a new BusActivity, which shows results.
        assertFalse(rows(results(shadowOf(bus).getNextStartedActivity())).isEmpty());
    }
}
