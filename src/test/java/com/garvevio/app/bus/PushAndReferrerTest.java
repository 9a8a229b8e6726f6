/*
 * Drives MyFirebaseMessagingService with built RemoteMessage objects and reads what it posts
 * through Robolectric's notification manager shadow. It then fires each notification's
 * PendingIntent to see which activity starts. A message with a "url" entry opens
 * UrlHandlerActivity on that link. One without opens MainActivity with the body in its "Message"
 * extra. The second test sends the install-referrer broadcast to the app's own package and checks
 * that both the Metrix and the Analytics receivers stored the referrer string.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvevio.app.activities.MainActivity;
import com.garvevio.app.activities.UrlHandlerActivity;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.metrix.sdk.MetrixReferrerReceiver;

/** Push messages and the install referrer, delivered to the components the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class PushAndReferrerTest {

    /**
     * Builds the data bundle a RemoteMessage is made from, with title and body under their
     * gcm.notification keys. A null url leaves no "url" key at all, which is what selects
     * MainActivity.
     */
    private static Bundle message(String title, String body, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/offers");
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        if (url != null)
            bundle.putString("url", url);
        return bundle;
    }

    /** Taps the notification and returns the activity it starts. */
    private static Intent tap(Notification notification) {
        // send() fires the intent as a tap would, and a cancelled intent fails the test.
        // getNextStartedActivity then takes the start from the application's queue, or null if the
        // tap started nothing.
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushShowsANotificationWhoseTapOpensTheLinkOrTheWebShell() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage(message("Rules", "New refund rules", "https://app.tripservice.example/page/rules")));
        // The push is read back under id 1, the id each push in this test is posted with.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Rules", shadowOf(shown).getContentTitle().toString());
        assertEquals("New refund rules", shadowOf(shown).getContentText().toString());
        Intent tap = tap(shown);
        // A push with a link opens UrlHandlerActivity as an ACTION_VIEW on exactly that URL.
        assertEquals(UrlHandlerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://app.tripservice.example/page/rules", tap.getDataString());

        service.onMessageReceived(new RemoteMessage(message("Hello", "Spring offers", null)));
        // After a second push only one notification is posted, so it replaced the first under id
        // 1.
        assertEquals(1, shadowOf(manager).size());
        tap = tap(shadowOf(manager).getNotification(1));
        // Without a link the tap opens MainActivity with no data URI, and the body goes in the
        // "Message" extra instead.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getData());
        assertEquals("Spring offers", tap.getStringExtra("Message"));

        // The next push takes the same id, and its tap carries its own message.
        service.onMessageReceived(new RemoteMessage(message("Sale", "Autumn offers", null)));
        // The replaced notification's tap carries the newest body, not the one from the earlier
        // push.
        assertEquals("Autumn offers", tap(shadowOf(manager).getNotification(1)).getStringExtra("Message"));
    }

    @Test
    public void installReferrerBroadcastIsHandedToBothTrackers() {
        // setPackage limits the broadcast to this app, whose receivers pick up the "referrer"
        // extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=newsletter&utm_medium=email"));
        // Broadcasts are delivered on the main looper, so it is run before the receivers are read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("utm_source=newsletter&utm_medium=email", MetrixReferrerReceiver.getReferrer());
        assertEquals("utm_source=newsletter&utm_medium=email", CampaignTrackingReceiver.getReferrer());
    }
}
