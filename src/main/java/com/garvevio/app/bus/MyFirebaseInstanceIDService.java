package com.garvevio.app.bus;

import c.h.a.c.ErrorReporter;
import c.h.a.c.n.LogLevel2;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        ErrorReporter.log("Refreshed token: " + token, LogLevel2.Info);
        sendRegistrationToServer(token);
    }

    public final void sendRegistrationToServer(String refreshedToken) {
    }

}
