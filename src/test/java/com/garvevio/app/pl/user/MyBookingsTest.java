/*
 * Drives the bookings, refund, support, payments, rewards and travellers screens under Robolectric
 * against a local API server held by a JUnit rule, seeding data through RequestType calls or by
 * writing into server.api rather than through the UI. Each test logs a user in, seeds bookings or
 * travellers, then opens a page by clicking a HomeActivity drawer item and building BlankActivity
 * from the intent Robolectric recorded. Screens load asynchronously, so most checks poll with
 * await and search the shown view tree with shows. A click that starts another activity is
 * followed the same way, by building that activity from getNextStartedActivity.
 */
package com.garvevio.app.pl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.apiserver.UserApi;
import com.garvevio.apiserver.UserApiTest;
import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.activities.PostTicketingActivity;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.PriceFormatter;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.flight.FlightJobsTest;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.BookFlight.FBookResultResponse;
import com.garvevio.model.service.BookFlight.FlightBookModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Train.BookTrainRequest;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainReserveRequestModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSearchRequest;
import com.garvevio.model.service.Train.TrainSearchResultModel;
import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * My bookings, their details, e-ticket and support, and refunds, driven through the screens from
 * the start (HomeActivity's drawer) against the web API stand-in, after booking through the app's
 * request types.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own server and
     * its own logged-in user.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /** StandInServer.await, given up to 30 s: these screens chain several replies on a busy machine. */
    private static void await(BooleanSupplier condition) {
        // Runs StandInServer.await up to three times, so the total wait is three of its timeouts.
        // The first two AssertionErrors are swallowed and only the third is rethrown, keeping the
        // original failure message.
        for (int tries = 1; ; tries++) {
            try {
                StandInServer.await(condition);
                return;
            } catch (AssertionError timedOut) {
                if (tries == 3)
                    throw timedOut;
            }
        }
    }

    private static View waitFor(Activity activity, int id) {
        // Both checks are needed. A view can be in the hierarchy but not shown, because isShown
        // also needs every ancestor visible and the view attached to a window. Clicking such a
        // view too early would act on a screen that is still loading.
        await(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /**
     * Depth-first search for a shown TextView whose text contains text as a substring. Subclasses
     * of TextView, such as buttons and edit fields, match too, and a PNR also matches inside a
     * longer line.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return true;
        // Only containers recurse. A hidden container's children are still visited, but each one
        // fails its own isShown check.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static void awaitText(Activity activity, String text) {
        // Starts from the activity's decor view, so views in a dialog's own window are not
        // searched. The filter sheet below is reached through getDialog for that reason.
        await(() -> shows(activity.getWindow().getDecorView(), text));
    }

    /** Opens a drawer item of the start screen; the page it starts. */
    private static BlankActivity fromDrawer(int item) {
        // Builds a new HomeActivity on every call, so each page opens from a fresh start screen.
        // setup takes it through create, start, resume and visible.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(item).performClick();
        // Robolectric only records the intent the drawer click starts. getNextStartedActivity
        // takes that intent off the queue, and the page is built from it, since the intent says
        // which page BlankActivity shows.
        return Robolectric.buildActivity(BlankActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Books (and, with credit, tickets) a refundable Tehran-Mashhad flight for one adult through the app's request types; its PNR. */
    private String bookFlight(int days, boolean ticket) {
        // IR451, the cheapest refundable one
        String id = FlightJobsTest.bookOnStandIn(server, "THR", "MHD", "451", days);
        // Only the first FlightBook in the result is read. Its PNR is returned, and its total
        // chargeable sizes the credit below.
        FlightBookModel book = ((FBookResultResponse) server.call(RequestType.GetFlightBookResult, id).result).FlightBooks.get(0);
        if (ticket) {
            // The price change is posted before the ticket is created. The account is then
            // credited twice the total chargeable, so its balance is at least the ticket's price
            // when CreateFlightTicket runs.
            server.call(RequestType.PostBookPriceChange, id);
            server.api.accounts.addCredit(UserSession.userId, 2 * book.FB_TotalChargeable);
            server.call(RequestType.CreateFlightTicket, id);
        }
        return book.FB_PNR;
    }

    /**
     * A RecyclerView lays out only the rows that fit on screen, and shows finds only shown views,
     * so a shorter screen could hide one of the three PNRs.
     */
    @Test
    @Config(qualifiers = "h1000dp") // all three bookings in view
    public void myBookingsAreListedFilteredAndOpenToDetailsAndETicket() {
        server.logIn("reza@example.org");
        // The bookings are five and six days ahead, so both are upcoming. Only the first is
        // ticketed.
        String pnr = bookFlight(5, true);
        String other = bookFlight(6, false);
        // a ticketed flight that left yesterday, put straight into the stand-in's store
        UserApi.recordFlightBook(server.api, UserSession.userId, UserApiTest.flight("left-1", "LEFT01", FlightBookStatus.TicketSuccess, true, -24));
        BlankActivity books = fromDrawer(R.id.drawer_item_bookings);
        View screen = books.getWindow().getDecorView();
        // The default tab must list all three bookings before any tab is touched.
        await(() -> shows(screen, pnr) && shows(screen, other) && shows(screen, "LEFT01"));

        // the tabs: Completed lists the flight that has left, All every booking, Upcoming the two still to leave
        books.findViewById(R.id.rb_completed).performClick();
        // Each tab reloads the list, so the condition waits both for the expected row to appear
        // and for the others to go.
        await(() -> shows(screen, "LEFT01") && !shows(screen, pnr) && !shows(screen, other));
        books.findViewById(R.id.rb_all).performClick();
        await(() -> shows(screen, pnr) && shows(screen, other) && shows(screen, "LEFT01"));
        books.findViewById(R.id.rb_upcoming).performClick();
        await(() -> shows(screen, pnr) && shows(screen, other) && !shows(screen, "LEFT01"));
        books.findViewById(R.id.rb_filter).performClick();
        await(() -> shows(screen, "LEFT01"));

        // the filter sheet: by PNR
        books.findViewById(R.id.filter_layout).performClick();
        // The sheet is a dialog fragment added by a fragment transaction that runs on the main
        // looper. Idling the looper commits it, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        UserBooksFragment list = (UserBooksFragment) books.getCurrentFragment();
        // The sheet lives in the list fragment's child fragment manager under the tag Flights. Its
        // fields sit in the dialog's window, not the activity's.
        UserBookFilterFragment sheet = (UserBookFilterFragment) list.getChildFragmentManager().findFragmentByTag("Flights");
        ((MyEditText) sheet.getDialog().findViewById(R.id.pnrEdit)).setText(pnr);
        sheet.getDialog().findViewById(R.id.searchButton).performClick();
        // Filtering by the ticketed PNR must drop the other upcoming booking.
        await(() -> shows(books.getWindow().getDecorView(), pnr) && !shows(books.getWindow().getDecorView(), other));

        // With one row left, the first btnDetails that findViewById finds belongs to the filtered
        // booking.
        books.findViewById(R.id.btnDetails).performClick();
        // The wait is on the passenger name, not the PNR. The PNR is already shown by the list, so
        // waiting on it would pass before the details load.
        awaitText(books, "Reza Karimi");
        assertTrue(shows(books.getWindow().getDecorView(), pnr));

        waitFor(books, R.id.e_ticket_button).performClick();
        WebView ticket = (WebView) waitFor(books, R.id.wvTicket);
        // The e-ticket is loaded as HTML with loadDataWithBaseURL. The shadow records the last
        // such call and gives null until one happens.
        await(() -> shadowOf(ticket).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(ticket).getLastLoadDataWithBaseURL().data.contains("Karimi"));
    }

    @Test
    public void aTicketedFlightIsRefundedThroughEveryStepAndShownInTheRefundList() {
        server.logIn("reza@example.org");
        bookFlight(5, true);
        BlankActivity books = fromDrawer(R.id.drawer_item_bookings);
        // The only booking is the ticketed one, so the first details button is its own.
        waitFor(books, R.id.btnDetails).performClick();
        waitFor(books, R.id.refund_request).performClick();
        // The refund request starts PostTicketingActivity, which is built from the recorded intent
        // like the drawer pages.
        PostTicketingActivity refund = Robolectric.buildActivity(PostTicketingActivity.class, shadowOf(books).getNextStartedActivity()).setup().get();

        // Info: no passenger chosen is refused on the screen, then the passenger is chosen
        waitFor(refund, R.id.bt_submit).performClick();
        // The refusal is a toast shown during the click, so it is read without waiting.
        assertEquals(refund.getString(R.string.string_piza_post_pizza), ShadowToast.getTextOfLatestToast());
        ((CompoundButton) refund.findViewById(R.id.checkbox)).setChecked(true);
        refund.findViewById(R.id.bt_submit).performClick();
        // UserConfirm: 5 days ahead, the 10% rule
        waitFor(refund, R.id.post_ticketing_user_confirm_button);
        // Five days is 120 hours before departure, which is within the 72-hours-or-more band.
        assertTrue(shows(refund.getWindow().getDecorView(), "72 hours or more before departure"));
        refund.findViewById(R.id.post_ticketing_user_confirm_button).performClick();
        // PaymentMethod: deposit into the bank account, terms accepted
        ((CompoundButton) waitFor(refund, R.id.postTicketingTermsCheckBox2)).setChecked(true);
        ((CompoundButton) refund.findViewById(R.id.selectPaymentMethod_termsCheckBox)).setChecked(true);
        refund.findViewById(R.id.postTicketingInfo_submitButton).performClick();
        // tv_status only shows that the result step is up. Its text is awaited separately.
        waitFor(refund, R.id.tv_status);
        awaitText(refund, "within 72 hours");

        BlankActivity refunds = fromDrawer(R.id.drawer_item_refund);
        // btn_update on the refund list reopens the refund, and the new PostTicketingActivity must
        // show the same status the flow ended with.
        waitFor(refunds, R.id.btn_update).performClick();
        PostTicketingActivity again = Robolectric.buildActivity(PostTicketingActivity.class, shadowOf(refunds).getNextStartedActivity()).setup().get();
        awaitText(again, "within 72 hours");

        // the booking now opens its refund details
        BlankActivity after = fromDrawer(R.id.drawer_item_bookings);
        waitFor(after, R.id.btnDetails).performClick();
        waitFor(after, R.id.refund_details).performClick();
        // The penalty matches the 10% band shown at the UserConfirm step.
        awaitText(after, "10% penalty");
    }

    @Test
    public void aSupportTicketIsSentFromABookingAndListed() {
        server.logIn("reza@example.org");
        bookFlight(5, true);
        BlankActivity books = fromDrawer(R.id.drawer_item_bookings);
        // The support form opens inside the same BlankActivity, so its fields are looked up on
        // books.
        waitFor(books, R.id.btnSupport).performClick();
        MyEditText message = (MyEditText) waitFor(books, R.id.descriptionField);
        message.setText("Can I take a second bag?");
        // The check below searches only ticketList, so the message still typed in descriptionField
        // cannot satisfy it.
        books.findViewById(R.id.submitButton).performClick();
        // the sent ticket comes back in the booking's ticket list
        await(() -> shows(books.findViewById(R.id.ticketList), "Can I take a second bag?"));
    }

    @Test
    public void aTicketShowsInPaymentsAndRewards() {
        server.logIn("reza@example.org");
        String pnr = bookFlight(5, true);
        // Each page is opened from its own HomeActivity. The payments list names the ticket by its
        // PNR, and the rewards page shows the flight's destination city.
        awaitText(fromDrawer(R.id.drawer_item_paymentList), "Flight ticket " + pnr);
        awaitText(fromDrawer(R.id.drawer_item_lottery), "Mashhad");
    }

    @Test
    public void travellersAreAddedCheckedEditedAndDeleted() {
        server.logIn("reza@example.org");
        BlankActivity travellers = fromDrawer(R.id.drawer_item_add_traveler);
        waitFor(travellers, R.id.fab).performClick();
        // a traveller with no national code or passport is refused by the form
        ((MyEditText) waitFor(travellers, R.id.givenNameEdit)).setText("Mina");
        ((MyEditText) travellers.findViewById(R.id.surNameEdit)).setText("Karimi");
        travellers.findViewById(R.id.submitButton).performClick();
        // The error is read right after the click, so the form sets it during the click, before
        // any request.
        assertEquals(travellers.getString(R.string.empty_error), ((MyEditText) travellers.findViewById(R.id.nationalCodeEdit)).getError().toString());
        ((MyEditText) travellers.findViewById(R.id.nationalCodeEdit)).setText("0012345679");
        travellers.findViewById(R.id.submitButton).performClick();
        // The list reloads after the save and shows the given name before the surname.
        awaitText(travellers, "Mina Karimi");

        waitFor(travellers, R.id.btn_edit).performClick();
        MyEditText givenName = (MyEditText) waitFor(travellers, R.id.givenNameEdit);
        // The edit form fills its fields from a load. The old name is awaited first so the load
        // cannot overwrite the new one afterwards.
        await(() -> "Mina".equals(givenName.getText().toString()));
        givenName.setText("Minoo");
        travellers.findViewById(R.id.submitButton).performClick();
        awaitText(travellers, "Minoo Karimi");

        waitFor(travellers, R.id.btn_delete).performClick();
        // getLatestDialog returns the last AlertDialog shown, here the delete confirmation. Its
        // positive button confirms the delete.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the list comes back empty
        await(() -> !shows(travellers.getWindow().getDecorView(), "Minoo Karimi") && travellers.findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void aTravellerOnTheSecondPageIsTappedLikeOneOnTheFirst() {
        // logIn returns the user's id, which each TravelerItemModel needs as UserId.
        int userId = server.logIn("reza@example.org");
        // 21 travellers is one more than a page of 20, so the last one is only loaded with page
        // two.
        for (int i = 1; i <= 21; i++) {
            TravelerItemModel traveller = new TravelerItemModel();
            traveller.UserId = userId;
            traveller.GivenName = "Guest" + i;
            traveller.SurName = "Karimi";
            traveller.NationalCode = "0012345679";
            server.call(RequestType.TravelerAddEdit, traveller);
        }
        BlankActivity travellers = fromDrawer(R.id.drawer_item_add_traveler);
        RecyclerView rows = (RecyclerView) waitFor(travellers, android.R.id.list);
        // a page holds 20; the 21st comes with the next page, as the list is scrolled to its end
        await(() -> {
            // The scroll sits inside the polled condition, so it repeats on each poll. Once page
            // two arrives, the list is scrolled to its new end and the count goes from 20 to 21.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 21;
        });
        // Idling lays out the scroll, so a view holder exists for position 20, the 21st traveller.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is asserted after this. The test fails only if tapping the second-page row
        // throws.
        rows.findViewHolderForAdapterPosition(20).itemView.performClick();
    }

    /** Books and tickets one seat on the first Tehran-Mashhad train five days ahead through the app's request types. */
    private TrainItemModel bookTrain() {
        // The date is taken in the system zone, turned into a Date at that day's start, and
        // formatted for AppLocale.Persian as the search request carries it.
        LocalDate day = LocalDate.now().plusDays(5);
        TrainSearchRequest search = new TrainSearchRequest();
        search.TRN_SourceCityCode = 1;
        search.TRN_DestinationCityCode = 2;
        search.TRN_TripMode = TripMode.Oneway;
        search.TRN_DepartDate_Str = DateFormatter.format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()), AppLocale.Persian);
        search.TRN_PassengerCount = 1;
        search.TrainPassengerType = TrainCoupeType.Normal;
        // SearchTrainPost returns the search id in Data. The same id then keys the results, the
        // reserve, the booking and the ticket.
        String id = (String) ((GenericResponse<?>) server.call(RequestType.SearchTrainPost, search).result).Data;
        TrainSearchGetRequest get = new TrainSearchGetRequest();
        get.TSL_Id = id;
        get.PagingModel = new GridPagingModel();
        get.PagingModel.Page = 1;
        get.PagingModel.Size = 10;
        // Page 1 of 10, sorted by Cost ascending, so item 0 is the cheapest train found.
        get.PagingModel.SortColumn = "Cost";
        get.PagingModel.SortDirection = SortDirection.Ascending;
        TrainItemModel train = ((TrainSearchResultModel) server.call(RequestType.SearchTrainGet, get).result).ResultModel.ItemList.get(0);
        TrainReserveRequestModel reserve = new TrainReserveRequestModel();
        reserve.TSL_Id = id;
        reserve.DepartID = train.Id;
        reserve.User_Id = UserSession.userId;
        // The seat is reserved before the passenger is booked, and the ticket is issued last.
        server.call(RequestType.ReserveTrain, reserve);
        TrainPassengerInfoModel passenger = new TrainPassengerInfoModel();
        passenger.TPsg_GivenName = "Reza";
        passenger.TPsg_SurName = "Karimi";
        passenger.TPsg_NationalCode = "0012345678";
        passenger.TPsg_BirthDateAsDate = Date.from(LocalDate.of(1990, 5, 1).atStartOfDay(ZoneId.systemDefault()).toInstant());
        BookTrainRequest book = new BookTrainRequest();
        book.TSL_Id = id;
        book.UserId = UserSession.userId;
        book.ContactEmail = "reza@example.org";
        book.ContactTell = "09120000002";
        book.PassengerList = new ArrayList<>(Collections.singletonList(passenger));
        server.call(RequestType.BookTrain, book);
        // This is a fixed credit, not derived from the fare, and it is added just before
        // CreateTrainTicket issues the ticket for the same search id.
        server.api.accounts.addCredit(UserSession.userId, 100000000);
        server.call(RequestType.CreateTrainTicket, id);
        return train;
    }

    @Test
    public void aTicketedTrainIsRefundedThroughEveryStep() {
        server.logIn("reza@example.org");
        TrainItemModel train = bookTrain();
        // nothing in the app sends the train bookings page code (UserTBooks); the page is opened as the drawer opens its pages
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class);
        page.putExtra("Code", ActivityCode.UserTBooks.getValue());
        BlankActivity books = Robolectric.buildActivity(BlankActivity.class, page).setup().get();
        waitFor(books, R.id.btnDetails).performClick();
        waitFor(books, R.id.detail_ticket_refund_text).performClick();
        // The refund link starts PostTicketingActivity, built from the recorded intent as in the
        // flight refund.
        PostTicketingActivity refund = Robolectric.buildActivity(PostTicketingActivity.class, shadowOf(books).getNextStartedActivity()).setup().get();

        ((CompoundButton) waitFor(refund, R.id.select_check)).setChecked(true);
        // Info: the route from the source station to the destination
        awaitText(refund, train.TCS_Name_Source + " به " + train.TCS_Name_Destination);
        refund.findViewById(R.id.next_btn).performClick();
        // UserConfirm: five days ahead, the 10% rule: 190,000 of the 1,900,000-rial fare (shown in tenths)
        waitFor(refund, R.id.confirm);
        // Formatting through PriceFormatter makes the check follow its digit grouping rather than
        // a fixed string.
        awaitText(refund, PriceFormatter.format(19000));
        refund.findViewById(R.id.confirm).performClick();
        ((CompoundButton) waitFor(refund, R.id.charge_account_check)).setChecked(true);
        ((CompoundButton) refund.findViewById(R.id.confirm_check)).setChecked(true);
        // charge_account_check picks payment to the account and confirm_check accepts the terms
        // before paying.
        refund.findViewById(R.id.pay_btn).performClick();
        waitFor(refund, R.id.tv_status);
        // to the account: the tickets are cancelled and the refund waits
        awaitText(refund, "Waiting for the refund");
    }
}
