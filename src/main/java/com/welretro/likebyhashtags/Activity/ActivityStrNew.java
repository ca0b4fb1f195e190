/*
 * Sells credit packs through Google Play Billing and reports each completed purchase to a server,
 * which returns the new credit balance. onCreate builds the "lucky" and one-time cards from JSON
 * in AppConData, then connects the BillingClient. Once connected, querySkuDetails asks Play for
 * every product id in app_cre_list plus the two card ids, and onProductDetailsResponse puts Play
 * prices on the cards and gives the other products to PurItemAdapter. A card click or a strConf
 * call records buyMode and buyTrans, then launches the billing flow. onPurchasesUpdated consumes
 * each purchase and sendPurDetails posts it, while onResume and onPause run a countdown for a
 * time-limited extra offer.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.PurItemAdapter;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing PurchasesUpdatedListener routes the outcome of launchBillingFlow to
 * onPurchasesUpdated, and implementing ProductDetailsResponseListener lets querySkuDetails pass
 * this activity as the callback for the product query.
 */
public class ActivityStrNew extends AppCompatActivity implements PurchasesUpdatedListener, ProductDetailsResponseListener {
    BillingClient billingClient;
    /**
     * Collects the transaction_id of the lucky card and then the one-time card, but only for cards
     * that onCreate actually shows.
     */
    List<String> consumableIds = new ArrayList<>();
    RecyclerView buyRec;
    TextView or_act_title_sub;
    ImageView tool_sec_acc;
    KProgressHUD kProgressHUD;
    PurItemAdapter strAdapter;
    /**
     * Parsed from AppConData in onCreate; an object with no keys hides its card and leaves its
     * product out of querySkuDetails and out of the matching in onProductDetailsResponse.
     */
    JSONObject jsonObjectOne;
    JSONObject jsonObjectLuc;
    /**
     * Parsed from app_cre_list in querySkuDetails and later given to PurItemAdapter, so the query
     * has to run before the product details response builds the adapter.
     */
    JSONArray jsonArray;
    TextView buy_val_one, lucky_val_txt_pur;
    TextView usr_buy_one, lucky_buy_pur;
    CardView str_card_onetime, str_card_lucky;
    /**
     * Set true only when a setup callback returns OK; the card clicks and strConf check it before
     * launching a purchase.
     */
    boolean isConnectionEstablished;
    /**
     * Both stay null until onProductDetailsResponse finds a returned product whose id matches the
     * card's transaction_id, ignoring case.
     */
    ProductDetails oneTimeProduct;
    ProductDetails luckyProduct;
    /**
     * buyTrans is posted to the server as transaction_id, and buyMode picks which stored balance
     * the server reply updates; both are overwritten just before each flow launches, so the reply
     * uses the latest choice.
     */
    String buyTrans, buyMode;
    CountDownTimer countDownTimer;
    CardView str_card_offer;
    TextView offer_text, offer_timer_days, offer_timer_hrs;
    TextView offer_timer_mins, offer_timer_sec;
    /**
     * Holds app_pp_max while the offer end time is still ahead, and 0 otherwise; it is pushed to
     * the adapter through updateExtraOffer.
     */
    int extraOffer = 0;
    /**
     * Attempt counters for retryBillingServiceConnection, reset to 1 and 3 at each call.
     */
    int tries = 1;
    int maxTries = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_str_new);
        buyRec = findViewById(R.id.purchase_rec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        buyRec.setLayoutManager(linearLayoutManager);
        // rewardedButton is a field declared lower in the class, next to TAG.
        rewardedButton = findViewById(R.id.usr_ads_watch);
        try {
            str_card_lucky = findViewById(R.id.str_card_lucky);
            lucky_val_txt_pur = findViewById(R.id.lucky_val_txt_pur);
            lucky_buy_pur = findViewById(R.id.lucky_buy_pur);
            // app_lucky_list is read as a single JSON object; a missing key makes getString throw,
            // and the catch below stops building the remaining cards.
            jsonObjectLuc = new JSONObject(AppConData.app_lucky_list);
            if (jsonObjectLuc.length() > 0) {
                str_card_lucky.setVisibility(View.VISIBLE);
                String luckyCost = jsonObjectLuc.getString("total_price");
                String luckyCre = jsonObjectLuc.getString("coins");
                String coinsTrac = jsonObjectLuc.getString("transaction_id");
                // The price shown here comes from the config and is replaced by Play's formatted
                // price once onProductDetailsResponse matches the product.
                lucky_val_txt_pur.setText("Min " + luckyCre + " credits guaranteed");
                lucky_buy_pur.setText("$" + luckyCost);
                consumableIds.add(coinsTrac);
                str_card_lucky.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both cards use buyMode "l_cre", so a successful server reply updates
                        // app_lcredits.
                        buyMode = "l_cre";
                        buyTrans = coinsTrac;
                        if (isConnectionEstablished) {
                            LaunchPurchaseFlow(luckyProduct);
                        } else {
                            Toast.makeText(ActivityStrNew.this, "Billing client not ready", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } else {
                str_card_lucky.setVisibility(View.GONE);
            }
            buy_val_one = findViewById(R.id.buy_val_one);
            usr_buy_one = findViewById(R.id.usr_buy_one);
            str_card_onetime = findViewById(R.id.str_card_onetime);
            jsonObjectOne = new JSONObject(AppConData.app_onetime_list);
            if (jsonObjectOne.length() > 0) {
                // The one-time card stays hidden once app_is_pre is 1, which sendPurDetails sets
                // after any successful purchase.
                if (AppConData.app_is_pre != 1) {
                    str_card_onetime.setVisibility(View.VISIBLE);
                    String total_price = jsonObjectOne.getString("total_price");
                    String coins = jsonObjectOne.getString("coins");
                    String coinsTracOne = jsonObjectOne.getString("transaction_id");
                    buy_val_one.setText(coins);
                    usr_buy_one.setText("$" + total_price);
                    consumableIds.add(coinsTracOne);
                    str_card_onetime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyMode = "l_cre";
                            buyTrans = coinsTracOne;
                            if (isConnectionEstablished) {
                                LaunchPurchaseFlow(oneTimeProduct);
                            } else {
                                Toast.makeText(ActivityStrNew.this, "Billing client not ready", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    str_card_onetime.setVisibility(View.GONE);
                }
            } else {
                str_card_onetime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A JSON error stops card setup at the failing step, but the HUD, buttons and billing
            // connection below are still set up.
            e.printStackTrace();
        }
        // The HUD cannot be cancelled by the user; it is shown at the end of onCreate and
        // dismissed by the billing setup callbacks.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        tool_sec_acc = findViewById(R.id.tool_sec_acc);
        tool_sec_acc.setOnClickListener(v -> finish());
        TextView app_cre_main = findViewById(R.id.app_cre_main);
        // Shows the stored balance, or "0" when app_lcredits has never been saved.
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
        rewardedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second tap while ActivityFreeCredit opens; it is
                // re-enabled only when ads are off and the screen stays.
                v.setEnabled(false);
                if (AppConData.show_ads == 1) {
                    Intent strIntent = new Intent(ActivityStrNew.this, ActivityFreeCredit.class);
                    startActivity(strIntent);
                    finish();
                } else {
                    v.setEnabled(true);
                    Toast.makeText(ActivityStrNew.this, "Ads Currently disabled", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView rewardVal = findViewById(R.id.reward_val_txt);
        SpannableString spannableString = new SpannableString("Get Up to 10000+ FREE CREDITS");
        // Indices 17 to 29 cover "FREE CREDITS": "Get Up to 10000+ " is 17 characters, and the 12
        // red characters end at index 29, the string's length.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 17, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardVal.setText(spannableString);
        or_act_title_sub = findViewById(R.id.or_act_title_sub);
        // When no user code is stored, the default makes the title read "(Your id: null)".
        or_act_title_sub.setText("(Your id: " + StAppData.getString("app_usr_code", "null") + ")");
        LinearLayout buy_info = findViewById(R.id.buy_info);
        buy_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] emailid = {"support@mail.example"};
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailid);
                // The user id is prefilled so support can match the report; the payment id line is
                // left for the user to complete.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "User Id : " + StAppData.getString("app_usr_code", "") + "\nPayment id : ");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Purchase Failure");
                intent.setData(Uri.parse("mailto:"));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });
        // The HUD shows before the connection starts and is dismissed inside the setup callback or
        // the retry path.
        kProgressHUD.show();
        initializeBillingClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the offer applies only if its end time is still in the future
        // at this moment.
        extraOffer = 0;
        str_card_offer = findViewById(R.id.str_card_offer);
        offer_text = findViewById(R.id.offer_text);
        offer_timer_days = findViewById(R.id.offer_timer_day);
        offer_timer_hrs = findViewById(R.id.offer_timer_hours);
        offer_timer_mins = findViewById(R.id.offer_timer_min);
        offer_timer_sec = findViewById(R.id.offer_timer_sec);
        if (AppConData.app_pp_max > 0) {
            long currentTime = System.currentTimeMillis();
            // app_pp_ofr is treated as seconds and scaled to milliseconds for comparison with
            // currentTimeMillis; for example, 1,700,000,000 becomes 1,700,000,000,000 ms.
            long offerEndTime = AppConData.app_pp_ofr * 1000L;
            if (offerEndTime > currentTime) {
                extraOffer = AppConData.app_pp_max;
                str_card_offer.setVisibility(View.VISIBLE);
                offer_text.setText(AppConData.app_pp_cid);
                // Counts down the time left until the offer ends, ticking once a second; onPause
                // cancels it and the next onResume builds a new one from the time then remaining.
                countDownTimer = new CountDownTimer(offerEndTime - currentTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String days = String.valueOf(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                        // Pads single-digit values to two characters, so 5 days shows "05", while
                        // 120 days stays "120".
                        if (TimeUnit.MILLISECONDS.toDays(millisUntilFinished) < 10) {
                            days = "0" + days;
                        }
                        // Each unit is the remainder after the larger unit. For
                        // millisUntilFinished = 90,061,000 ms: days = 1, hours = 25 - 24 = 1,
                        // minutes = 1501 - 1500 = 1, seconds = 90061 - 90060 = 1, shown as
                        // 01 01 01 01.
                        long hrs = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                        String hours = String.valueOf(hrs);
                        // Same padding as days: 7 hours shows "07", and the other fields do
                        // likewise.
                        if (hrs < 10) {
                            hours = "0" + hours;
                        }
                        long mnt = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                        String mins = String.valueOf(mnt);
                        if (mnt < 10) {
                            mins = "0" + mins;
                        }
                        long secs = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                        String sec = String.valueOf(secs);
                        if (secs < 10) {
                            sec = "0" + sec;
                        }
                        offer_timer_days.setText(days);
                        offer_timer_hrs.setText(hours);
                        offer_timer_mins.setText(mins);
                        offer_timer_sec.setText(sec);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the offer is removed from the adapter's items
                        // and the offer card is hidden.
                        extraOffer = 0;
                        if (strAdapter != null) {
                            strAdapter.updateExtraOffer(extraOffer);
                        }
                        str_card_offer.setVisibility(View.GONE);
                    }
                }.start();
            } else {
                str_card_offer.setVisibility(View.GONE);
            }
        } else {
            str_card_offer.setVisibility(View.GONE);
        }
        // Pushes the value chosen above into an adapter that already exists; during the first
        // resume the adapter is usually still null, because it is built only after product details
        // arrive.
        if (strAdapter != null) {
            strAdapter.updateExtraOffer(extraOffer);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops ticks and onFinish from running while the screen is paused, and
        // clearing the field lets onResume start a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // AD Block start

    private final static String TAG = "Custom_Ads_Tag";
    private TextView rewardedButton;

    // AD Block End

    private void initializeBillingClient() {
        // setListener(this) sends every purchase result from launchBillingFlow to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On OK, the HUD is dismissed and the client marked ready, then the product list
                // is requested and already-owned purchases are consumed; any other code goes to
                // the retry path.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    kProgressHUD.dismiss();
                    isConnectionEstablished = true;
                    Log.e("onBillingSetupFinished", "connect");
                    querySkuDetails();
                    restorePurchases();
                } else {
                    retryBillingServiceConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                retryBillingServiceConnection();
            }
        });

    }

    /**
     * Each loop pass starts another connection attempt; the loop ends once tries passes maxTries
     * or the flag is set. tries rises when a setup callback finishes or when startConnection
     * throws, and an error is shown if the flag is still false after the loop.
     */
    void retryBillingServiceConnection() {
        tries = 1;
        maxTries = 3;
        isConnectionEstablished = false;
        do {
            try {

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        retryBillingServiceConnection();
                    }

                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        // Every finished attempt counts; the error message for a failed attempt
                        // appears only on the one where tries equals maxTries exactly.
                        tries = tries + 1;
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            isConnectionEstablished = true;
                            kProgressHUD.dismiss();
                        } else if (tries == maxTries) {
                            kProgressHUD.dismiss();
                            handleBillingError(billingResult.getResponseCode());

                        }
                    }
                });
            } catch (Exception e) {
                tries = tries + 1;
            }

        } while (tries <= maxTries && !isConnectionEstablished);
        if (!isConnectionEstablished) {
            kProgressHUD.dismiss();
            handleBillingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
        }

    }

    /**
     * Turns a Play response code into a message that is logged and shown as a long toast.
     * SERVICE_UNAVAILABLE and BILLING_UNAVAILABLE share one text, and codes with no case, OK among
     * them, get the unknown-error text.
     */
    private void handleBillingError(int responseCode) {
        CharSequence errorMessage = "Billing service is currently unavailable. Please try again later.";

        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorMessage = "Billing service is currently unavailable. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errorMessage = "This feature is not supported on your device.";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                errorMessage = "You already own this item.";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                errorMessage = "You do not own this item.";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                errorMessage = "This item is not available for purchase.";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                errorMessage = "The purchase has been canceled.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errorMessage = "Billing service has been disconnected. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                errorMessage = "Billing service timed out. Please try again later.";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                errorMessage = "An error occurred while processing the request. Please try again later.";
                break;
            default:
                errorMessage = "An unknown error occurred.";
                break;
        }

        Log.e("BillingError", errorMessage.toString());
        Toast.makeText(this, errorMessage.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only an OK result carries purchases to handle, and they are handled on the UI thread.
        // USER_CANCELED shows "CANCELED", and every other code shows "Payment Canceled".
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.e("testOffer", list.size() + " size");
            if (list.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                    }
                });
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showToast("CANCELED");
        } else {
            showToast("Payment Canceled");
        }
    }

    /**
     * Consumes the purchase first, so the same product can be bought again, and reports it to the
     * server only after consumption returns OK. The HUD shown here is hidden by the failure branch
     * below or by sendPurDetails.
     */
    void handlePurchase(Purchase purchases) {
        try {
            manageProgressdialog(true);
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchases.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult,
                                              @NonNull String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The original JSON and signature are passed to the server. The order id
                        // is passed to sendPurDetails too, but it is not sent.
                        sendPurDetails(purchases.getOriginalJson(), purchases.getSignature(), purchases.getOrderId());
                    } else {
                        manageProgressdialog(false);
                        showToast("Failed! Please contact our support");
                    }
                }
            };
            // The consume result arrives asynchronously in the listener above, and only that
            // listener continues the flow.
            billingClient.consumeAsync(consumeParams, listener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("error4", e.getMessage());
        }
    }

    /**
     * Consumes a purchase without reporting it to the server and without checking the result;
     * restorePurchases uses it for purchases still owned when billing connects.
     */
    void ConsumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Posting to the UI thread lets billing callbacks call this, whichever thread they arrive on.
     */
    void showToast(String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ActivityStrNew.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs on the UI thread for the same reason as showToast, since consume and server callbacks
     * call it.
     */
    void manageProgressdialog(boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    kProgressHUD.show();
                } else {
                    kProgressHUD.dismiss();
                }
            }
        });

    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ProductDetails> toRemove = new ArrayList<>();
                if (jsonObjectOne.length() > 0 || jsonObjectLuc.length() > 0) {
                    for (ProductDetails product : list) {
                        try {
                            String productId = product.getProductId();
                            // requireNonNull throws for a product without one-time offer details;
                            // the catch logs it, and that product stays in the list.
                            String price = Objects.requireNonNull(product.getOneTimePurchaseOfferDetails()).getFormattedPrice();
                            // The one-time check runs first, so a product id shared by both cards
                            // fills only the one-time card.
                            if (jsonObjectOne.length() > 0 && productId.equalsIgnoreCase(jsonObjectOne.getString("transaction_id"))) {
                                usr_buy_one.setText(price);
                                oneTimeProduct = product;
                                toRemove.add(product);
                            } else if (jsonObjectLuc.length() > 0 && productId.equalsIgnoreCase(jsonObjectLuc.getString("transaction_id"))) {
                                lucky_buy_pur.setText(price);
                                luckyProduct = product;
                                toRemove.add(product);
                            }

                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                        }
                    }
                    if (toRemove.size() > 0) {
                        list.removeAll(toRemove);
                        // The list given to the adapter no longer holds the products matched to
                        // the cards.
                        strAdapter = new PurItemAdapter(list, jsonArray, ActivityStrNew.this, "l_cre");
                        buyRec.setAdapter(strAdapter);
                    }
                } else {
                    Log.e("step", "2");
                    Toast.makeText(ActivityStrNew.this, "here2", Toast.LENGTH_SHORT).show();
                    strAdapter = new PurItemAdapter(list, jsonArray, ActivityStrNew.this, "l_cre");
                    buyRec.setAdapter(strAdapter);
                }
            }
        });
    }

    /**
     * Builds one INAPP product entry per item in app_cre_list, then one each for the one-time and
     * lucky cards when they are configured. Play answers through onProductDetailsResponse. A JSON
     * error on any entry skips the whole query.
     */
    public void querySkuDetails() {
        ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        try {
            jsonArray = new JSONArray(AppConData.app_cre_list);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject packJson = jsonArray.getJSONObject(i);
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                        .newBuilder().setProductId(packJson.getString("transaction_id"))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                skuList.add(product);
            }


            if (jsonObjectOne.length() > 0) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                        .newBuilder().setProductId(jsonObjectOne.getString("transaction_id"))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                skuList.add(product);
            }
            if (jsonObjectLuc.length() > 0) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                        .newBuilder().setProductId(jsonObjectLuc.getString("transaction_id"))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                skuList.add(product);
            }
            QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
            params.setProductList(skuList);
            billingClient.queryProductDetailsAsync(params.build(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single product in flow parameters and opens Play's purchase sheet; the outcome
     * comes back through onPurchasesUpdated. An exception while building is logged, and no flow is
     * launched.
     */
    void LaunchPurchaseFlow(ProductDetails skudetail) {
        try {
            ArrayList<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
            params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skudetail)
                    .build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(params)
                    .build();
            if (billingClient != null) {
                billingClient.launchBillingFlow(this, billingFlowParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful connection, queries in-app purchases the user still owns, and
     * consumes each of them through ConsumePurchase without posting them to the server.
     */
    private void restorePurchases() {
        // Restore purchases
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                    , (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (list.size() > 0) {
                                for (Purchase purchase : list) {
                                    ConsumePurchase(purchase);
                                }
                            }
                        }
                    });
        } else {
            showToast("Error");
        }
    }

    /**
     * The static SecHelp calls collect the fields, and fetchPost then turns them into the request
     * body. The transaction_id field takes buyTrans, not the order id passed in.
     */
    private void sendPurDetails(String usr_data, String usr_sign, String usr_order_id) {
        AppReqInt appReqInt = AppReqClass.getClient().create(AppReqInt.class);
        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("payment_data", usr_data);
        SecHelp.addToPost("sign", usr_sign);
        SecHelp.addToPost("transaction_id", buyTrans);
        String req_post = SecHelp.fetchPost();
        // Connectivity is checked only after the body is built; when offline, the HUD is hidden
        // and no request is sent.
        if (!AppConData.appConnected()) {
            manageProgressdialog(false);
            Toast.makeText(ActivityStrNew.this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Log.d("step", "1");
        Log.d("step", "2");
        appReqInt.sendPurUsrByG(req_post).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("step", "3");
                manageProgressdialog(false);
                if (response.isSuccessful()) {
                    try {
                        // The body is decrypted by SecHelpClass and read as UTF-8 JSON; a
                        // response_status of 1 means success, and response_data then carries the
                        // new balance under l_cons or f_cons, chosen by buyMode.
                        String resBody = response.body().string();
                        SecHelpClass helpClass = new SecHelpClass();
                        byte[] responseData = helpClass.decrypt(resBody);
                        String finalResponse = new String(responseData, StandardCharsets.UTF_8);

                        JSONObject rootObject = new JSONObject(finalResponse);
                        if (rootObject.getInt("response_status") == 1) {
                            if (buyMode.equals("l_cre")) {
                                JSONObject rootData = rootObject.getJSONObject("response_data");
                                StAppData.putValue("app_lcredits", rootData.getString("l_cons"));
                                StAppData.save();
                                placeCredits("l_cre");
                            } else if (buyMode.equals("f_cre")) {
                                JSONObject rootData = rootObject.getJSONObject("response_data");
                                StAppData.putValue("app_fcredits", rootData.getString("f_cons"));
                                StAppData.save();
                                placeCredits("f_cre");
                            }
                            // Any successful purchase marks the user with app_is_pre, which hides
                            // the one-time card now and on later visits to onCreate.
                            AppConData.app_is_pre = 1;
                            str_card_onetime.setVisibility(View.GONE);
                            Toast.makeText(ActivityStrNew.this, "Payment Successful ", Toast.LENGTH_LONG).show();
                            // Subscribes the device to the "pre_user" messaging topic; the
                            // completion result is not inspected.
                            FirebaseMessaging.getInstance().subscribeToTopic("pre_user")
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                        }
                                    });
                            AppConData.fetchServices();
                        } else {
                            String data = rootObject.getString("response_data");
                            Toast.makeText(ActivityStrNew.this, data, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    // Non-2xx replies map to toasts: 404 and 500 have their own texts, and every
                    // other code shares one.
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(ActivityStrNew.this, "Please check your connection", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(ActivityStrNew.this, "Enable to reach server", Toast.LENGTH_LONG).show();

                            break;
                        default:
                            Toast.makeText(ActivityStrNew.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                            break;

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                manageProgressdialog(false);
                // Retrofit reports network problems as IOException; other throwables get the
                // generic message.
                if (t instanceof IOException) {
                    Toast.makeText(ActivityStrNew.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityStrNew.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Refreshes the header balance from the stored app_lcredits; creditType is not read, so both
     * branches in sendPurDetails show the same stored value.
     */
    public void placeCredits(String creditType) {
        TextView app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
    }

    @Override
    protected void onDestroy() {
        // Ends the Play Billing connection when the activity is destroyed; the setup callbacks of
        // the retry path may still run after that.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    /**
     * Records buyType and usrTrans before any launch, so a later server reply uses them. Only mode
     * 1 starts the purchase, and only after the billing connection is ready; other modes just
     * store the two values.
     */
    public void strConf(int mode, String usrTrans, String buyType, ProductDetails productDetails) {
        buyMode = buyType;
        buyTrans = usrTrans;
        if (mode == 1) {
            if (isConnectionEstablished) {
                try {
                    LaunchPurchaseFlow(productDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityStrNew.this, "Billing client not ready", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
