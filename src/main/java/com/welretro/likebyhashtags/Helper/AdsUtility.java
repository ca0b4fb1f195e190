/*
 * Keeps a single LevelPlay interstitial in a static field shared by every activity.
 * createInterstitialAdSrc replaces it with a new ad for the unit id in resources and starts
 * loading it. Its listener reloads after each close, so a later show can find one ready.
 * showInterstitialAdSrc does nothing until then, so it may be called at any time.
 */
package com.welretro.likebyhashtags.Helper;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.welretro.likebyhashtags.R;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/**
 * LevelPlay helpers: the init request, and one interstitial that is loaded ahead and shown when
 * ready.
 */
public class AdsUtility {

    private static LevelPlayInterstitialAd interstitialAd;

    /**
     * Only builds the request. Nothing is sent to the SDK here.
     */
    public static LevelPlayInitRequest initIronsource(String appKey, String userId) {
        return new LevelPlayInitRequest.Builder(appKey).withUserId(userId).build();
    }

    public static void createInterstitialAdSrc(Activity activity) {
        interstitialAd = new LevelPlayInterstitialAd(activity.getResources().getString(R.string.interstial_id_is));
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(@NonNull LevelPlayAdError error) {
            }

            @Override
            public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdClosed(@NonNull LevelPlayAdInfo adInfo) {
                // The next interstitial is loaded as soon as this one closes.
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    public static void showInterstitialAdSrc(Activity activity) {
        // The null check covers a show before any create. A failed load is not retried, because
        // onAdLoadFailed is empty, so after one no ad shows until the next create.
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.showAd(activity);
        }
    }
}
