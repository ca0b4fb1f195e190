// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.internal;

import java.util.Collection;

class c {

    static c c() {
        return null;
    }

    Collection<com.iab.omid.library.ironsrc.adsession.a> a() {
        return null;
    }

    Collection<com.iab.omid.library.ironsrc.adsession.a> b() {
        return null;
    }
}
