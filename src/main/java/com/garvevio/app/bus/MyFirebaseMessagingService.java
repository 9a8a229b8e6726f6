package com.garvevio.app.bus;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

import com.garvevio.app.pls.GeneralPLS;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.log("Message from: " + remoteMessage.b(), LogLevel.Info);
        // Check if message contains a data payload.
        if (remoteMessage.a().size() > 0)
            AppLogger.log("Message data payload: " + remoteMessage.a(), LogLevel.Info);

        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            //region create a shown message and show it in bar notification
            RemoteMessage.Notification notification = remoteMessage.c();
            AppLogger.log("Message Notification Body: " + notification.a(), notification.b(), "" + remoteMessage.a(), LogLevel.Info);
            // The "url" entry is optional; when it is absent, null is passed as the link.
            GeneralPLS.showNotification(notification.c(), notification.a(), 1, getBaseContext(), false, (String) remoteMessage.a().get("url"));
            //endregion
        }
    }

}
