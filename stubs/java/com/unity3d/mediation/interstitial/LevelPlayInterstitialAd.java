// Stand-in for the LevelPlay (Unity mediation) ad SDK's interstitial ad: the ad service can't be
// had here. loadAd always loads (onAdLoaded); showAd shows nothing but answers onAdDisplayed then
// onAdClosed. Callbacks run on the main looper.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo loaded;

    public LevelPlayInterstitialAd(String adUnitId) {
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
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
        showAd(activity, null);
    }

    public void showAd(Activity activity, String placementName) {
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
        main.post(() -> listener.onAdClosed(info));
    }
}
