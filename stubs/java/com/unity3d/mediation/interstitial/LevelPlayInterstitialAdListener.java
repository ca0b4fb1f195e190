// Stand-in for the LevelPlay (Unity mediation) ad SDK's interstitial ad callbacks: the ad service
// can't be had here; the stand-in LevelPlayInterstitialAd calls them on the main looper. The
// callbacks a caller may leave out have empty defaults.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayInterstitialAdListener {
    void onAdLoaded(LevelPlayAdInfo adInfo);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdDisplayed(LevelPlayAdInfo adInfo);

    default void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
    }

    default void onAdClicked(LevelPlayAdInfo adInfo) {
    }

    default void onAdClosed(LevelPlayAdInfo adInfo) {
    }

    default void onAdInfoChanged(LevelPlayAdInfo adInfo) {
    }
}
