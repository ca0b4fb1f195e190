package com.iab.omid.library.ironsrc.internal;

import android.content.Context;

import java.util.Date;

/**
 * Tracks the last time this component reported becoming active. Every change is pushed to the ad
 * sessions from c.c().a().
 */
public class a_2 implements d.a_2 {

    private boolean c_2;
    private boolean e;
    private Date b;
    private d d;
    protected com.iab.omid.library.ironsrc.utils.f a = new com.iab.omid.library.ironsrc.utils.f();

    // Singleton instance
    private static a_2 f = new a_2(new d());

    private a_2(d appStateDetector) {
        this.d = appStateDetector;
    }

    /**
     * Returns the singleton instance of this class
     * @return the shared instance
     */
    public static a_2 a() {
        return f;
    }

    private void c() {

        // Publishes only after a(Context) has run and a date has been recorded.
        if (!c_2 || b == null){
            return;
        }

        for (com.iab.omid.library.ironsrc.adsession.a_2 adSession : c.c().a()) {
            adSession.getAdSessionStatePublisher().a(b());
        }

    }

    /**
     * Initializes the state detector once and reads its current state
     * @param context android context
     */
    public void a(Context context) {
        // The c_2 guard makes this run only once. Later calls with other contexts are ignored.
        if(!c_2) {
            d.a(context);
            d.a(this);
            d.e();
            e = d.c();
            c_2 = true;
        }
    }

    @Override
    public void a(boolean active) {
        // Only a change from inactive to active records a new time. Repeated active reports do
        // nothing.
        if (!e && active) {
            d();
        }
        e = active;
    }

    /**
     * Gets a copy of the last recorded active date
     * @return Date of the last active time, or null if none was recorded
     */
    public Date b() {
        if (b != null) {
            // Returns a clone so callers cannot change the stored date.
            return (Date) b.clone();
        }
        return null;
    }

    /**
     * Updates the last active date if needed to the current time
     * Compares the momentary current time with the to be updated last active time
     * If the current time is the same or before, no update is applied
     */
    public void d() {
        Date current = a.a();
        // An equal or earlier time is ignored, so the stored date never moves backwards.
        if (b == null || current.after(b)) {
            b = current;
            c();
        }
    }
}
