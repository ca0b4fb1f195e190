/*
 * Deferred task that replays one event through EventHub.access$3600 with false as the third
 * argument, the flag chosen when it was scheduled, and the argument list captured at that time.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import java.util.List;

final class EventHub$1$3 extends DispatchTask {
    private EventHub$1 outer;
    private String eventName;
    private boolean flag;
    private List arguments;

    EventHub$1$3(EventHub$1 outer, String eventName, boolean flag, List arguments) {
        this.outer = outer;
        this.eventName = eventName;
        this.flag = flag;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        EventHub.access$3600(this.outer.this$0, this.eventName, false, this.flag, this.arguments);
    }
}
