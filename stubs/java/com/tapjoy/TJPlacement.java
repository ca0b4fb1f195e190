// Stand-in for the Tapjoy offerwall SDK's placement: the offerwall ad service can't be had here.
// requestContent answers onRequestSuccess then onContentReady; showContent answers onContentShow
// and, after a short simulated visit (1 s), onContentDismiss. Nothing is credited. All callbacks
// run on the main looper.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private static final long VISIT_MILLIS = 1000;

    private final TJPlacementListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        main.post(() -> {
            contentReady = true;
            if (listener != null) {
                listener.onRequestSuccess(this);
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        if (listener != null) {
            main.post(() -> listener.onContentShow(this));
            main.postDelayed(() -> listener.onContentDismiss(this), VISIT_MILLIS);
        }
    }
}
