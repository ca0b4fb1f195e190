/*
 * Checks that the manifest routes the platform messaging event to MyFirebaseMessagingService, and
 * that the service posts a notification only when a message carries one. A data-only message must
 * post nothing. A notification message must be shown with its title and body and open
 * NewMainActivity when tapped.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.welretro.likebyhashtags.Activity.NewMainActivity;
import com.welretro.likebyhashtags.Service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void notificationMessageBecomesANotificationOpeningHomeAndDataOnlyMakesNone() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves which service in this package handles the messaging event intent, as the
        // platform would when a message arrives.
        String name = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name;
        assertEquals(MyFirebaseMessagingService.class.getName(), name);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        Bundle data = new Bundle();
        data.putString("offer", "double credits");
        service.onMessageReceived(new RemoteMessage(data));
        // A bundle with data keys only carries no notification, so nothing is posted.
        assertEquals(0, shadowOf(manager).size());

        Bundle message = new Bundle();
        // The gcm.n.* keys make RemoteMessage carry a notification with this title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Weekend offer");
        message.putString("gcm.n.body", "Double credits on every pack");
        service.onMessageReceived(new RemoteMessage(message));
        // The service posts the notification under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Weekend offer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double credits on every pack", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NewMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
