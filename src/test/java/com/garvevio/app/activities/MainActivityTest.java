/*
 * Robolectric tests start MainActivity, the WebView shell, and check what it loads, shows and
 * starts. They cover the home URL and splash, the offline alert and retry, and back-key handling.
 * They also cover which links leave the WebView, links from the app's own scheme, and passing the
 * user id from the refresh-token cookie to Pushe. The helpers set connectivity through the
 * ConnectivityManager shadow and build intents aimed explicitly at MainActivity before a test
 * builds the activity. Results are read from the WebView shadow's last loaded URL, view
 * visibility, started intents and Pushe's custom id.
 */
package com.garvevio.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvevio.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;

import co.pushe.plus.Pushe;

/** The web app shell's jobs, through MainActivity as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every expected URL is built from this origin; the link tests show which URLs under it stay
     * in the WebView.
     */
    private static final String HOME = "https://app.travel.example/";

    @After
    public void dropCrashHandler() {
        // MainActivity installs a handler that ends the process; the test JVM must outlive it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static Intent link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The class is set explicitly, so the intent reaches MainActivity with the link as its
        // data.
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return intent;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as available Wi-Fi, with the detailed and the coarse state
        // switched together so either check in the app reads the same answer.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static String lastUrl(MainActivity activity) {
        // Null while the WebView has loaded nothing, which the offline test relies on.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void startLoadsHomeAndHidesSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HOME, lastUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vw_splash).getVisibility());
        // Advancing the main looper's clock by 5 s lets delayed work due in that time run; the
        // splash must be gone by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, activity.findViewById(R.id.vw_splash).getVisibility());
    }

    @Test
    public void offlineShowsRetryThatLoadsOnceOnline() {
        // Connectivity is set before the activity is built, so the activity sees no network from
        // its first load attempt.
        setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View offline = activity.findViewById(R.id.lay_offline_alert);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertNull(lastUrl(activity));

        // A retry while still offline keeps the alert and loads nothing; only the second retry,
        // after going online, hides it and loads home.
        activity.findViewById(R.id.btn_network_retry).performClick();
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertNull(lastUrl(activity));

        setOnline(true);
        activity.findViewById(R.id.btn_network_retry).performClick();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(HOME, lastUrl(activity));
    }

    @Test
    public void backStepsThroughHistoryThenDoubleBackFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two history entries let the WebView go back once, from flights to home.
        shadowOf(activity.webView).pushEntryToHistory(HOME);
        shadowOf(activity.webView).pushEntryToHistory(HOME + "flights");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertEquals(HOME, activity.webView.getUrl());

        // On the home page: the first back only warns, one more within 2 s finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.double_back_press), ShadowToast.getTextOfLatestToast());
        // 3 s is past the 2 s window, so the next back only warns again, and the one right after
        // it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("the warning expires after 2 s", activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksUnderTheOriginStayOthersGoToACustomTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebView webView = activity.webView;

        // false means the WebView loads the page itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, HOME + "hotels"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The ticket PDF and the bank redirect sit under the origin but still leave, as do other
        // hosts; each must start a view intent for that exact URL.
        for (String url : new String[]{HOME + "ticket/pdf?id=4", HOME + "redirectToBank?t=1",
                "https://app.travel.example.other/x", "https://example.org/"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
            Intent tab = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(url, tab.getDataString());
            // The session extra marks the intent as a Custom Tabs launch rather than a plain
            // browser view.
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        }
    }

    @Test
    public void appLinksLoadInTheWebViewOthersOpenOutside() {
        // The link after the question mark is the target; since it is under the origin, it is
        // loaded in the WebView instead of home.
        MainActivity fromScheme = Robolectric.buildActivity(MainActivity.class,
                link("garvevio://open/?" + HOME + "flight/search?from=THR")).setup().get();
        assertEquals(HOME + "flight/search?from=THR", lastUrl(fromScheme));

        MainActivity foreign = Robolectric.buildActivity(MainActivity.class,
                link("garvevio://open/?https://example.org/promo")).setup().get();
        // A target outside the origin leaves the WebView on home and is handed on as a started
        // intent with the same URL.
        assertEquals(HOME, lastUrl(foreign));
        assertEquals("https://example.org/promo", shadowOf(foreign).getNextStartedActivity().getDataString());

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // A link delivered through newIntent to an activity that is already running is loaded the
        // same way.
        running.newIntent(link(HOME + "profile"));
        assertEquals(HOME + "profile", lastUrl(running.get()));
    }

    private static String jwt(String uid) {
        // URL-safe Base64 without padding, as JWT segments use. The header and payload are JSON,
        // the last segment is fixed, and only the payload's uid is checked below.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\"}".getBytes()) + "."
                + b64.encodeToString(("{\"uid\":\"" + uid + "\"}").getBytes()) + ".c2ln";
    }

    @Test
    public void refreshTokenUidGoesToPushOncePerClient() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // Pushe's custom id persists across tests, so it is cleared first.
        Pushe.setCustomId(null);
        client.onPageFinished(activity.webView, HOME);
        assertNull("no cookie yet", Pushe.getCustomId());

        CookieManager.getInstance().setCookie(HOME, "refresh-token=" + jwt("u-42"));
        // onPageFinished is called directly on the client the activity installed; once the cookie
        // is set, the uid in its payload becomes the custom id.
        client.onPageFinished(activity.webView, HOME + "account");
        assertEquals("u-42", Pushe.getCustomId());

        CookieManager.getInstance().setCookie(HOME, "refresh-token=" + jwt("u-7"));
        // A later token with another uid leaves the first id in place, so the id is sent once for
        // this client.
        client.onPageFinished(activity.webView, HOME);
        assertEquals("u-42", Pushe.getCustomId());
    }
}
