// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
// It is a top-level class whose name contains '$'.
package com.ironsource.adqualitysdk.sdk.internal;

import java.util.List;

class EventHub$9 {

    static void access$3500(EventHub$9 outer, String name, List<?> arguments) {
    }
}
