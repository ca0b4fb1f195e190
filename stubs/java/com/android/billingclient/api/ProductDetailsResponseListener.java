// Stand-in for the Play billing library's ProductDetailsResponseListener callback: the Play billing service can't be
// had here; the stand-in BillingClient calls it on the main looper.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
