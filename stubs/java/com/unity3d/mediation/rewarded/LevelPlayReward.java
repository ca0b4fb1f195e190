// Stand-in for the LevelPlay (Unity mediation) ad SDK's reward: the ad service can't be had here.
// The stand-in rewarded ad hands one to onAdRewarded; the app credits its own amount.
package com.unity3d.mediation.rewarded;

public final class LevelPlayReward {
}
