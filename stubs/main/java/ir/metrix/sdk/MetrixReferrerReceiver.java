package ir.metrix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Metrix attribution SDK's install referrer receiver (not served): it keeps the
 * referrer of the broadcast it is handed instead of reporting it.
 */
public class MetrixReferrerReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent.getStringExtra("referrer");
    }

    public static String getReferrer() {
        return referrer;
    }
}
