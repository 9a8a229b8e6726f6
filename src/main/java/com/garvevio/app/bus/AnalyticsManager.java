/*
 * Keeps one process-wide AnalyticsManager that holds the application context and creates Google
 * Analytics trackers lazily, one per TrackerType. Each later request for that type gets the same
 * tracker back. init must run before getInstance, which throws otherwise, and calling init again
 * keeps the first instance.
 */
package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;

/**
 * Makes the analytics trackers once (at start-up, init) and hands the same one out afterwards.
 */
public class AnalyticsManager {

    public enum TrackerType {
        /**
         * The app's own tracker (R.string.analytics_tracking_id).
         */
        APP
    }

    private static AnalyticsManager instance;

    public final Context context;
    public final EnumMap<TrackerType, Tracker> trackers = new EnumMap<>(TrackerType.class);

    private AnalyticsManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        // Only the application context is kept, so an activity passed in is not held for the life
        // of the process.
        if (instance == null)
            instance = new AnalyticsManager(context.getApplicationContext());
    }

    /**
     * @throws IllegalStateException before init
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("AnalyticsManager.init was not called");
        return instance;
    }

    public synchronized Tracker getTracker(TrackerType type) {
        Tracker tracker = trackers.get(type);
        // The first request for a type builds its tracker from the tracking-id resource and stores
        // it, so later calls skip creation.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.analytics_tracking_id));
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
