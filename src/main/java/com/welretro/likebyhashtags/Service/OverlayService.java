/*
 * Runs as a foreground service that opens an ActOverLayWindow for each start intent.
 * onStartCommand reads the duration, media id, task id, action count and credits extras. It puts
 * the service in the foreground with notification ID 19, then hands those values to the window and
 * calls open(). On Android O and later, startMyOwnForeground creates a minimum-importance channel
 * and an ongoing notification. Binding is not supported.
 */
package com.welretro.likebyhashtags.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welretro.likebyhashtags.Helper.ActOverLayWindow;
import com.welretro.likebyhashtags.R;

public class OverlayService extends Service {
    /**
     * Duration from the latest start intent; onDestroy resets it to 0.
     */
    int duration = 0;
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand returns START_STICKY, so the system may restart the service with a
        // null intent; then no notification or window is shown.
        if (intent != null) {
            // Missing int extras default to 0, and missing string extras come back as null.
            duration = intent.getIntExtra("duration", 0);
            String media_id = intent.getStringExtra("media_id");
            String taskId = intent.getStringExtra("id");
            int actCount = intent.getIntExtra("acts_count", 0);
            int credit = intent.getIntExtra("credits", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startMyOwnForeground();
            }
            else {
                // Before Android O no channel is needed, so a bare Notification is passed with the
                // same ID 19.
                startForeground(19, new Notification());
            }
            ActOverLayWindow olw = new ActOverLayWindow(this, duration, media_id, taskId, actCount, credit);
            olw.open();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "lbh.olservice";
        String channelName = "LBH Service";
        NotificationChannel notUserLevelChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notUserLevelChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("Playing Video")
                .setContentText("Please wait, until timer completes.")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Android 14 and later require a foreground service type here; the short-service type
        // limits how long the service may stay in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(19, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        }
        else
            startForeground(19, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        duration = 0;
    }
}
