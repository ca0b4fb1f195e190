// Compile-time stand-in for an ad-SDK internal type that the files under
// src/main/java/com/iab/omid/library/ironsrc/internal name; it holds only the members they use.
package com.iab.omid.library.ironsrc.walking;

public class TreeWalker {

    public static TreeWalker getInstance() {
        return null;
    }

    public void g() {
    }

    public void h() {
    }

    public void j() {
    }
}
