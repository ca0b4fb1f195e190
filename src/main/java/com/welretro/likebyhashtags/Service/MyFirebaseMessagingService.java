/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications that open
 * NewMainActivity when tapped. onMessageReceived passes the notification's body and title to
 * sendNotification. That method builds the tap intent, creates the channel on Android O and later,
 * and posts the notification. Messages without a notification part are ignored, and onNewToken
 * does nothing with the new token.
 */
package com.welretro.likebyhashtags.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welretro.likebyhashtags.Activity.NewMainActivity;
import com.welretro.likebyhashtags.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part and produce nothing; the id argument 0 is
        // not read by sendNotification.
        if (remoteMessage.getNotification() != null)
        sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), 0);
    }

    @Override
    public void onNewToken(String token) {

    }

    private void sendNotification(String body, String title, int id) {
        try {
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String NOTIFICATION_CHANNEL_ID = "My channel ID";
            // FLAG_ONE_SHOT lets the PendingIntent be used only once, and FLAG_IMMUTABLE is needed
            // on Android 12 and later when no mutable flag is given.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O on; creating a channel whose ID already exists
            // has no further effect, so doing it for each message is fine.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The fixed ID 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
        catch (Exception e) {
            // Any failure while building or posting is only logged, and the message is dropped.
            Log.e("error", e.getMessage());
        }

    }
}
