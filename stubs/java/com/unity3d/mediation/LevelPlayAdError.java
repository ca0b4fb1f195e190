// Stand-in for the LevelPlay (Unity mediation) ad SDK's ad error: the ad service can't be had
// here; the stand-in ad objects report one only when shown before an ad has loaded.
package com.unity3d.mediation;

public final class LevelPlayAdError {
}
