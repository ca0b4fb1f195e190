// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.devicevolume;

public class b {

    public b() {
    }

    public a a() {
        return null;
    }
}
