// Stand-in for the LevelPlay (Unity mediation) ad SDK's init error: the ad service can't be had
// here; the stand-in init never fails, but the app's listener names the type.
package com.unity3d.mediation;

public final class LevelPlayInitError {
}
