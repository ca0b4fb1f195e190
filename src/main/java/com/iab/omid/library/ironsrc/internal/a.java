package com.iab.omid.library.ironsrc.internal;

import android.content.Context;

import java.util.Date;

/**
 * Tracks the last time this component reported becoming active. Every change is pushed to the ad
 * sessions from c.c().a().
 */
public class a implements d.a {

    private boolean initialized;
    private boolean active;
    private Date lastActiveDate;
    private d appStateDetector;
    protected com.iab.omid.library.ironsrc.utils.f a = new com.iab.omid.library.ironsrc.utils.f();

    // Singleton instance
    private static a instance = new a(new d());

    private a(d appStateDetector) {
        this.appStateDetector = appStateDetector;
    }

    /**
     * Returns the singleton instance of this class
     * @return the shared instance
     */
    public static a a() {
        return instance;
    }

    private void c() {

        // Publishes only after a(Context) has run and a date has been recorded.
        if (!initialized || lastActiveDate == null){
            return;
        }

        for (com.iab.omid.library.ironsrc.adsession.a adSession : c.c().a()) {
            adSession.getAdSessionStatePublisher().a(b());
        }

    }

    /**
     * Initializes the state detector once and reads its current state
     * @param context android context
     */
    public void a(Context context) {
        // The initialized guard makes this run only once. Later calls with other contexts are
        // ignored.
        if(!initialized) {
            appStateDetector.a(context);
            appStateDetector.a(this);
            appStateDetector.e();
            active = appStateDetector.c();
            initialized = true;
        }
    }

    @Override
    public void a(boolean active) {
        // Only a change from inactive to active records a new time. Repeated active reports do
        // nothing.
        if (!this.active && active) {
            d();
        }
        this.active = active;
    }

    /**
     * Gets a copy of the last recorded active date
     * @return Date of the last active time, or null if none was recorded
     */
    public Date b() {
        if (lastActiveDate != null) {
            // Returns a clone so callers cannot change the stored date.
            return (Date) lastActiveDate.clone();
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
        if (lastActiveDate == null || current.after(lastActiveDate)) {
            lastActiveDate = current;
            c();
        }
    }
}
