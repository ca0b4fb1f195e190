// Stand-in for the Play billing library's AcknowledgePurchaseResponseListener callback: the Play billing service can't be
// had here; the stand-in BillingClient calls it on the main looper.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
