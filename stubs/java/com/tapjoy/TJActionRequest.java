// Stand-in for the Tapjoy offerwall SDK's action request: the offerwall ad service can't be had
// here; the stand-in never makes one, but the app's listener names the type.
package com.tapjoy;

public interface TJActionRequest {
}
