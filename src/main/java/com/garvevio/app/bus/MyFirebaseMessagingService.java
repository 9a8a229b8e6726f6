package com.garvevio.app.bus;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

import com.garvevio.app.pls.GeneralPLS;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.log("Message from: " + remoteMessage.getFrom(), LogLevel.Info);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
            AppLogger.log("Message data payload: " + remoteMessage.getData(), LogLevel.Info);

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            //region create a shown message and show it in bar notification
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            AppLogger.log("Message Notification Body: " + notification.getBody(), notification.getTag(), "" + remoteMessage.getData(), LogLevel.Info);
            // The "url" entry is optional; when it is absent, null is passed as the link.
            GeneralPLS.showNotification(notification.getTitle(), notification.getBody(), 1, getBaseContext(), false, (String) remoteMessage.getData().get("url"));
            //endregion
        }
    }

}
