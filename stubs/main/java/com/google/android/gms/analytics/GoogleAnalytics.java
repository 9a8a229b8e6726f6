package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Play services Analytics' GoogleAnalytics (the served build needs androidx): hands
 * out Trackers; nothing is sent anywhere.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
