/*
 * Shows a paywall for one subscription product sold through the Play Billing library, lets the
 * user pick one of up to three base plans, runs the purchase flow, and reports new or restored
 * purchases to the app's backend through Retrofit. onCreate wires the views and starts the
 * BillingClient connection. onBillingSetupFinished then calls set_prices_item, which fills
 * productDetails and the three offer fields that the row click handlers copy into currentSub.
 * Subscribe launches the flow for currentSub, and results land in onPurchasesUpdated, which
 * acknowledges each new purchase before calling sendSubDetails. Restore queries owned
 * subscriptions and passes the first one to sendSubResDetails; both backend replies update the
 * flags in AppConData.
 */
package com.welretro.likebyhashtags.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.FeatureItemAdapter;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.messaging.FirebaseMessaging;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Log tag for billing messages, for example "SubscriptionActivity:SUBS".
     */
    private static String TAG = SubscriptionActivity.class.getSimpleName() + ":SUBS";
    List<ProductDetails.SubscriptionOfferDetails> listPro = new ArrayList<>();
    /**
     * Created at the end of onCreate and shown at once; after that it is shown and hidden only
     * through manageProgressdialog.
     */
    KProgressHUD kProgressHUD;
    TextView weeklyPrice, monthlyPrice, prepaidPrice;
    TextView weeklyLable, monthlyLable, prepaidLable;
    LinearLayout rlWeekly, rlLifetime, rlPrepaid;

    /**
     * Offer whose base plan id is "weekly", set by set_prices_item. It stays null until product
     * details arrive, or for good if the product has no such plan; tapping the row then leaves
     * currentSub null, and Subscribe only shows the selection toast.
     */
    private com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails weeklySub;
    /**
     * Offer whose base plan id is "oneday", shown in the prepaid row with no period suffix.
     */
    private com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails prepaidSub;

    private com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails monthlySub;
    /**
     * Offer picked by the most recent row tap. onPurchasesUpdated resets it to null on cancel or
     * error, and sendSubDetails reads its base plan id to fill transaction_id, so it must still
     * hold the bought plan when the acknowledgment returns.
     */
    private com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails currentSub;
    /**
     * First product returned by the product query; the billing flow needs it together with the
     * chosen offer's token.
     */
    ProductDetails productDetails;
    ImmutableList<QueryProductDetailsParams.Product> products;
    /**
     * Base plan id recorded each time Subscribe launches the flow.
     */
    String currentBasePlanId;
    TextView termsLinkTv, privacyLinkTv;
    TextView sub_page_title, sub_page_subtitle;

    RecyclerView features_rv;
    /**
     * Product id sent in the SUBS product query; every base plan shown on this screen must belong
     * to this one product.
     */
    String sub_product_id = "anlzr.sub.tools";
    /**
     * Parsed from AppConData.app_sub_list. Its keys "weekly", "monthly" and "oneday" decide which
     * rows become visible and which label each shows. If parsing fails it stays null, the has()
     * call in the price update throws inside that block's catch, and no row gets a price or label.
     */
    JSONObject planLabels;
    /**
     * One client per activity. It is built in onCreate with this activity as its purchase listener
     * and ended in onDestroy.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides the screen in from the left as it opens.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        setContentView(R.layout.activity_subscription);
        getSupportActionBar().hide();

        // The billing library requires enablePendingPurchases() before build(). Purchase results
        // from launchBillingFlow go to onPurchasesUpdated because this activity is passed as the
        // listener.
        mBillingClient = BillingClient.newBuilder(SubscriptionActivity.this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        termsLinkTv = findViewById(R.id.terms_link);
        privacyLinkTv = findViewById(R.id.privacy_link);
        rlWeekly = findViewById(R.id.rlWeekly);
        rlLifetime = findViewById(R.id.rlLifetime);
        rlPrepaid = findViewById(R.id.rlPrepaid);


        monthlyPrice = findViewById(R.id.monthlyPrice);
        weeklyPrice = findViewById(R.id.weeklyPrice);
        prepaidPrice = findViewById(R.id.prepaidPrice);
        prepaidLable = findViewById(R.id.prepaidLable);
        monthlyLable = findViewById(R.id.monthlyLable);
        weeklyLable = findViewById(R.id.weeklyLable);

        termsLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A URL that is empty or only whitespace makes the tap do nothing rather than open
                // an empty page.
                if (!AppConData.app_terms_url.trim().equals("")) {
                    AppWebSetActivity.startSetWeb(SubscriptionActivity.this, AppConData.app_terms_url, "Terms");
                }
            }
        });

        privacyLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConData.app_privacy_url.trim().equals("")) {
                    AppWebSetActivity.startSetWeb(SubscriptionActivity.this, AppConData.app_privacy_url, "Privacy Policy");
                }
            }
        });

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionActivity.this.finish();
            }
        });

        // If the config JSON is malformed, the empty catch leaves planLabels null, and no plan
        // rows get prices or labels.
        try {
            planLabels = new JSONObject(AppConData.app_sub_list);
        } catch (Exception ex) {

        }


        // The connection is asynchronous. Until onBillingSetupFinished runs and the product query
        // returns, productDetails and all three offers are null.
        mBillingClient.startConnection(this);

        // Gray marks an unselected row and black the selected one; nothing is preselected, so
        // currentSub starts null.
        rlWeekly.setBackgroundResource(R.drawable.bg_stroked_gray);
        rlLifetime.setBackgroundResource(R.drawable.bg_stroked_gray);
        rlPrepaid.setBackgroundResource(R.drawable.bg_stroked_gray);

        // Each row handler sets currentSub to its offer, paints its own row black and the other
        // two gray. A new row needs the same three-way update in every handler.
        findViewById(R.id.rlWeekly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSub = weeklySub;

                rlPrepaid.setBackgroundResource(R.drawable.bg_stroked_gray);
                rlWeekly.setBackgroundResource(R.drawable.bg_stroked_black);
                rlLifetime.setBackgroundResource(R.drawable.bg_stroked_gray);
            }

        });
        findViewById(R.id.rlLifetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthlySub holds the "monthly" base plan (see set_prices_item), so this row
                // sells the monthly plan.
                currentSub = monthlySub;

                rlWeekly.setBackgroundResource(R.drawable.bg_stroked_gray);
                rlLifetime.setBackgroundResource(R.drawable.bg_stroked_black);
                rlPrepaid.setBackgroundResource(R.drawable.bg_stroked_gray);
            }
        });
        rlPrepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSub = prepaidSub;

                rlWeekly.setBackgroundResource(R.drawable.bg_stroked_gray);
                rlLifetime.setBackgroundResource(R.drawable.bg_stroked_gray);
                rlPrepaid.setBackgroundResource(R.drawable.bg_stroked_black);
            }
        });

        // Restore checks subscriptions the store already lists for this account and sends the
        // first one to the backend.
        findViewById(R.id.tvRestore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePurchases();
            }
        });

        findViewById(R.id.btnSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentSub is null before any tap, after a cancelled or failed purchase, and
                // when the tapped row's base plan was not found in the product.
                if (currentSub == null) {
                    Toast.makeText(SubscriptionActivity.this, "Please Select A Subscription Plan.", Toast.LENGTH_SHORT).show();
                } else {
                    currentBasePlanId = currentSub.getBasePlanId();
                    // Exactly one ProductDetailsParams is sent. The product sets what is sold, and
                    // the offer token picks the base plan and offer; the outcome is delivered to
                    // onPurchasesUpdated.
                    ImmutableList<ProductDetailsParams> productDetailsParamsList =
                            ImmutableList.of(
                                    ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .setOfferToken(currentSub.getOfferToken())
                                            .build()
                            );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    mBillingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
                }
            }


        });

        sub_page_title = findViewById(R.id.sub_page_title);
        sub_page_subtitle = findViewById(R.id.sub_page_subtitle);
        features_rv = findViewById(R.id.features_rv);

        // Reads "title", "desc" and the "features" array from AppConData.pro_features in that
        // order. A missing key throws JSONException, which is swallowed, so a missing "desc"
        // leaves the title set but the subtitle and feature list empty.
        try {
            sub_page_title.setText(AppConData.pro_features.getString("title"));
            sub_page_subtitle.setText(AppConData.pro_features.getString("desc"));


            LinearLayoutManager featuresLayoutManager = new LinearLayoutManager(SubscriptionActivity.this);
            featuresLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            features_rv.setLayoutManager(featuresLayoutManager);

            FeatureItemAdapter featureAdapter = new FeatureItemAdapter(AppConData.pro_features.getJSONArray("features"), SubscriptionActivity.this);
            features_rv.setAdapter(featureAdapter);


        } catch (JSONException e) {

        }


        // The HUD cannot be cancelled by the user and dims the screen by half;
        // onBillingSetupFinished dismisses it on both its success and error branches.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        kProgressHUD.show();

    }


    /**
     * Runs once the startConnection request completes. Both branches hide the HUD, and only an OK
     * result goes on to load prices.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            manageProgressdialog(false);
            set_prices_item();
        } else {
            manageProgressdialog(false);
            showToast("Billing error");
        }
    }

    /**
     * Only logs the disconnect; nothing in this method reconnects the client.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    /**
     * Queries the single SUBS product and maps its base plans by id, ignoring case: "weekly" goes
     * to weeklySub, "oneday" to prepaidSub, and "monthly" to monthlySub. Any other base plan is
     * ignored.
     */
    private void set_prices_item() {
        Log.d(TAG, "getProducts");
        // The query asks for a single product of type SUBS. The result decides which offers the
        // rows can sell.
        products = ImmutableList.of(
                Product.newBuilder()
                        .setProductId(sub_product_id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();


        // A non-OK result or a null list shows the error toast. An OK result with an empty list
        // changes nothing, so the rows keep no prices.
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                try {


                    if (!list.isEmpty()) {
                        Log.e("product_details", list.get(0).toString());
                        // Only the first returned product is used, since the query asks for one
                        // id.
                        productDetails = list.get(0);

                        String weeklyPriceFor = "";
                        String monthlyPriceFor = "";
                        String prePriceFor = "";
                        // Several offers can share one base plan id, for example a base plan and a
                        // promotional offer on it. Each match overwrites the field, so the last
                        // matching offer in the list is the one sold and priced.
                        for (ProductDetails.SubscriptionOfferDetails offer : list.get(0).getSubscriptionOfferDetails()) {
                            if (offer.getBasePlanId().equalsIgnoreCase("weekly")) {
                                weeklySub = offer;
                                // Phase 0 is the first billing phase of the offer. For an offer
                                // that starts with a free trial or intro price, that phase is the
                                // trial or intro price rather than the recurring one.
                                weeklyPriceFor =  offer.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            } else if (offer.getBasePlanId().equalsIgnoreCase("oneday")) {
                                prepaidSub = offer;
                                prePriceFor =  offer.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            } else if (offer.getBasePlanId().equalsIgnoreCase("monthly")) {
                                monthlySub = offer;
                                monthlyPriceFor =  offer.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            }
                        }


                        // Suffixes are added even when no plan matched, so a missing monthly plan
                        // yields " / month"; for example "$4.99" becomes "$4.99 / month". The
                        // one-day price gets no suffix.
                        String finalMonthlyPriceFor = monthlyPriceFor + " / month";
                        String finalWeeklyPriceFor = weeklyPriceFor + " / week";
                        // The loop reassigns the price strings, so they are not effectively final;
                        // these final copies let the Runnable below capture them.
                        String finalPrePriceFor = prePriceFor;


                        // View changes are posted to the UI thread from the product-details
                        // callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI
                                try {

                                    // A row becomes visible when its key is present in planLabels,
                                    // whether or not the matching offer was found. A key without a
                                    // "label" throws and stops the rows after it, because one try
                                    // covers all three, checked in the order weekly, monthly,
                                    // oneday.
                                    if (planLabels.has("weekly")) {
                                        weeklyPrice.setText(finalWeeklyPriceFor);
                                        rlWeekly.setVisibility(View.VISIBLE);
                                        weeklyLable.setText(planLabels.getJSONObject("weekly").getString("label"));
                                    }
                                    if (planLabels.has("monthly")) {
                                        monthlyPrice.setText(finalMonthlyPriceFor);
                                        rlLifetime.setVisibility(View.VISIBLE);
                                        monthlyLable.setText(planLabels.getJSONObject("monthly").getString("label"));
                                    }
                                    if (planLabels.has("oneday")) {
                                        prepaidPrice.setText(finalPrePriceFor);
                                        rlPrepaid.setVisibility(View.VISIBLE);
                                        prepaidLable.setText(planLabels.getJSONObject("oneday").getString("label"));
                                    }


                                } catch (Exception ex) {

                                }
                            }
                        });


                    }

                } catch (Exception ex) {
                    // Any failure while reading the offers ends here and leaves the rows as they
                    // were.
                    ex.printStackTrace();
                }


            } else {
                Toast.makeText(SubscriptionActivity.this, "Error in retrieving products from store", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Asks the store for this account's subscription purchase history and only logs each record's
     * JSON and purchase time; it changes no state and no view.
     */
    private void getPurchaseHis() {
        BillingClient billingClient = mBillingClient;
        if (billingClient != null) {
            billingClient.queryPurchaseHistoryAsync(
                    QueryPurchaseHistoryParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(
                                @NonNull BillingResult billingResult,
                                @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchasesHistoryList) {
                                    Log.e("purchasse", purchaseHistoryRecord.getOriginalJson());
                                    Log.e("purchassetime", purchaseHistoryRecord.getPurchaseTime() + "");
                                }
                            }

                        }
                    });
        } else {
            Toast.makeText(SubscriptionActivity.this, "Error in retrieving products from store", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the HUD, then asks the store for the subscriptions this account currently owns. It
     * does not use purchase history, so lapsed subscriptions are not returned.
     */
    private void restorePurchases() {
        BillingClient billingClient = mBillingClient;
        if (billingClient != null) {
            manageProgressdialog(true);

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    (billingResult, purchasesList) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // On an empty list the HUD is hidden here. On a non-empty list it is
                            // hidden by the sendSubResDetails response callbacks.
                            if (purchasesList.size() > 0) {
                                // Only the first purchase is sent for restoring
                                for (Purchase purchasesObject : purchasesList) {
                                    sendSubResDetails(purchasesObject.getOriginalJson(), purchasesObject.getSignature());

                                    break;
                                }
                            } else {
                                manageProgressdialog(false);
                                showToast("Oops, No Subscription found");
                            }
                        }
                    });
        } else {
            showToast("Something wrong");
        }
    }

    /**
     * Receives the result of every billing flow launched through mBillingClient. OK with purchases
     * leads on to acknowledgment; any other code clears the selection.
     */
    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult billingResult,
            @Nullable List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.e("testOffer", purchases.size() + " size");

            if (purchases.size() > 0) {
                // The HUD stays up until the backend call answers or the acknowledgment fails.
                manageProgressdialog(true);
                for (com.android.billingclient.api.Purchase purchasesObject : purchases) {
                    // Purchases that are already acknowledged are skipped, so they are never
                    // reported to the backend from here. New subscriptions must be acknowledged,
                    // or Play refunds them after three days.
                    if (!purchasesObject.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchasesObject.getPurchaseToken())
                                        .build();
                        com.android.billingclient.api.Purchase finalPurchasesObject = purchasesObject;
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // The backend is told only after acknowledgment succeeds, so a
                                    // purchase that fails to acknowledge is never reported.
                                    sendSubDetails(finalPurchasesObject.getOriginalJson().toString(), finalPurchasesObject.getSignature().toString());
                                } else {
                                    manageProgressdialog(false);
                                    showToast("Failed to Acknowledge payment.");
                                }
                            }
                        });
                    }
                }
            } else {
                showToast("Failed to subscribe.");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel clears the selection, so the user must pick a row again before
            // subscribing.
            currentSub = null;

            rlWeekly.setBackgroundResource(R.drawable.bg_stroked_gray);
            rlLifetime.setBackgroundResource(R.drawable.bg_stroked_gray);
            rlPrepaid.setBackgroundResource(R.drawable.bg_stroked_gray);

            Toast.makeText(SubscriptionActivity.this, "CANCELED", Toast.LENGTH_SHORT).show();
        } else {
            // Every other response code resets the selection the same way as a cancel, with a
            // different toast.
            currentSub = null;

            rlWeekly.setBackgroundResource(R.drawable.bg_stroked_gray);
            rlLifetime.setBackgroundResource(R.drawable.bg_stroked_gray);
            rlPrepaid.setBackgroundResource(R.drawable.bg_stroked_gray);
            Toast.makeText(SubscriptionActivity.this, "Payment Canceled", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts to the UI thread so billing callbacks and other off-main-thread code can call it.
     */
    void showToast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SubscriptionActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts to the UI thread. Only the dismiss path checks for a null HUD; showing assumes
     * onCreate has already created it.
     */
    void manageProgressdialog(boolean isShowing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing)
                    kProgressHUD.show();
                else {
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Reports a newly acknowledged purchase. Device id, purchase JSON, signature and the chosen
     * base plan id are added through SecHelp.addToPost and gathered by fetchPost into one post
     * body for the purchase endpoint.
     */
    private void sendSubDetails(String payment, String sign) {
        AppReqInt request = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("payment_data", payment);
        SecHelp.addToPost("sign", sign);
        // transaction_id carries the base plan id of currentSub, for example "weekly", not the
        // store order id.
        SecHelp.addToPost("transaction_id", currentSub.getBasePlanId().toString());
        String postData = SecHelp.fetchPost();

        // The post body is built before this connectivity check. When offline, only a toast is
        // shown and no request is sent.
        if (!AppConData.appConnected()) {
            Toast.makeText(SubscriptionActivity.this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        final Call<ResponseBody> data = request.sendPurUsrByG(postData);
        // The call is asynchronous. Retrofit on Android runs these callbacks on the main thread,
        // which is why they can show toasts directly.
        data.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call,
                                                Response<ResponseBody> response) {
                             // The HUD is hidden first, so it goes away whatever the reply holds.
                             manageProgressdialog(false);

                             if (response.isSuccessful()) {
                                 try {
                                     // The body is passed through SecHelpClass.decrypt and the
                                     // bytes are read as UTF-8 JSON. A response_status of 1
                                     // carries an object with "is_mem" and "reward"; any other
                                     // status carries a message string in response_data.
                                     String encdata = response.body().string();

                                     SecHelpClass securityHelput = new SecHelpClass();
                                     byte[] decodedData = securityHelput.decrypt(encdata);
                                     String outputStr = new String(decodedData, StandardCharsets.UTF_8);

                                     JSONObject jsonObject = new JSONObject(outputStr);
                                     int resp_status = jsonObject.getInt("response_status");
                                     if (resp_status == 1) {
                                         // Updates the shared membership and reward values in
                                         // AppConData that other screens read; this activity stays
                                         // open.
                                         AppConData.app_is_pro = jsonObject.getJSONObject("response_data").getInt("is_mem");
                                         AppConData.ads_reward = jsonObject.getJSONObject("response_data").getInt("reward");

                                         showToast("Subscription Successful");
                                         // Subscribes this device to the "pre_user" messaging
                                         // topic; the completion result is ignored.
                                         FirebaseMessaging.getInstance().subscribeToTopic("pre_user")
                                                 .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                     @Override
                                                     public void onComplete(@NonNull Task<Void> task) {
                                                     }
                                                 });

                                     } else {
                                         String resp_message = jsonObject.getString("response_data");
                                         Toast.makeText(SubscriptionActivity.this, resp_message, Toast.LENGTH_LONG).show();
                                     }

                                 } catch (Exception e) {

                                 }
                             } else {
                                 // HTTP errors are mapped to toasts: 404, 500, and one message for
                                 // every other code.
                                 int statusCode = response.code();
                                 // handle request errors depending on status code
                                 switch (statusCode) {

                                     case 404:
                                         Toast.makeText(SubscriptionActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                                         break;
                                     case 500:
                                         Toast.makeText(SubscriptionActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                                         break;
                                     default:
                                         Toast.makeText(SubscriptionActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                                         break;
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable e) {
                             manageProgressdialog(false);

                             // An IOException means the request never got a reply, for example
                             // because there was no network. Any other throwable gets the general
                             // message.
                             if (e instanceof IOException) {
                                 Toast.makeText(SubscriptionActivity.this, "Network Failure :( Restart app", Toast.LENGTH_SHORT).show();
                             } else {
                                 Toast.makeText(SubscriptionActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                             }
                         }
                     }
        );

    }

    /**
     * Restore version of sendSubDetails. It sends device id, signature and purchase JSON with no
     * transaction_id to the restore endpoint, and on success updates only the membership flag, not
     * the reward.
     */
    private void sendSubResDetails(String payment, String sign) {
        AppReqInt request = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("sign", sign);
        SecHelp.addToPost("payment_data", payment);
        String postData = SecHelp.fetchPost();

        // When offline, only a toast is shown and no request is sent.
        if (!AppConData.appConnected()) {
            Toast.makeText(SubscriptionActivity.this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        final Call<ResponseBody> data = request.restoreSub(postData);
        data.enqueue(new Callback<ResponseBody>() {
                         @Override
                         public void onResponse(Call<ResponseBody> call,
                                                Response<ResponseBody> response) {
                             manageProgressdialog(false);

                             if (response.isSuccessful()) {
                                 try {
                                     // The reply has the same decrypt-then-JSON form as in
                                     // sendSubDetails, with response_status 1 meaning the
                                     // subscription was restored.
                                     String encdata = response.body().string();

                                     SecHelpClass securityHelput = new SecHelpClass();
                                     byte[] decodedData = securityHelput.decrypt(encdata);
                                     String outputStr = new String(decodedData, StandardCharsets.UTF_8);

                                     JSONObject jsonObject = new JSONObject(outputStr);
                                     int resp_status = jsonObject.getInt("response_status");
                                     if (resp_status == 1) {
                                         // Only is_mem is read here; ads_reward keeps its current
                                         // value.
                                         AppConData.app_is_pro = jsonObject.getJSONObject("response_data").getInt("is_mem");

                                         showToast("Successfully Restored");
                                     } else {
                                         String resp_message = jsonObject.getString("response_data");
                                         Toast.makeText(SubscriptionActivity.this, resp_message, Toast.LENGTH_LONG).show();
                                     }

                                 } catch (Exception e) {

                                 }
                             } else {
                                 // Uses the same status-code mapping as the purchase call.
                                 int statusCode = response.code();
                                 // handle request errors depending on status code
                                 switch (statusCode) {
                                     case 404:
                                         Toast.makeText(SubscriptionActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                                         break;
                                     case 500:
                                         Toast.makeText(SubscriptionActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                                         break;
                                     default:
                                         Toast.makeText(SubscriptionActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                                         break;
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable e) {
                             manageProgressdialog(false);

                             // An IOException means the request failed in the network layer; any
                             // other throwable gets the general message.
                             if (e instanceof IOException) {
                                 Toast.makeText(SubscriptionActivity.this, "Network Failure :( Restart app", Toast.LENGTH_SHORT).show();
                             } else {
                                 Toast.makeText(SubscriptionActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                             }
                         }
                     }
        );

    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection before the activity is torn down, so the client releases its
        // service binding with this screen.
        BillingClient billingClient = mBillingClient;
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
