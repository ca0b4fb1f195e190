/*
 * Listener that sends each event three ways: once at once through access$3600 with true, then as
 * two EventHub$1$3 tasks given to access$3500 with false and true.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import java.util.List;

final class EventHub$1 implements EventListener {
    final EventHub this$0;

    EventHub$1(EventHub hub) {
        this.this$0 = hub;
    }

    @Override
    public final void onEvent(String str, List<Object> list) {
        EventHub.access$3600(this.this$0, str, true, false, list);
        EventHub.access$3500(this.this$0, new EventHub$1$3(this, str, false, list), false);
        EventHub.access$3500(this.this$0, new EventHub$1$3(this, str, true, list), true);
    }
}
