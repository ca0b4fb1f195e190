// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.utils;

import java.util.Date;

public class f {

    public f() {
    }

    public Date a() {
        return null;
    }
}
