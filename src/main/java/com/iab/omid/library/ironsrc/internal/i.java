/*
 * Keeps one shared object that connects app foreground changes and device volume changes to ad
 * sessions. a(Context) builds the volume observer from the two factories. d() then registers this
 * object with b.g(), starts b.g() and the tree walker, and starts the observer; e() stops all
 * three. Foreground callbacks through a(boolean) switch TreeWalker between h() and g(). Volume
 * callbacks through a(float) store the level and forward it to every session the registry from
 * c.c() returns.
 */
package com.iab.omid.library.ironsrc.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.ironsrc.walking.TreeWalker;

public class i implements d.a, com.iab.omid.library.ironsrc.devicevolume.c {

    private static i instance;
    private com.iab.omid.library.ironsrc.devicevolume.d volumeObserver;
    private final com.iab.omid.library.ironsrc.devicevolume.b volumeProviderFactory;
    private float volume = 0.0f;
    private final com.iab.omid.library.ironsrc.devicevolume.e volumeObserverFactory;
    private c adSessionRegistry;

    /**
     * The factories are kept here. volumeObserver is created only by a(Context).
     */
    public i(com.iab.omid.library.ironsrc.devicevolume.e volumeObserverFactory, com.iab.omid.library.ironsrc.devicevolume.b volumeProviderFactory) {
        this.volumeObserverFactory = volumeObserverFactory;
        this.volumeProviderFactory = volumeProviderFactory;
    }

    /**
     * Fetches the registry from c.c() on first use and caches it, so later volume updates reuse
     * the same registry object.
     */
    private c a() {
        if (adSessionRegistry == null) {
            adSessionRegistry = c.c();
        }
        return adSessionRegistry;
    }

    public static i c() {
        // Builds the instance with new factories on the first call; every later call returns that
        // same object.
        if (instance == null) {
            com.iab.omid.library.ironsrc.devicevolume.b factory = new com.iab.omid.library.ironsrc.devicevolume.b();
            com.iab.omid.library.ironsrc.devicevolume.e observerFactory = new com.iab.omid.library.ironsrc.devicevolume.e();
            instance = new i(observerFactory, factory);
        }
        return instance;
    }

    @Override
    public void a(boolean foreground) {
        if (foreground) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }

    /**
     * Needs a(Context) first, because volumeObserver is only assigned there.
     */
    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        volumeObserver.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        volumeObserver.d();
    }

    @Override
    public void a(float volume) {
        this.volume = volume;
        // The field is written before the loop, so b() already reports the new level while the
        // sessions are being notified.
        for (com.iab.omid.library.ironsrc.adsession.a adSession : a().a()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public float b() {
        // Holds 0.0 until the first volume callback arrives.
        return volume;
    }

    /**
     * Replaces volumeObserver with a new observer. It is created on the calling thread's Handler,
     * so that thread needs a Looper.
     */
    public void a(Context context) {
        com.iab.omid.library.ironsrc.devicevolume.a deviceVolumeProvider = volumeProviderFactory.a();
        volumeObserver = volumeObserverFactory.a(new Handler(), context, deviceVolumeProvider, this);
    }
}
