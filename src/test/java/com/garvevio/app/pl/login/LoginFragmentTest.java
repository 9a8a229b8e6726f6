/*
 * Logs in through LoginActivity's form against the StandInServer rule, first with a wrong password
 * and then with the right one. After each attempt it checks the static UserSession fields and
 * whether the activity finished. The helper builds a fresh activity for each attempt, so the two
 * attempts share only the server's accounts and UserSession's static state.
 */
package com.garvevio.app.pl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.pl.MyEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in from the login screen, as a user does, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Builds and sets up a new LoginActivity, types both fields and taps login, but does not wait
     * for the reply; each caller waits on its own condition.
     */
    private static LoginActivity typeAndLogIn(String userName, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((MyEditText) activity.findViewById(R.id.username)).setText(userName);
        ((MyEditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void aSignedUpUserLogsInAndAWrongPasswordIsRefused() {
        server.api.accounts.create("Sara", "sara@example.org", "09120000001", "98", PasswordHasher.hash("secret1"));
        // UserSession fields are static and outlive a test, so the id is cleared first; otherwise
        // the null check after the refused attempt could see a login left over from another test.
        UserSession.userId = null;

        LoginActivity refused = typeAndLogIn("sara@example.org", "wrong12");
        LoginFragment form = (LoginFragment) refused.getCurrentFragment();
        // The progress dialog closes when the reply arrives.
        StandInServer.await(() -> !form.progressDialog.isShowing());
        // A refused login leaves the session id null and the activity open.
        assertNull(UserSession.userId);
        assertFalse(refused.isFinishing());

        LoginActivity activity = typeAndLogIn("sara@example.org", "secret1");
        // A successful login finishes the activity, so isFinishing serves as the sign that the
        // reply has been handled.
        StandInServer.await(activity::isFinishing);
        assertEquals(Integer.valueOf(1001), UserSession.userId);
        assertEquals("Sara", UserSession.userName);
        assertTrue(UserSession.isLoggedIn());
    }
}
