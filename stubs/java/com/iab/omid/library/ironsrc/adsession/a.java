// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.adsession;

import com.iab.omid.library.ironsrc.publisher.AdSessionStatePublisher;

public class a {

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return null;
    }
}
