/*
 * View filter that accepts a view when the stored rule, evaluated with access$3800's value, the
 * hub and the view as its only argument, reports true.
 */
package com.ironsource.adqualitysdk.sdk.internal;

import android.view.View;

import java.util.Collections;

final class EventHub$6 implements ViewFilter {
    private EventHub hub;
    private ViewRule rule;

    EventHub$6(EventHub hub, ViewRule rule) {
        this.hub = hub;
        this.rule = rule;
    }

    @Override
    public final boolean accept(View view) {
        return this.rule.evaluate(EventHub.access$3800(this.hub), this.hub, Collections.singletonList(view)).isTrue();
    }
}
