/*
 * Runs a countdown label in a window over other apps for a service, then returns the result to
 * CampActActivity. The constructor styles the label; open adds it and calls tick, which reposts
 * itself on the main looper every 1000 ms while secondsLeft stays above zero. At zero, close
 * removes the window, starts the activity with the item's ids and count, and stops the service.
 * open must be called only once per instance, since it adds the same label view each time.
 */
package com.welretro.likebyhashtags.Helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.welretro.likebyhashtags.Activity.CampActActivity;

/**
 * Small window drawn over other apps while a campaign is watched. It counts the duration down
 * once a second; at zero it closes, brings CampActActivity back with the finished task and stops
 * the service that opened it.
 */
public class ActOverLayWindow {

    private final Service service;
    private final String media_id, id;
    private final int actCount, credit;
    /**
     * The only changing field. tick reads and lowers it, and only on the main thread.
     */
    private int secondsLeft;
    private final WindowManager windowManager;
    private final TextView timerView;
    /**
     * Bound to the main looper, so every tick, and with it every change to the label, runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ActOverLayWindow(Service service, int duration, String media_id, String id, int actCount, int credit) {
        this.service = service;
        this.secondsLeft = duration;
        this.media_id = media_id;
        this.id = id;
        this.actCount = actCount;
        this.credit = credit;
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        timerView = new TextView(service);
        timerView.setBackgroundColor(Color.parseColor("#CC000000"));
        timerView.setTextColor(Color.WHITE);
        timerView.setPadding(24, 12, 24, 12);
    }

    public void open() {
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // keeps key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(timerView, params);
        tick();
    }

    /**
     * With a duration of 3, the label shows 3, 2 and 1 at about 0, 1 and 2 seconds, and close runs
     * at about 3 seconds. A duration of zero or less closes straight from open.
     */
    private void tick() {
        if (secondsLeft <= 0) {
            close();
            return;
        }
        timerView.setText("Watch " + secondsLeft + "s for " + credit + " credits");
        secondsLeft--;
        handler.postDelayed(this::tick, 1000);
    }

    private void close() {
        windowManager.removeView(timerView);
        Intent back = new Intent(service, CampActActivity.class);
        // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP hands the
        // extras to an instance already on top instead of stacking a new one.
        back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        back.putExtra("taskFinished", true);
        back.putExtra("media_id", media_id);
        back.putExtra("id", id);
        back.putExtra("acts_count", actCount);
        service.startActivity(back);
        service.stopSelf();
    }
}
