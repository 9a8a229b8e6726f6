package d.a.b;

import android.content.Context;

/**
 * Stand-in for the install-referrer helper the app calls under this package (the library cannot be
 * told from the use, so its real package is unknown and the app's import is kept): tells whether
 * ReferrerTracker has recorded this install already.
 */
public class ReferrerChecker {

    static final String PREFS = "referrer_tracker";
    static final String KEY = "tracked";

    public static boolean hasReferrer(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY);
    }
}
