// Compile-time stand-in for an ad-SDK internal type that the first-commit files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
// It stands for the return type of adsession.a_2.getAdSessionStatePublisher(), which those files
// never name; the class name here is the project's own.
package com.iab.omid.library.ironsrc.publisher;

import java.util.Date;

public class SessionStatePublisher {

    public void a(Date date) {
    }

    public void a(float value) {
    }

    public void b(boolean value) {
    }
}
