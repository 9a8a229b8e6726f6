/*
 * Covers sign-up under Robolectric. One test checks that the sign-up link opens SignupFragment
 * straight after the activity starts. The other goes from HomeActivity's drawer to LoginActivity,
 * where a form with an empty name is refused without a request, the completed form signs up and
 * logs in, and the new credentials then log in again on a fresh LoginActivity. Along the way it
 * checks how the custom fields show their error and hint texts, and that no custom-font failure
 * was logged. UserSession's static fields carry over between steps and are cleared where a step
 * needs a fresh session.
 */
package com.garvevio.app.pl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.activities.HomeActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.pl.MyEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Sign up from the drawer's log-in item, then log in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class SignupFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Fields are MyEditText, so the text set here goes into the same view a user types into.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((MyEditText) activity.findViewById(id)).setText(text);
    }

    /** The texts a field shows: its own, its label's and its error line's. */
    private static List<String> shown(ViewGroup field) {
        // Only TextView children that are currently shown count, so a hidden label or error line
        // is left out; a field without TextView children gives an empty list.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < field.getChildCount(); i++)
            if (field.getChildAt(i) instanceof TextView && field.getChildAt(i).isShown())
                texts.add(((TextView) field.getChildAt(i)).getText().toString());
        return texts;
    }

    @Test
    public void signUpTappedBeforeTheLogInHintShowsOpensTheForm() {
        // The link is tapped before any idling, so the form has to open even while the hint that
        // comes up after load is still pending.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.sign_up_link).performClick();
        // One second on the main looper lets the fragment transaction and delayed posts run before
        // the current fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof SignupFragment);
    }

    @Test
    public void signUpLogsTheNewUserInAndAnEmptyFieldIsRefused() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.drawer_login_account).performClick();
        // The drawer item starts LoginActivity through an intent, and building the activity from
        // that recorded intent gives it the extras the home screen sent.
        Intent login = shadowOf(home).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The form's account-picker hint comes up first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.sign_up_link).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignupFragment form = (SignupFragment) activity.getCurrentFragment();

        type(activity, R.id.et_email, "nima@example.org");
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_repeat_password, "secret1");
        type(activity, R.id.et_mobile, "09121234567");
        // Every field except the name is filled, so the refusal can only come from the empty name.
        activity.findViewById(R.id.bt_signup).performClick();
        // The empty name is refused by the form: nothing is sent.
        assertNotNull(form.nameEditText.getError());
        // A null serviceCall shows that no request was built for the refused form.
        assertNull(form.serviceCall);
        // The field shows the error on the line under it and keeps its label; the font reached both.
        assertTrue(shown(form.nameEditText).contains(form.nameEditText.getError().toString()));
        assertTrue(shown(form.emailEditText).contains(form.emailEditText.getHint().toString()));
        // Scans every Robolectric log entry, using the message as the assertion text so that a
        // failure shows the offending log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("set custom font failed"));

        type(activity, R.id.et_name, "Nima");
        activity.findViewById(R.id.bt_signup).performClick();
        // Sign-up finishes LoginActivity once the account is made and the user is logged in.
        StandInServer.await(activity::isFinishing);
        assertTrue(UserSession.isLoggedIn());
        assertEquals("Nima", UserSession.userName);

        // Clearing the id makes the next check depend on the second login rather than on the
        // sign-up.
        UserSession.userId = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((MyEditText) again.findViewById(R.id.username)).setText("nima@example.org");
        ((MyEditText) again.findViewById(R.id.password)).setText("secret1");
        again.findViewById(R.id.login).performClick();
        StandInServer.await(again::isFinishing);
        // The session id has to equal the id the server stored for the new e-mail.
        assertEquals(server.api.accounts.find("nima@example.org").id, UserSession.userId.intValue());
        // The HomeActivity built at the start now shows the drawer's user section, so it picked up
        // a login made in the activities it started.
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_content_user).getVisibility());
    }
}
