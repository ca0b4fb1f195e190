// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.internal;

import android.content.Context;

class d {

    d() {
    }

    void a(Context context) {
    }

    void a(a listener) {
    }

    void e() {
    }

    boolean c() {
        return false;
    }

    interface a {
        void a(boolean value);
    }
}
