/*
 * Drives the forgotten-password flow of LoginActivity under Robolectric against the StandInServer
 * rule. It creates an account, opens the reset form from the login form's link and submits that
 * account's e-mail. It then waits for a dialog other than the form's progress dialog and checks
 * that this dialog shows the reset message formatted with the e-mail. It also checks that the
 * login form is the current fragment again.
 */
package com.garvevio.app.pl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.pl.MyEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Forgotten password: from the log-in form, the e-mail is sent and the dialog says where to look. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * StandInServer object, and the accounts created through server.api are the ones the app's
     * requests reach.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void theResetMailDialogShowsAndTheLoginFormComesBack() {
        server.api.accounts.create("Sara", "sara@example.org", "09120000001", "98", PasswordHasher.hash("secret1"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the main-looper tasks posted up to one second ahead, so whatever the login form
        // schedules after it opens has run before the link is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.forget_password_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ForgetPasswordFragment form = (ForgetPasswordFragment) activity.getCurrentFragment();

        ((MyEditText) activity.findViewById(R.id.email)).setText("sara@example.org");
        activity.findViewById(R.id.submit).performClick();
        // Comparing by identity with the progress dialog, rather than asking whether a dialog is
        // showing, keeps the wait from ending on the progress dialog that the submit itself puts
        // up.
        StandInServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != form.progressDialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The expected text comes from the string resource formatted with the same e-mail, so the
        // check follows the resource wording rather than a fixed sentence.
        assertEquals(activity.getString(R.string.forget_password_message, "sara@example.org"),
                shadowOf(dialog).getMessage().toString());
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
    }
}
