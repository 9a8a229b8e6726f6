/*
 * Robolectric tests send links on the app's web host through the system's intent resolution and
 * check where UrlHandlerActivity sends them. Page links open BlankActivity with a page fragment
 * that loads its content from the server rule. Booking and ticket paths reopen MainActivity, and
 * links on other hosts go to the browser. The open helper resolves the link, builds and checks the
 * handler, and returns the next activity it started, which the tests then build in turn.
 */
package com.garvevio.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.pl.general.FragPageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Links of the app's own host, as the system hands them to the activity the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class UrlHandlerActivityTest {

    /**
     * A new server per test supplies the page content the page fragment loads.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @After
    public void dropCrashHandler() {
        // MainActivity installs a handler that ends the process; the test JVM must outlive it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Opens the link as the system does and returns the activity it started next. */
    private static Intent open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the package manager, so the manifest's intent filter must route
        // this browsable link to UrlHandlerActivity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        assertEquals(UrlHandlerActivity.class.getName(), info.activityInfo.name);
        UrlHandlerActivity handler = Robolectric.buildActivity(UrlHandlerActivity.class, intent).setup().get();
        // The handler only forwards and finishes at once; the returned intent is null when it
        // starts nothing.
        assertTrue(handler.isFinishing());
        return shadowOf(handler).getNextStartedActivity();
    }

    @Test
    public void pageLinkShowsThePageAndAnUnknownKeyClosesIt() {
        Intent next = open("https://app.tripservice.example/page/about");
        assertEquals(BlankActivity.class.getName(), next.getComponent().getClassName());
        BlankActivity page = Robolectric.buildActivity(BlankActivity.class, next).setup().get();
        FragPageView view = (FragPageView) page.getCurrentFragment();
        // The loading dialog closing marks the page as loaded; the title and the HTML handed to
        // the WebView then come from the page.
        StandInServer.await(() -> !view.loadingDialog.isShowing());
        assertEquals("About us", page.getTitle().toString());
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("We book flights"));

        // Closed before the page comes: its dialog goes with it, and the late page is dropped.
        ActivityController<BlankActivity> closed = Robolectric.buildActivity(BlankActivity.class, next).create().start().resume();
        FragPageView gone = (FragPageView) closed.get().getCurrentFragment();
        closed.pause().stop().destroy();
        assertFalse(gone.loadingDialog.isShowing());
        // Waiting until the loader reaches FINISHED shows its task runs to the end after the
        // activity is destroyed without failing the test.
        StandInServer.await(() -> gone.loader.getStatus() == AsyncTask.Status.FINISHED);

        BlankActivity unknown = Robolectric.buildActivity(BlankActivity.class,
                open("https://app.tripservice.example/page/nothing")).setup().get();
        FragPageView none = (FragPageView) unknown.getCurrentFragment();
        StandInServer.await(() -> !none.loadingDialog.isShowing());
        // An unknown page name makes the page activity finish once loading ends.
        assertTrue(unknown.isFinishing());

        // A page link without a page name closes the handler and opens nothing.
        assertNull(open("https://app.tripservice.example/page"));
    }

    @Test
    public void bookingLinksOpenTheWebShellOtherHostsTheBrowser() {
        // The empty path is the bare host, which also goes to MainActivity; each failure message
        // names its path.
        for (String path : new String[]{"fbook/4411?msg=ok", "ticket/4411", "tbook/7", "tticket/7", "hbook/2", "bus/5", "bbook/5", ""}) {
            Intent next = open("https://app.tripservice.example/" + path);
            assertEquals(path, MainActivity.class.getName(), next.getComponent().getClassName());
            // Exactly these two flags and no others, so a running MainActivity has the activities
            // above it cleared.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        }
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, open("https://app.tripservice.example/hbook")).setup().get();
        // A shell started this way loads its home URL, not the booking link.
        assertEquals("https://app.travel.example/", shadowOf(shell.webView).getLastLoadedUrl());

        // Other hosts reach the handler as openUrlActivity and notification taps send them.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), UrlHandlerActivity.class)
                .setData(Uri.parse("https://pay.example.org/ticket/9/create"));
        // The handler finishes here too, after passing the link on.
        assertTrue(Robolectric.buildActivity(UrlHandlerActivity.class, other).setup().get().isFinishing());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example.org/ticket/9/create", browser.getDataString());
        // No component means an implicit view intent, left to the system to match to a browser.
        assertNull(browser.getComponent());
    }
}
