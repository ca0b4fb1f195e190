// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/ironsource/adqualitysdk/sdk/internal name; it holds only the members they use.
// Holds only a lock object, counters and two char slots; it decodes nothing.
package com.ironsource.adqualitysdk.sdk.internal;

class ByteCipherState {
    static final Object lock = new Object();
    static int position;
    static int mask;
    static char current;
    static char previous;
    static int count;
}
