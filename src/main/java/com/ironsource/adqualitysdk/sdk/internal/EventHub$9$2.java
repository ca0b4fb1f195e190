/*
 * Runnable that later passes its captured event name and argument list to EventHub$9.access$3500
 * on the enclosing EventHub$9 instance.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import java.util.List;

final class EventHub$9$2 extends SafeRunnable {
    private EventHub$9 outer;
    private String eventName;
    private List arguments;

    EventHub$9$2(EventHub$9 outer, String eventName, List arguments) {
        this.outer = outer;
        this.eventName = eventName;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        EventHub$9.access$3500(this.outer, this.eventName, this.arguments);
    }
}
