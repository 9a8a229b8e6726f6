package d.a.b;

import android.content.Context;

/**
 * Stand-in for the install-referrer helper the app calls under this package (see
 * ReferrerChecker): records the install as new or as one seen before, in the app's preferences;
 * nothing is sent anywhere.
 */
public class ReferrerTracker {

    public static void trackNew(Context context) {
        record(context, "new");
    }

    public static void trackExisting(Context context) {
        record(context, "existing");
    }

    private static void record(Context context, String kind) {
        context.getSharedPreferences(ReferrerChecker.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ReferrerChecker.KEY, kind).apply();
    }
}
