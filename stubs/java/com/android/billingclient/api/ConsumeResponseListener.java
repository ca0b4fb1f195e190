// Stand-in for the Play billing library's ConsumeResponseListener callback: the Play billing service can't be
// had here; the stand-in BillingClient calls it on the main looper.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
