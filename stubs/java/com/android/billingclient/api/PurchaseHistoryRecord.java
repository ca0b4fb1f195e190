// Stand-in for the Play billing library's purchase history record: the Play billing service can't
// be had here. The stand-in BillingClient makes one per purchase a test delivered.
package com.android.billingclient.api;

import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public long getPurchaseTime() {
        try {
            return new JSONObject(originalJson).optLong("purchaseTime");
        } catch (Exception e) {
            return 0L;
        }
    }
}
