/*
 * Checks that UserSession and IdGenerator keep the login, token, locale and device id in a data
 * directory, and read them back through UserSession.restore. startApp clears the statics and
 * points storage at a per-test TemporaryFolder. So each test starts with nothing stored, while a
 * second startApp in the same test finds what the first run wrote. The order that matters is
 * startApp, then restore, then reading the session.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevio.model.bus.enums.AppLocale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user, token and locale outlive a restart of the app; a log-out does too. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * A new folder is made for each test and removed after it, so nothing saved reaches the next
     * test.
     */
    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    @Before
    public void start() {
        startApp();
    }

    /** What the start-up does before restore(), on a process with fresh statics. */
    private void startApp() {
        UserSession.userId = null;
        UserSession.userName = null;
        UserSession.token = null;
        UserSession.credit = 0;
        UserSession.appLocale = AppLocale.Persian;
        IdGenerator.activeLocale = AppLocale.Persian;
        IdGenerator.searchId = null;
        // The context and the data directory are set here, before any save or restore in these
        // tests.
        UserSession.current = RuntimeEnvironment.getApplication();
        UserSession.setDataDirectory(dataDir.getRoot().getPath());
    }

    @Test
    public void loginAndLocaleSurviveRestart() {
        // These two are assigned as plain fields before the setters below, and the test expects
        // restore to return them too.
        UserSession.userName = "Sara";
        UserSession.credit = 250000;
        IdGenerator.setToken("token-1");
        IdGenerator.setUserId(42);
        IdGenerator.setActiveLocale(AppLocale.English);

        startApp();
        // Before restore, the cleared statics show no user, so the login seen after it comes from
        // storage.
        assertFalse(UserSession.isLoggedIn());
        UserSession.restore();

        assertTrue(UserSession.isLoggedIn());
        assertEquals(Integer.valueOf(42), UserSession.userId);
        assertEquals("Sara", UserSession.userName);
        assertEquals("token-1", UserSession.token);
        assertEquals(250000, UserSession.credit, 0);
        assertEquals(AppLocale.English, UserSession.appLocale);
        // The locale set through IdGenerator comes back in both UserSession.appLocale and
        // IdGenerator.locale().
        assertEquals(AppLocale.English, IdGenerator.locale());
    }

    @Test
    public void logoutSurvivesRestart() {
        IdGenerator.setToken("token-1");
        IdGenerator.setUserId(42);
        // MasterActivity's log-out
        IdGenerator.setToken(null);
        IdGenerator.setUserId(null);

        startApp();
        UserSession.restore();

        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.token);
    }

    @Test
    public void firstStartHasNoUser() {
        UserSession.restore();

        assertFalse(UserSession.isLoggedIn());
        // With nothing stored, the locale stays Persian, the value startApp sets.
        assertEquals(AppLocale.Persian, IdGenerator.locale());
    }

    @Test
    public void deviceIdStaysAndSessionIdChangesAcrossStarts() {
        String device = IdGenerator.deviceId();
        String session = IdGenerator.sessionId();

        startApp();

        // The device id comes back unchanged after a new start, while the session id is a
        // different one.
        assertEquals(device, IdGenerator.deviceId());
        assertNotEquals(session, IdGenerator.sessionId());
    }

    @Test
    public void searchIdIsTheOneTheServerGave() {
        // Without an id from the server, currentSearchId makes one and returns the same value on
        // the next call. setId then replaces it with the server's.
        String made = IdGenerator.currentSearchId();
        assertEquals(made, IdGenerator.currentSearchId());

        IdGenerator.setId("fsl-77");

        assertEquals("fsl-77", IdGenerator.currentSearchId());
    }
}
