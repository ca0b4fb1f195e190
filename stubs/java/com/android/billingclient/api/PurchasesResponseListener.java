// Stand-in for the Play billing library's PurchasesResponseListener callback: the Play billing service can't be
// had here; the stand-in BillingClient calls it on the main looper.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
