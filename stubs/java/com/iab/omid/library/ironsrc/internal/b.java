// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.internal;

class b {

    static b g() {
        return null;
    }

    void a(d.a listener) {
    }

    void e() {
    }

    void f() {
    }
}
