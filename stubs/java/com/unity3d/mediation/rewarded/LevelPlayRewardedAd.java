// Stand-in for the LevelPlay (Unity mediation) ad SDK's rewarded ad: the ad service can't be had
// here. loadAd always loads (onAdLoaded); showAd plays no video but answers onAdDisplayed, then
// onAdRewarded, then onAdClosed, so the app's reward code runs. Callbacks run on the main looper.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LevelPlayRewardedAdListener listener;
    private LevelPlayAdInfo loaded;

    public LevelPlayRewardedAd(String adUnitId) {
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            loaded = new LevelPlayAdInfo();
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void showAd(Activity activity) {
        LevelPlayAdInfo info = loaded;
        loaded = null;
        if (listener == null) {
            return;
        }
        if (info == null) {
            main.post(() -> listener.onAdDisplayFailed(new LevelPlayAdError(), null));
            return;
        }
        main.post(() -> listener.onAdDisplayed(info));
        main.post(() -> listener.onAdRewarded(new LevelPlayReward(), info));
        main.post(() -> listener.onAdClosed(info));
    }
}
