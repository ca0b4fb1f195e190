// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
package com.ironsource.adqualitysdk.sdk.internal;

import java.util.List;

class ViewRule {

    Result evaluate(Object context, EventHub hub, List<Object> arguments) {
        return null;
    }

    static class Result {

        boolean isTrue() {
            return false;
        }
    }
}
