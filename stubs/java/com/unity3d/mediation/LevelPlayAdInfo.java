// Stand-in for the LevelPlay (Unity mediation) ad SDK's ad info: the ad service can't be had here;
// the stand-in ad objects hand one to their listeners.
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
}
