// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
// It is a top-level class whose name contains '$'.
package com.ironsource.adqualitysdk.sdk.internal;

class EventHub$4 {
    EventHub this$0;
}
