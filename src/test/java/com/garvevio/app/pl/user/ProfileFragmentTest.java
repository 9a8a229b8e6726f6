/*
 * Checks the profile form inside HomeActivity against the server's account store. The fields load
 * from the server, a save updates both the stored account and UserSession, and unchanged or
 * invalid input is refused on the screen with a toast. Fragment switches run on the main looper,
 * so the tests idle it after a drawer click. Loads and saves are awaited through
 * StandInServer.await on a form field, a session value or the form's progress dialog.
 */
package com.garvevio.app.pl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.pl.MyEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edit the profile from the drawer: the form loads, a change is saved and the drawer follows. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** Opens the profile from the drawer and waits for the user's fields to load. */
    private static ProfileFragment openProfile(HomeActivity home) {
        home.findViewById(R.id.drawer_item_profile_setting).performClick();
        // The drawer click commits a fragment transaction that runs on the main looper. Idling
        // runs it, so getCurrentFragment returns the profile.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment form = (ProfileFragment) home.getCurrentFragment();
        // userEditResponse becomes non-null once the user's data has come back from the server.
        StandInServer.await(() -> form.userEditResponse != null);
        return form;
    }

    @Test
    public void aChangedNameIsSavedAndTheDrawerShowsIt() {
        int userId = server.logIn("reza@example.org");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.drawer_item_profile_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getCurrentFragment() instanceof ProfileFragment);
        MyEditText name = (MyEditText) home.findViewById(R.id.nameField);
        // The name field is filled from the loaded account, so waiting for it waits for the load.
        StandInServer.await(() -> "Reza".equals(name.getText().toString()));
        assertEquals("reza@example.org", ((MyEditText) home.findViewById(R.id.emailField)).getText().toString());

        name.setText("Reza Karimi");
        home.findViewById(R.id.saveBtn).performClick();
        // UserSession.userName changes when the save reply is handled. Idling afterwards lets the
        // drawer header take the new name before it is read.
        StandInServer.await(() -> "Reza Karimi".equals(UserSession.userName));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reza Karimi", server.api.accounts.find("reza@example.org").name);
        assertEquals("Reza Karimi", ((TextView) home.findViewById(R.id.profile_name_txt)).getText().toString());
    }

    @Test
    public void aPhoneChangedAndChangedBackIsSavedEachTime() {
        server.logIn("reza@example.org");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment form = openProfile(home);
        MyEditText phone = (MyEditText) home.findViewById(R.id.phoneField);
        // The loaded phone is kept for the second save. Saving it back must be sent too, not taken
        // as nothing changed.
        String original = phone.getText().toString();

        phone.setText("09121111111");
        home.findViewById(R.id.saveBtn).performClick();
        // The store is read only after the form's progress dialog is no longer showing.
        StandInServer.await(() -> !form.progressDialog.isShowing());
        assertEquals("09121111111", server.api.accounts.find("reza@example.org").phoneNumber);

        phone.setText(original);
        home.findViewById(R.id.saveBtn).performClick();
        StandInServer.await(() -> !form.progressDialog.isShowing());
        assertEquals(original, server.api.accounts.find("reza@example.org").phoneNumber);
    }

    @Test
    public void nothingChangedOrAShortPasswordSendsNothing() {
        server.logIn("reza@example.org");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ProfileFragment form = openProfile(home);

        // Both refusals are toasts shown during the click, so each is read straight away.
        home.findViewById(R.id.saveBtn).performClick();
        assertEquals(home.getString(R.string.msg_has_nothing_changed), ShadowToast.getTextOfLatestToast());
        ((MyEditText) home.findViewById(R.id.passwordField)).setText("abc");
        // A three-letter password fails the form's check.
        home.findViewById(R.id.saveBtn).performClick();
        assertEquals(home.getString(R.string.msg_some_fields_are_invalid), ShadowToast.getTextOfLatestToast());
        // No save went out: its progress dialog would be up.
        assertFalse(form.progressDialog.isShowing());
    }
}
