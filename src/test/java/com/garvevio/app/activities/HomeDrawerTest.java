/*
 * Robolectric tests drive HomeActivity's drawer against a server rule that logs a user in and
 * holds account data. They read results from views, from UserSession's static fields and from the
 * intents the activity started. Each test sets up server state first and builds its HomeActivity
 * second, because the activity reads that state during setup. The two helpers read a label by id,
 * and find a view by its text anywhere in a tree for dialog buttons the test cannot reach by id.
 */
package com.garvevio.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.AppLocale;
import com.rey.material.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's drawer: credit, log out, language and the support call. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /**
     * JUnit makes a new test-class instance per test, so each test gets its own server; logIn and
     * api.accounts set the state the activity reads.
     */
    @Rule
    public StandInServer server = new StandInServer();

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself, then each child in order. It returns the
     * first TextView whose text matches, or null when nothing in the tree does. contentEquals
     * compares against any CharSequence, so styled text still matches where String.equals would
     * fail.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void aNewAccountHasNoCreditAndTheDrawerShowsWhatTheWalletHolds() {
        int userId = server.logIn("reza@example.org");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The balance request is answered: a new account holds nothing.
        StandInServer.await(() -> UserSession.credit == 0 && GeneralPLS.formatNumber(0).equals(text(home, R.id.credit_txt)));
        assertEquals("About Garvevio", text(home, R.id.drawer_about_lbl));

        // Credit is added before the second activity is built, so the balance that activity loads
        // includes it: 1250000 divided by ten gives the 125000 the label must show.
        server.api.accounts.addCredit(userId, 1250000);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Stored in rials, shown in tomans.
        StandInServer.await(() -> GeneralPLS.formatNumber(125000).equals(text(again, R.id.credit_txt)));
    }

    @Test
    public void logOutAfterConfirmingShowsTheLoggedOutItemsAndRestartsAtTheStart() {
        server.logIn("reza@example.org");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_item_logout).getVisibility());

        // The click only schedules the confirm DialogFragment; idling the main looper lets the
        // fragment transaction run so getFragments can see it.
        home.findViewById(R.id.drawer_item_logout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog confirm = null;
        // The last DialogFragment in the list is kept; if none was shown, confirm stays null and
        // the next line throws a NullPointerException.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment)
                confirm = ((DialogFragment) f).getDialog();
        // The OK button is found by its label inside the dialog's window, and the looper is idled
        // again so whatever the click posted runs before the checks.
        find(confirm.getWindow().getDecorView(), home.getString(R.string.ok_lbl)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(UserSession.userId);
        assertNull(UserSession.token);
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_login_account).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.drawer_item_logout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.drawer_content_user).getVisibility());
        // Log-out ends by finishing this activity and starting a new HomeActivity, which is read
        // back as the next started intent.
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theLanguageItemTogglesTheLocaleAndOpensMainActivity() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // UserSession.appLocale is static and outlives a single test, so the test reads the
        // current value instead of assuming one, and restores it with setAppLocale at the end.
        AppLocale before = UserSession.appLocale;
        home.findViewById(R.id.drawer_item_language).performClick();
        assertEquals(before == AppLocale.English ? AppLocale.Persian : AppLocale.English, UserSession.appLocale);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        GeneralPLS.setAppLocale(home, before);
    }

    @Test
    public void callSupportDialsTheSupportNumber() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.drawer_call_lbl).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; the number is the
        // support_number_call string behind the tel: scheme.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.getString(R.string.support_number_call), dial.getDataString());
    }
}
