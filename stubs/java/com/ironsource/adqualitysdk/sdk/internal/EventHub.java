// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
package com.ironsource.adqualitysdk.sdk.internal;

import java.util.List;

class EventHub {

    static void access$3600(EventHub hub, String name, boolean first, boolean second, List<?> arguments) {
    }

    static void access$3500(EventHub hub, DispatchTask task, boolean flag) {
    }

    static Object access$3800(EventHub hub) {
        return null;
    }
}
