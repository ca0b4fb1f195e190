// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
// Holds only a lock object and a counter; it decodes nothing.
package com.ironsource.adqualitysdk.sdk.internal;

class CharCipherState {
    static final Object lock = new Object();
    static int index;
}
