package com.garvevio.app.bus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, through the application context.
 */
public class NetworkChecker {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) UserSession.current.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
