// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
// It is the return type of adsession.a.getAdSessionStatePublisher(), which those files never name.
package com.iab.omid.library.ironsrc.publisher;

import java.util.Date;

public class AdSessionStatePublisher {

    public void a(Date date) {
    }

    public void a(float value) {
    }

    public void b(boolean value) {
    }
}
