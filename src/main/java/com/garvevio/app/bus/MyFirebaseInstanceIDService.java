/*
 * Called by Firebase messaging when the device receives a new token; the token is logged and then
 * passed to sendRegistrationToServer.
 */
package com.garvevio.app.bus;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        AppLogger.log("Refreshed token: " + token, LogLevel.Info);
        sendRegistrationToServer(token);
    }

    public final void sendRegistrationToServer(String refreshedToken) {
    }

}
