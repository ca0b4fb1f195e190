// Stand-in for the Play billing library's client: the Play billing service can't be had here.
// It answers unpaid: products come from the catalogue /billing/catalogue.json on the class path, a
// purchase flow always ends USER_CANCELED, and only a test's own call to deliverTestPurchase
// delivers a purchase. Every callback is posted to the main looper, as the service answers
// asynchronously.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static final String CATALOGUE = "/billing/catalogue.json";
    private static final byte[] SIGNING_KEY = "play-billing-stand-in".getBytes(StandardCharsets.UTF_8);

    /** A purchase the stand-in has delivered; consumed ones stay only in the history. */
    private static final class Record {
        Purchase purchase;
        final String productType;
        boolean consumed;

        Record(Purchase purchase, String productType) {
            this.purchase = purchase;
            this.productType = productType;
        }
    }

    // Guarded by BillingClient.class.
    private static final Map<String, Record> delivered = new LinkedHashMap<>(); // by purchase token
    private static BillingClient current;
    private static String packageName = "";
    private static JSONArray products;

    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        synchronized (BillingClient.class) {
            packageName = context.getPackageName();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases never occur here; kept because the app enables them. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (BillingClient.class) {
            current = this;
        }
        // Setup here always succeeds without reaching any service, and
        // onBillingServiceDisconnected is never called.
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * After this the library's client answers SERVICE_DISCONNECTED, but this stub still answers
     * every call and only stops being the client that deliverTestPurchase notifies.
     */
    public void endConnection() {
        synchronized (BillingClient.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        BillingResult result;
        try {
            for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
                JSONObject entry = catalogueEntry(wanted.getProductId());
                if (entry != null && entry.getString("type").equals(wanted.getProductType())) {
                    found.add(new ProductDetails(entry));
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        } catch (Exception e) {
            found.clear();
            result = new BillingResult(BillingResponseCode.ERROR, "catalogue unreadable: " + e);
        }
        BillingResult answer = result;
        post(() -> responseListener.onProductDetailsResponse(answer, found));
    }

    /** Returns OK; the flow then ends as if the user backed out, so nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and params are ignored and no purchase screen appears; the listener always
        // gets USER_CANCELED with a null list.
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "stand-in: no payment"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Record r : delivered.values()) {
                // Unlike the store, owned purchases are only those that deliverTestPurchase
                // recorded in this process and that are not yet consumed, shared by every client
                // instance.
                if (!r.consumed && r.productType.equals(params.getProductType())) {
                    owned.add(r.purchase);
                }
            }
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Record r : delivered.values()) {
                if (r.productType.equals(params.getProductType())) {
                    history.add(new PurchaseHistoryRecord(r.purchase.getOriginalJson(), r.purchase.getSignature()));
                }
            }
        }
        post(() -> responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), history));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        int code;
        synchronized (BillingClient.class) {
            Record r = token == null ? null : delivered.get(token);
            if (r != null && !r.consumed) {
                r.consumed = true;
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        BillingResult result = new BillingResult(code, "");
        post(() -> responseListener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        String token = params.getPurchaseToken();
        int code;
        synchronized (BillingClient.class) {
            Record r = token == null ? null : delivered.get(token);
            if (r != null && !r.consumed) {
                if (!r.purchase.isAcknowledged()) {
                    try {
                        // A newly signed Purchase replaces the record, so later queries report it
                        // as acknowledged, while Purchase objects already handed out still read
                        // false.
                        JSONObject json = new JSONObject(r.purchase.getOriginalJson()).put("acknowledged", true);
                        r.purchase = signed(json.toString());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            }
        }
        BillingResult result = new BillingResult(code, "");
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** For tests only: forgets every delivered purchase, as a fresh store account would. */
    public static void clearTestPurchases() {
        delivered.clear();
    }

    /**
     * For tests only (nothing in the app calls it): delivers a paid purchase of a catalogue
     * product, records it as owned and hands it to the connected client's PurchasesUpdatedListener
     * with OK. The signature is Base64 of HmacSHA256 over the original JSON, keyed with
     * "play-billing-stand-in".
     */
    public static Purchase deliverTestPurchase(String productId) {
        JSONObject entry;
        try {
            entry = catalogueEntry(productId);
        } catch (Exception e) {
            throw new IllegalStateException("catalogue unreadable", e);
        }
        if (entry == null) {
            throw new IllegalArgumentException("not in the catalogue: " + productId);
        }
        Purchase purchase;
        BillingClient client;
        synchronized (BillingClient.class) {
            Random random = new Random();
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                                random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                        .put("packageName", packageName)
                        .put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseState", 1)
                        .put("acknowledged", false);
                purchase = signed(json.toString());
                delivered.put(purchase.getPurchaseToken(), new Record(purchase, entry.getString("type")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            client = current;
        }
        if (client != null && client.listener != null) {
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            post(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list));
        }
        return purchase;
    }

    /**
     * The library's signature is an RSA one that can be checked with the app's public key; this
     * HMAC signature will fail such a check.
     */
    private static Purchase signed(String json) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        return new Purchase(json, signature);
    }

    /**
     * Products come from the class-path file rather than the store, parsed once and cached; a
     * missing or malformed file makes queryProductDetailsAsync answer ERROR.
     */
    private static JSONObject catalogueEntry(String productId) throws Exception {
        JSONArray list;
        synchronized (BillingClient.class) {
            if (products == null) {
                try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
                    if (in == null) {
                        throw new IllegalStateException(CATALOGUE + " not on the class path");
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    products = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("products");
                }
            }
            list = products;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            if (entry.getString("productId").equals(productId)) {
                return entry;
            }
        }
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
