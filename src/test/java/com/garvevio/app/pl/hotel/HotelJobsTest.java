/*
 * Drives the hotel features end to end through Robolectric activities and fragments, while the
 * StandInServer rule answers the app's API calls. The tests tap real views and follow the screens
 * a user reaches. When a host starts a child screen for a result, the test builds that screen from
 * the started intent, drives it, and passes its result code and intent back through receiveResult.
 * The helpers form one path: hotelTab opens the form, pickCity and pickDates fill it, search opens
 * the results, and cheapestHotelDetails opens the first hotel. Asynchronous replies are waited on
 * with StandInServer.await or by idling the main looper, so each step settles before the next view
 * lookup.
 */
package com.garvevio.app.pl.hotel;

import static com.garvevio.apiserver.StandInServer.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.BookingActivity;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.pl.HorizontalNumberPicker;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.general.HomeFragment;
import com.garvevio.app.pl.general.MyDatePicker;
import com.garvevio.app.pl.general.PersianDatePickingTest;
import com.garvevio.app.pl.general.WebViewFragment;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TravelerInfoGender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The hotel jobs from the launcher, as a user drives them, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {

    /**
     * A JUnit rule, so each test gets its own server. The booking test reaches into its api to
     * create an account and add credit, and uses call to save a traveler directly.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Runs the tasks already posted to the main looper. Clicks that commit fragment transactions
     * or post work need this before their views can be looked up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first, adding a TextView before its children. isShown also checks
     * ancestors, so text under a hidden parent is left out. Returns the list it was given, so the
     * caller's list fills in place.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown())
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    private static List<String> texts(Activity activity) {
        // Starts at the window's decor view, so both toolbar and content texts count. A dialog's
        // own window is not part of this tree, which is why the cancel-policy check walks the
        // dialog's decor view itself.
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /** The hotel tab of the home, switched to domestic hotels. */
    private static HotelSearchFragment hotelTab(HomeActivity home) {
        HomeFragment homeFragment = (HomeFragment) home.getCurrentFragment();
        // The tab must be selected and the looper idled before the child fragment manager holds
        // the hotel search fragment.
        homeFragment.tabLayout.getTabAt(2).select();
        idle();
        for (Fragment fragment : homeFragment.getChildFragmentManager().getFragments())
            if (fragment instanceof HotelSearchFragment) {
                // Switches the form to domestic hotels, so the city list pickCity opens offers
                // domestic cities such as Tehran and Mashhad.
                fragment.getView().findViewById(R.id.domesticRB).performClick();
                assertEquals(R.id.domesticRB, ((HotelSearchFragment) fragment).hotelTypeGroup.getCheckedRadioButtonId());
                return (HotelSearchFragment) fragment;
            }
        // Reached only when no child fragment of the home is a HotelSearchFragment.
        throw new AssertionError("no hotel tab");
    }

    /** The intent the host started for a result (also taken off the list of all its starts). */
    private static Intent startedForResult(Activity host) {
        // Takes the launch from the for-result list. Robolectric can also record it on the plain
        // started list, so a plain entry that filterEquals the same intent is popped too.
        // Otherwise a later getNextStartedActivity would return this launch instead of the next
        // one.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Intent plain = shadowOf(host).peekNextStartedActivity();
        if (plain != null && plain.filterEquals(intent))
            shadowOf(host).getNextStartedActivity();
        return intent;
    }

    /** Taps a city in the city list the form opens (domestic: Tehran, Mashhad, ...). */
    private static void pickCity(Activity host, HotelSearchFragment form, String city) {
        form.destinationButton.performClick();
        // The city list is started for a result. It is built from that same intent so the result
        // can be matched back to the request.
        Intent pick = startedForResult(host);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
        // The list is empty until the server reply arrives.
        StandInServer.await(() -> search.resultsFragment.getItemCount() > 0);
        int row = 0;
        // Linear scan for an exact title; for example, "Mashhad" stops at the first row whose
        // title equals it.
        while (!search.resultsFragment.getItems().get(row).getTitle().equals(city))
            row++;
        search.resultsFragment.onItemClick(null, row);
        // Hands the chosen city to the host's onActivityResult, as Android would after the list
        // finishes.
        shadowOf(host).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Picks check-in in 10 days and check-out two nights later in the range picker. */
    private static void pickDates(HomeActivity home, HotelSearchFragment form) {
        // Check-in in 10 days and check-out in 12 gives the two nights on which the detail test's
        // 3,600,000 toman room price rests.
        pickDates(home, form, inDays(10), inDays(12));
    }

    /** Taps the two days in the range picker. */
    private static void pickDates(HomeActivity home, HotelSearchFragment form, Date checkIn, Date checkOut) {
        // Opens the range picker, which is found by its "date" tag once the idle has let the
        // transaction commit.
        form.departDateButton.performClick();
        idle();
        MyDatePicker picker = (MyDatePicker) home.getSupportFragmentManager().findFragmentByTag("date");
        // tapDay pages forward a month at a time until the day's cell shows. The first tap starts
        // the range and the second closes it.
        PersianDatePickingTest.tapDay(picker.getView(), checkIn);
        PersianDatePickingTest.tapDay(picker.getView(), checkOut);
        // Apply hands the range to the form. The following idle lets the form update its date
        // buttons before the next step.
        picker.getView().findViewById(R.id.btn_apply).performClick();
        idle();
    }

    private static boolean marked(View button) {
        // A field counts as marked when its background was inflated from the error drawable; the
        // resource id is compared, not the pixels.
        return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.rounded_rect_error_button;
    }

    /** Searches and waits for the results screen, which it returns. */
    private static HotelActivity search(Activity host, View searchButton) {
        searchButton.performClick();
        // Built from the intent the search button started, so the search parameters reach the
        // results screen.
        HotelActivity hotels = Robolectric.buildActivity(HotelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Both conditions are needed, because the list can exist before the reply fills it.
        StandInServer.await(() -> hotels.getCurrentFragment() instanceof HotelsFragment && resultCount(hotels) > 0);
        return hotels;
    }

    private static RecyclerView list(Activity activity) {
        // The results list uses the platform list id.
        return activity.findViewById(android.R.id.list);
    }

    private static int resultCount(HotelActivity hotels) {
        RecyclerView list = list(hotels);
        // Returns 0 while the list or its adapter is missing, so await can poll without a null
        // error.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The hotel names the results list shows, in order. */
    private static List<String> hotelNames(HotelActivity hotels) {
        // Reads laid-out child rows rather than adapter items, so only bound rows count. The
        // exact-list assertions rest on every result being laid out.
        List<String> names = new ArrayList<>();
        RecyclerView list = list(hotels);
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        return names;
    }

    /** A Tehran search for the default guests (one room, two adults). */
    private static HotelActivity tehranResults() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HotelSearchFragment form = hotelTab(home);
        pickCity(home, form, "Tehran");
        pickDates(home, form);
        // Only city and dates are set; the guests stay at the form's defaults.
        return search(home, form.getView().findViewById(R.id.searchButton));
    }

    /** Opens the details of the cheapest hotel and waits for its rooms. */
    private static HotelDetailFragment cheapestHotelDetails(HotelActivity hotels) {
        // Opens the first row, which under the default order is the cheapest hotel.
        list(hotels).getChildAt(0).findViewById(R.id.detailsRow).performClick();
        idle();
        HotelDetailFragment details = (HotelDetailFragment) hotels.getCurrentFragment();
        // hotelDetailLog is set once the detail reply has arrived.
        StandInServer.await(() -> details.hotelDetailLog != null);
        // Also waits for the first room row, so callers can read rooms and prices at once.
        roomRow(details, 0);
        return details;
    }

    /**
     * Back to the details, which ask for the hotel anew behind their progress dialog: waits for
     * the reply, when the thumbnails show again.
     */
    private static void backToDetails(HotelActivity hotels, HotelDetailFragment details) {
        // Going back asks for the hotel again behind a progress dialog. Waiting until img1 is
        // visible keeps the next click from landing before the reply.
        hotels.onBackPressed();
        idle();
        StandInServer.await(() -> details.getView().findViewById(R.id.img1).getVisibility() == View.VISIBLE);
    }

    /** A row of the room list, once shown (each availability reply shows the list anew). */
    private static View roomRow(HotelDetailFragment details, int row) {
        StandInServer.await(() -> {
            // Looked up on every poll, because each availability reply can show a new list.
            ListFragment rooms = (ListFragment) details.getChildFragmentManager().findFragmentById(R.id.tab_container);
            return rooms != null && rooms.getListView() != null && rooms.getListView().getChildCount() > row;
        });
        // Looked up once more after the wait, so the row comes from the list currently shown.
        return ((ListFragment) details.getChildFragmentManager().findFragmentById(R.id.tab_container)).getListView().getChildAt(row);
    }

    @Test
    public void searchTwoRoomsWithAChildThenSortFilterMapAndEditTheSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HotelSearchFragment form = hotelTab(home);
        pickCity(home, form, "Tehran");
        // No dates yet: the form refuses and marks the fields
        form.getView().findViewById(R.id.searchButton).performClick();
        assertEquals(home.getString(R.string.invalidSearchMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        pickDates(home, form);

        form.guestsButton.performClick();
        Intent guestsIntent = startedForResult(home);
        BlankActivity guestsScreen = Robolectric.buildActivity(BlankActivity.class, guestsIntent).setup().get();
        HotelSearchPassengerFragment guests = (HotelSearchPassengerFragment) guestsScreen.getCurrentFragment();
        // Plus on the room picker makes two rooms. Plus on the first room's child picker adds a
        // child who still needs an age.
        guests.roomCountPicker.findViewById(R.id.picker_plus).performClick();
        View firstRoom = guests.roomRowsLayout.getChildAt(0);
        firstRoom.findViewById(R.id.childPicker).findViewById(R.id.picker_plus).performClick();
        // A child without an age is refused
        guestsScreen.findViewById(R.id.removePersonBtn).performClick();
        assertEquals(home.getString(R.string.child_age_required_message), ShadowToast.getTextOfLatestToast());
        // Refused input keeps the guests screen open.
        assertFalse(guestsScreen.isFinishing());
        ((HorizontalNumberPicker) firstRoom.findViewById(R.id.childAge)).setValue(5);
        guestsScreen.findViewById(R.id.removePersonBtn).performClick();
        shadowOf(home).receiveResult(guestsIntent, shadowOf(guestsScreen).getResultCode(), shadowOf(guestsScreen).getResultIntent());
        // Two rooms give three adults in the summary, which the form writes with Persian digits.
        assertEquals("۲ room(s), ۳ adult(s), ۱ child(ren)", form.guestsText.getText().toString());
        assertEquals(5, form.roomGuests[0].ChildAge[0]);

        HotelActivity hotels = search(home, form.getView().findViewById(R.id.searchButton));
        // The default order is cheapest first, the reverse of the order after sorting below.
        assertEquals(List.of("Ferdowsi Inn", "Tochal Tower Hotel", "Alborz Heights Hotel"), hotelNames(hotels));

        // Sort: most expensive first
        hotels.findViewById(R.id.sortButton).performClick();
        idle();
        HotelSortFragment sort = (HotelSortFragment) hotels.getCurrentFragment();
        // Index 1 is the most-expensive-first option.
        sort.radioButtons.get(1).setChecked(true);
        sort.getView().findViewById(R.id.btn_sew_apply).performClick();
        // Advances the looper clock by 600 ms so work that apply delays can run. The await then
        // holds until the reordered list is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StandInServer.await(() -> hotels.getCurrentFragment() instanceof HotelsFragment && resultCount(hotels) == 3
                && hotelNames(hotels).get(0).equals("Alborz Heights Hotel"));
        assertEquals(List.of("Alborz Heights Hotel", "Tochal Tower Hotel", "Ferdowsi Inn"), hotelNames(hotels));

        // Filter by name
        hotels.findViewById(R.id.filterButton).performClick();
        Intent filterIntent = startedForResult(hotels);
        BlankActivity filterScreen = Robolectric.buildActivity(BlankActivity.class, filterIntent).setup().get();
        HotelFilterFragment filter = (HotelFilterFragment) filterScreen.getCurrentFragment();
        // The district names come with hotelFilter, so the text check waits for it.
        StandInServer.await(() -> filter.hotelFilter != null);
        assertTrue(texts(filterScreen).containsAll(List.of("North Tehran", "Downtown")));
        // The lowercase "tochal" still leaves Tochal Tower Hotel as the only result, as the next
        // assertions check.
        filter.hotelNameEdit.setText("tochal");
        filterScreen.findViewById(R.id.btn_filter_accept).performClick();
        // Only the result code goes back; the data intent is null.
        shadowOf(hotels).receiveResult(filterIntent, shadowOf(filterScreen).getResultCode(), null);
        // Filtering loads a new result set; the wait polls until a single row remains.
        StandInServer.await(() -> resultCount(hotels) == 1);
        assertEquals(List.of("Tochal Tower Hotel"), hotelNames(hotels));

        // The filtered results on the map
        list(hotels).getChildAt(0).findViewById(R.id.actionButton).performClick();
        idle();
        HotelsOnMapFragment map = (HotelsOnMapFragment) hotels.getCurrentFragment();
        // The map fragment fills its hotels list asynchronously and shows only the filtered hotel.
        StandInServer.await(() -> map.hotels.size() == 1);
        assertEquals("Tochal Tower Hotel", map.hotels.get(0).getTitle());
        hotels.onBackPressed();
        idle();
        // Back on the list, the toolbar offers Edit again and drops the map's label
        assertTrue(hotels.findViewById(R.id.editSearchButton).isShown());
        assertFalse(hotels.findViewById(R.id.searchNameLayout).isShown());

        // Edit the search: another city
        hotels.findViewById(R.id.editSearchButton).performClick();
        idle();
        // The edit form is a child dialog fragment of HotelsFragment tagged "editSearch", so its
        // search button is found through getDialog.
        HotelSearchFragment edit = (HotelSearchFragment) ((HotelsFragment) hotels.getCurrentFragment())
                .getChildFragmentManager().findFragmentByTag("editSearch");
        // The edit form opens prefilled with the current city.
        assertEquals("Tehran", edit.destinationText.getText().toString());
        // hotels is the host here, because the edit form starts the city list from the results
        // activity.
        pickCity(hotels, edit, "Mashhad");
        HotelActivity mashhad = search(hotels, edit.getDialog().findViewById(R.id.searchButton));
        assertTrue(hotelNames(mashhad).contains("Golden Dome Hotel"));
        assertFalse(hotelNames(mashhad).contains("Tochal Tower Hotel"));
    }

    @Test
    public void theSearchFormRefusesASameDayStayAndAMissingCity() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HotelSearchFragment form = hotelTab(home);
        // Same day for check-in and check-out.
        pickDates(home, form, inDays(3), inDays(3));
        form.getView().findViewById(R.id.searchButton).performClick();
        assertEquals(home.getString(R.string.invalidSearchMessage), ShadowToast.getTextOfLatestToast());
        // Only check-out and the missing destination are marked; the check-in date alone is valid.
        assertTrue(marked(form.returnDateButton));
        assertTrue(marked(form.destinationButton));
        assertFalse(marked(form.departDateButton));

        pickCity(home, form, "Mashhad");
        // One night apart is enough for the search to start.
        pickDates(home, form, inDays(3), inDays(4));
        form.getView().findViewById(R.id.searchButton).performClick();
        assertFalse(marked(form.returnDateButton) || marked(form.destinationButton));
        assertEquals(HotelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotelDetailsInfoPagesPhotosLocationRoomsAndCancelPolicy() throws Exception {
        HotelActivity hotels = tehranResults();
        HotelDetailFragment details = cheapestHotelDetails(hotels);
        List<String> shown = texts(hotels);
        // The hotel name is matched with its leading space, as the view holds it.
        assertTrue(shown.containsAll(List.of(" Ferdowsi Inn", "Ferdowsi Street, Tehran", "+982100001013")));
        // The cheapest room offer for the two adults, priced for the two nights in toman
        assertEquals("Double room, Room only", ((TextView) roomRow(details, 0).findViewById(android.R.id.text1)).getText().toString());
        // The price in the second line uses Persian digits and separators.
        assertEquals("۳٬۶۰۰٬۰۰۰", ((TextView) roomRow(details, 0).findViewById(android.R.id.text2)).getText().toString());

        details.getView().findViewById(R.id.btn_attraction).performClick();
        idle();
        assertTrue(hotels.getCurrentFragment() instanceof HotelDetailInfoFragment);
        assertTrue(texts(hotels).contains("Grand Bazaar (1 km)\nGolestan Palace (1 km)\n"));
        backToDetails(hotels, details);

        details.getView().findViewById(R.id.location).performClick();
        idle();
        ShowOnMapFragment location = (ShowOnMapFragment) hotels.getCurrentFragment();
        // Compared with a 1e-6 tolerance, since the coordinates are doubles.
        assertEquals(35.6961, ShowOnMapFragment.getLatitude(location), 1e-6);
        assertEquals(51.4231, ShowOnMapFragment.getLongitude(location), 1e-6);
        backToDetails(hotels, details);

        details.getView().findViewById(R.id.img1).performClick();
        idle();
        ListFragment photos = (ListFragment) hotels.getCurrentFragment();
        // The photo list fills after its reply; it holds four photos, and each row's title is the
        // image address.
        StandInServer.await(() -> photos.getItemCount() == 4);
        assertEquals("https://cdn.example/hotels/thr-frd-1.jpg", photos.getItems().get(0).getTitle());
        backToDetails(hotels, details);

        roomRow(details, 0).findViewById(R.id.txt_cancel_policy).performClick();
        idle();
        DialogFragment policy = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("cancelPolicy");
        // Waits until the dialog text ends with the policy's last sentence.
        StandInServer.await(() -> texts(policy.getDialog().getWindow().getDecorView(), new ArrayList<>()).stream()
                .anyMatch(text -> text.endsWith("100% of the room price is charged.")));

        // The screen turned with the policy open: the dialog built again asks for the same room.
        Bundle state = new Bundle();
        // Saving state and creating a new HotelActivity from it acts like a configuration change.
        // Fragments are restored during create, so the restored dialog is found before start.
        hotels.onSaveInstanceState(state);
        ActivityController<HotelActivity> turned = Robolectric.buildActivity(HotelActivity.class, hotels.getIntent()).create(state);
        HotelCancelPolicyDialog again = null;
        for (Fragment fragment : turned.get().getSupportFragmentManager().getFragments())
            if (fragment instanceof HotelDetailFragment)
                again = (HotelCancelPolicyDialog) fragment.getChildFragmentManager().findFragmentByTag("cancelPolicy");
        // start lets the restored dialog run its request; a Success reply in requestHelper shows
        // the same room was asked for again.
        turned.start();
        assertEquals(ResponseStatus.Success, ((GenericResponse<?>) again.requestHelper.get()).Status);
    }

    @Test
    public void bookARoomWithASavedAndATypedGuestADiscountAndTheVoucher() {
        // Creates the account the log-in below uses, storing the password hashed.
        server.api.accounts.create("Reza", "reza@example.org", "09120000002", "98", PasswordHasher.hash("secret1"));
        HotelActivity hotels = tehranResults();
        HotelDetailFragment details = cheapestHotelDetails(hotels);

        // Not logged in: the room's book button asks for the log-in first
        roomRow(details, 0).findViewById(R.id.book).performClick();
        // Booking while logged out starts the log-in screen for a result.
        Intent loginIntent = startedForResult(hotels);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((MyEditText) login.findViewById(R.id.username)).setText("reza@example.org");
        ((MyEditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // The log-in screen finishes once the server accepts the credentials.
        StandInServer.await(login::isFinishing);
        TravelerItemModel saved = new TravelerItemModel();
        saved.UserId = UserSession.userId;
        saved.GivenNameFa = "علی";
        saved.SurNameFa = "کریمی";
        saved.NationalCode = "0012345679";
        saved.Gender = TravelerInfoGender.Male;
        // The traveler is saved before the log-in result is delivered, so it already exists when
        // the passenger screen loads the saved travelers.
        server.call(RequestType.TravelerAddEdit, saved);
        shadowOf(hotels).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        HotelPassengerInfoFragment passengers = (HotelPassengerInfoFragment) hotels.getCurrentFragment();
        // Two guest slots, one for each adult of the default search.
        StandInServer.await(() -> passengers.guestViews != null && passengers.guestViews.size() == 2);
        // Booking with no guests shows the guest error
        passengers.getView().findViewById(R.id.btn_no_result_action).performClick();
        // Booking with no guests shows the guest error view.
        assertEquals(View.VISIBLE, passengers.getView().findViewById(R.id.addGuestErrorView).getVisibility());

        for (int guest = 0; guest < 2; guest++) {
            passengers.guestViews.get(guest).performClick();
            Intent guestIntent = startedForResult(hotels);
            BlankActivity guestScreen = Robolectric.buildActivity(BlankActivity.class, guestIntent).setup().get();
            HotelPassengerInfoInputFragment input = (HotelPassengerInfoInputFragment) guestScreen.getCurrentFragment();
            if (guest == 0) {
                // A count of 2 means the saved traveler has loaded next to the first entry.
                // Position 1 selects it, and travelerId is then set asynchronously.
                StandInServer.await(() -> input.travelerAdapter.getCount() == 2);
                input.travelerSpinner.setSelection(1);
                StandInServer.await(() -> input.travelerId != null);
            } else {
                // The second guest is typed in by hand and marked female.
                input.givenNameFaInput.setText("مریم");
                input.surNameFaInput.setText("رضایی");
                input.nationalCodeInput.setText("0012345679");
                ((RadioButton) input.passengerView.findViewById(R.id.rb_female)).setChecked(true);
            }
            guestScreen.findViewById(R.id.btn_send_travelers).performClick();
            // Each guest screen's result goes back to the hotel screen, which fills that guest's
            // slot.
            shadowOf(hotels).receiveResult(guestIntent, shadowOf(guestScreen).getResultCode(), shadowOf(guestScreen).getResultIntent());
        }
        // The summary shows both guests and the account's email.
        assertTrue(texts(hotels).containsAll(List.of("علی کریمی", "مریم رضایی", "reza@example.org")));
        passengers.getView().findViewById(R.id.btn_no_result_action).performClick();
        // Booking finishes the hotel screen and starts BookingActivity.
        StandInServer.await(hotels::isFinishing);

        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, shadowOf(hotels).getNextStartedActivity()).setup().get();
        // Waits until the reservation reply's code is on screen.
        StandInServer.await(() -> texts(booking).contains("HB000001"));
        // The Mr. and Ms. titles follow the genders set for the two guests.
        assertTrue(texts(booking).containsAll(List.of("Ferdowsi Inn", "Mr. علی کریمی", "Ms. مریم رضایی")));
        ((EditText) booking.findViewById(R.id.txtDiscountCode)).setText("hotel10");
        booking.findViewById(R.id.btnApplyDiscount).performClick();
        // 10% off the 3,600,000 toman stay
        StandInServer.await(() -> texts(booking).contains("۳٬۲۴۰٬۰۰۰"));

        // No credit: the bank gateway opens (in the browser where no custom tab service answers)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        booking.findViewById(R.id.btn_no_result_action).performClick();
        StandInServer.await(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(booking).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString().contains("PriceCharge/MobileGateway"));

        // With enough credit, the same button pays from the account and the voucher shows in a
        // WebView.
        server.api.accounts.addCredit(UserSession.userId, 50000000);
        booking.findViewById(R.id.btn_no_result_action).performClick();
        StandInServer.await(() -> booking.getCurrentFragment() instanceof WebViewFragment);
        WebView voucher = ((WebViewFragment) booking.getCurrentFragment()).webView;
        // The voucher HTML goes in through loadDataWithBaseURL, so the test waits for that call to
        // be recorded.
        StandInServer.await(() -> shadowOf(voucher).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(voucher).getLastLoadDataWithBaseURL().data.contains("Ferdowsi Inn"));
    }
}
