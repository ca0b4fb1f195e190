/*
 * Runnable that reports its stored event name to EventHub.access$3600 with both flags false and a
 * one-element list holding the captured Activity.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import android.app.Activity;

import java.util.Collections;

final class EventHub$4$5 extends SafeRunnable {
    private EventHub$4 outer;
    private String eventName;
    private Activity activity;

    EventHub$4$5(EventHub$4 outer, String eventName, Activity activity) {
        this.outer = outer;
        this.eventName = eventName;
        this.activity = activity;
    }

    @Override
    public final void run() {
        EventHub.access$3600(this.outer.this$0, this.eventName, false, false, Collections.singletonList(this.activity));
    }
}
