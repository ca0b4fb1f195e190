// Stand-in for the LevelPlay (Unity mediation) ad SDK's entry point: the ad service can't be had
// here. init always succeeds, answering onInitSuccess on the main looper.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {

    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest initRequest, LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }
}
