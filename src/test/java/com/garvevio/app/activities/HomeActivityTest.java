/*
 * Checks that the manifest's launcher intent names HomeActivity, and that after setup the activity
 * holds a HomeFragment with a visible text for each of the five search tabs. It also checks that
 * the Application set both UserSession.current and AppGlobals.app to itself.
 */
package com.garvevio.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.pl.general.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native start: the launcher opens HomeActivity, whose home holds every search form. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Returns true on the first visible TextView, searched depth first, whose text equals the
     * given string exactly. contentEquals compares by characters, so styled CharSequence text
     * still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void launcherShowsTheHomeWithItsSearchTabs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so the fragment is attached before the checks
        // below.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
        View root = activity.getWindow().getDecorView();
        // The tab name is the assertion message, so a failure names the missing tab.
        for (String tab : new String[]{"Domestic flight", "International flights", "Hotel", "Train", "Bus"})
            assertTrue(tab, shows(root, tab));
        // Both halves of the Application ran: the native session and the web shell's globals.
        assertEquals(RuntimeEnvironment.getApplication(), UserSession.current);
        assertEquals(RuntimeEnvironment.getApplication(), com.garvevio.app.infra.AppGlobals.app);
    }
}
