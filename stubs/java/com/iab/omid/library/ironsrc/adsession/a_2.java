// Compile-time stand-in for an ad-SDK internal type that the first-commit files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.adsession;

import com.iab.omid.library.ironsrc.publisher.SessionStatePublisher;

public class a_2 {

    public SessionStatePublisher getAdSessionStatePublisher() {
        return null;
    }
}
