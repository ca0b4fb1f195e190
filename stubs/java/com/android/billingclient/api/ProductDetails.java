// Stand-in for the Play billing library's product details: the Play billing service can't be had
// here, so the stand-in BillingClient builds these from its catalogue (/billing/catalogue.json).
// An in-app product has one-time offer details; a subscription has one offer per base plan, each
// with a single pricing phase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final JSONObject entry;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(JSONObject entry) throws JSONException {
        this.entry = entry;
        if (BillingClient.ProductType.SUBS.equals(entry.getString("type"))) {
            oneTime = null;
            List<SubscriptionOfferDetails> offers = new ArrayList<>();
            JSONArray plans = entry.getJSONArray("basePlans");
            for (int i = 0; i < plans.length(); i++) {
                offers.add(new SubscriptionOfferDetails(plans.getJSONObject(i)));
            }
            subscriptionOffers = Collections.unmodifiableList(offers);
        } else {
            oneTime = new OneTimePurchaseOfferDetails(entry);
            subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return entry.optString("productId");
    }

    public String getProductType() {
        return entry.optString("type");
    }

    public String getTitle() {
        return entry.optString("title");
    }

    public String getName() {
        return entry.optString("name");
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTime;
    }

    /** Null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + entry + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        /**
         * Only the price text is read; the price in micros and the currency code that the
         * library's one-time offer also gives are absent here.
         */
        OneTimePurchaseOfferDetails(JSONObject entry) throws JSONException {
            formattedPrice = entry.getString("formattedPrice");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject plan) throws JSONException {
            basePlanId = plan.getString("basePlanId");
            offerToken = plan.getString("offerToken");
            // The library can give an offer several pricing phases, such as a trial followed by a
            // paid phase, and a base plan several offers; here each base plan is one offer with a
            // single phase priced from the plan's formattedPrice.
            pricingPhases = new PricingPhases(new PricingPhase(plan));
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(PricingPhase only) {
            list = Collections.singletonList(only);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(JSONObject entry) throws JSONException {
            formattedPrice = entry.getString("formattedPrice");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
