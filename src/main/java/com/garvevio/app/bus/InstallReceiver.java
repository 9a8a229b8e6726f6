/*
 * Passes each broadcast it receives, with the same context and intent, to both the Metrix and the
 * Google Analytics referrer receivers, so that one registered receiver feeds both SDKs.
 */
package com.garvevio.app.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import ir.metrix.sdk.MetrixReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        (new MetrixReferrerReceiver()).onReceive(context, intent);
        (new CampaignTrackingReceiver()).onReceive(context, intent);
    }

}
