// Stand-in for the LevelPlay (Unity mediation) ad SDK's ad info: the ad service can't be had here;
// the stand-in ad objects hand one to their listeners, naming the ad unit.
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
