package com.iab.omid.library.ironsrc.internal;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

/**
 * Tracks screen-off in screenOff and device-locked in deviceLocked. Sessions are notified only
 * when the combined non-interactive state flips.
 */
public class j {
    private static j instance = new j();
    private boolean screenOff = false;
    private boolean deviceLocked = false;
    private WeakReference<Context> contextRef;

    /**
     * Gets the only instance for this singleton class
     * @return the shared instance
     */
    public static j b() {
        return instance;
    }

    /**
     * Re-reads the keyguard lock state and notifies the sessions if the combined state changed.
     */
    public void a() {
        // Needs a(Context) first, because contextRef is only assigned there.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        boolean locked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked();
        // The current screen state is passed in and deviceLocked is updated afterwards. This lets
        // a(boolean, boolean) compare against the old lock state.
        a(screenOff, locked);
        deviceLocked = locked;
    }

    /**
     * Listens for screen on / off broadcasts. When one arrives,
     * a(boolean, boolean) is called with the current screen / lock state.
     * @param context Android context object.
     */

    public void a(Context context) {
        if (context == null) {
            return;
        }
        // A WeakReference, so this singleton does not keep the context alive.
        contextRef = new WeakReference<Context>(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // Notifies with the new screen state before storing it in screenOff, so the old
                    // state still serves as the comparison baseline.
                    j.this.a(true, deviceLocked);
                    j.this.screenOff = true;
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    j.this.a(false, deviceLocked);
                    j.this.screenOff = false;
                }
            }
        }, filter);
    }


    /**
     * Notifies the sessions when the combined screen-off / locked state changes.
     * @param isScreenOff if true, the screen is off
     * @param isDeviceLocked if true, the device is locked
     */
    public void a(boolean isScreenOff, boolean isDeviceLocked) {
        // Interactive means the screen is on and the device is unlocked. For example, screen on
        // but locked is non-interactive, and unlocking it flips the state and notifies.
        boolean isInteractive = !(isDeviceLocked || isScreenOff);
        boolean wasInteractive = !(deviceLocked || screenOff);
        if (isInteractive != wasInteractive) { // status changed
            for (com.iab.omid.library.ironsrc.adsession.a adSession : c.c().b()) {
                // Sends true when the device is now non-interactive.
                adSession.getAdSessionStatePublisher().b(isDeviceLocked || isScreenOff);
            }
        }
    }


}
