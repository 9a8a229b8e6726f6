package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play services Analytics' Tracker (the served build needs androidx): keeps its
 * parameters ("&tid" the tracking id, "&cid" a client id made once per tracker, "&av" the app
 * version, "&cd" the screen name); hits given to send are dropped.
 */
public class Tracker {

    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
        params.put("&cid", UUID.randomUUID().toString());
    }

    public String get(String key) {
        return params.get(key);
    }

    private void set(String key, String value) {
        params.put(key, value);
    }

    public void setAppVersion(String version) {
        set("&av", version);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void send(Map<String, String> hit) {
    }
}
