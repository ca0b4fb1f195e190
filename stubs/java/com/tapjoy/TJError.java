// Stand-in for the Tapjoy offerwall SDK's error: the offerwall ad service can't be had here; the
// stand-in never fails, so none is made, but the app's listener names the type.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
