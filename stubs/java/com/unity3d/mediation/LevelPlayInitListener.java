// Stand-in for the LevelPlay (Unity mediation) ad SDK's init callback: the ad service can't be had
// here; the stand-in LevelPlay.init calls onInitSuccess.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
