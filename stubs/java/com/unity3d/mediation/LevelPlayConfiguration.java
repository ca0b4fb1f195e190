// Stand-in for the LevelPlay (Unity mediation) ad SDK's configuration handed to onInitSuccess: the
// ad service can't be had here, so it carries nothing.
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
    LevelPlayConfiguration() {
    }
}
