// Stand-in for the Tapjoy offerwall SDK's connect callback: the offerwall ad service can't be had
// here; the stand-in Tapjoy.connect always calls onConnectSuccess. A class, as the app calls
// super.onConnectSuccess().
package com.tapjoy;

public abstract class TJConnectListener {
    public void onConnectSuccess() {
    }

    public void onConnectFailure(int code, String message) {
    }
}
