package com.garvevio.app.bus;

import c.h.a.c.ErrorReporter;
import c.h.a.c.n.LogLevel2;

import com.garvevio.app.pls.GeneralPLS;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ErrorReporter.log("Message from: " + remoteMessage.getFrom(), LogLevel2.Info);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
            ErrorReporter.log("Message data payload: " + remoteMessage.getData(), LogLevel2.Info);

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            //region create a shown message and show it in bar notification
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            ErrorReporter.log("Message Notification Body: " + notification.getBody(), notification.getTag(), "" + remoteMessage.getData(), LogLevel2.Info);
            // The "url" entry is optional; when it is absent, null is passed as the link.
            GeneralPLS.showNotification(notification.getTitle(), notification.getBody(), 1, getBaseContext(), false, (String) remoteMessage.getData().get("url"));
            //endregion
        }
    }

}
