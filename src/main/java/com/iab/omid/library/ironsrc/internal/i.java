package com.iab.omid.library.ironsrc.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.ironsrc.walking.TreeWalker;

/**
 * Holds the last reported device volume and pushes each change to the sessions from c.c().a().
 */
public class i implements d.a_2, com.iab.omid.library.ironsrc.devicevolume.c {

    private static i f;
    private com.iab.omid.library.ironsrc.devicevolume.d d;
    private final com.iab.omid.library.ironsrc.devicevolume.b c_2;
    private float a = 0.0f;
    private final com.iab.omid.library.ironsrc.devicevolume.e b_3;
    private c e;

    /**
     * The factories are kept here. The observer d is created only by a(Context).
     */
    public i(com.iab.omid.library.ironsrc.devicevolume.e volumeObserverFactory, com.iab.omid.library.ironsrc.devicevolume.b volumeProviderFactory) {
        this.b_3 = volumeObserverFactory;
        this.c_2 = volumeProviderFactory;
    }

    private c a() {
        if (e == null) {
            e = c.c();
        }
        return e;
    }

    /**
     * Lazily creates a shared instance built with new factories.
     */
    public static i c() {
        if (f == null) {
            com.iab.omid.library.ironsrc.devicevolume.b factory = new com.iab.omid.library.ironsrc.devicevolume.b();
            com.iab.omid.library.ironsrc.devicevolume.e observerFactory = new com.iab.omid.library.ironsrc.devicevolume.e();
            f = new i(observerFactory, factory);
        }
        return f;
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
     * Needs a(Context) first, because d is only assigned there.
     */
    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        d.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        d.d();
    }

    @Override
    public void a(float volume) {
        // The value is cached before fan-out so b() returns it even when there are no sessions.
        this.a = volume;
        for (com.iab.omid.library.ironsrc.adsession.a_2 adSession : a().a()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public float b() {
        return a;
    }

    /**
     * Replaces d with a new observer. It is created on the calling thread's Handler, so that
     * thread needs a Looper.
     */
    public void a(Context context) {
        com.iab.omid.library.ironsrc.devicevolume.a_2 deviceVolumeProvider = c_2.a();
        d = b_3.a(new Handler(), context, deviceVolumeProvider, this);
    }
}
