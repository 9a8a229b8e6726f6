package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play services Analytics' CampaignTrackingReceiver (the served build needs
 * androidx): it keeps the referrer of the install referrer broadcast it is handed instead of
 * reporting it.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return referrer;
    }
}
