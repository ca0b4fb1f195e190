/*
 * Runs a screen where the user earns credits. It shows the locally stored "app_lcredits" balance
 * and loads a LevelPlay rewarded video; each granted reward adds AppConData.ads_reward to that
 * stored balance. It also connects to Tapjoy and requests an offerwall placement whose callbacks
 * drive the offerwall button; when the offerwall is dismissed, the balance is fetched again from
 * the server through getCurrentCredits. Optional pro, share, rate-us, activity and promo cards are
 * shown or hidden from AppConData flags and JSON. A non-null rewardedAdIronSrc marks a loaded
 * video, and retryButton's text and enabled state mirror the load, show and limit state.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AdsUtility;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TJPlacementListener so this activity receives the content callbacks of the placement
 * created in onConnectSuccess, which passes the activity as the listener.
 */
public class ActivityFreeCredit extends AppCompatActivity implements TJPlacementListener {

    TextView app_cre_main,reward_val_txt_admob,rate_us_tv,pro_title_tv,
            pro_subtitle_tv;
    CardView str_card_admob,share_now_frame,rate_us_frame,str_card_activity;
    KProgressHUD kProgressHUD;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private Button retryButton,purchaseBtn,rateUsBtn,go_to_acts,rewardedButtonOfferWall;
    LinearLayout earn_more_ll,offerwall_frame;
    Button share_now_earn,go_pro;
    ImageView tool_sec_acc;
    private static final String TAG = "Custom_Ads_Tag";
    private CountDownTimer mCountDownTimer;
    private long mTimeRemaining;
    LevelPlayRewardedAd mRewardedAd;
    /**
     * Set in onAdLoaded and cleared on load failure, display failure and close; being non-null is
     * what makes loadRewardedAdIronSrc show the video instead of starting a new load.
     */
    private LevelPlayAdInfo rewardedAdIronSrc;
    /**
     * Assigned only once Tapjoy reports a successful connect; initClicks and requestPlacement both
     * call methods on it.
     */
    private TJPlacement placement;
    /**
     * True from the start of a rewarded load until onAdLoaded, onAdLoadFailed or onAdDisplayFailed
     * runs.
     */
    boolean isLoadingAds;
    private String ad_unit_id="";
    ConstraintLayout cusads;
    /**
     * Read in onCreate before initRewardedAds and startOfferwallInitTask run, since both pass it
     * to their SDK as the user id.
     */
    String userIdAds;

    /**
     * Carries the user id option into Tapjoy.connect.
     */
    Hashtable<String, Object> connectFlags = new Hashtable<>();

    /**
     * Filled from the promo JSON in onCreate; notiUrl is opened by the promo button's click
     * handler.
     */
    String notiId, notiUrl;
    JSONObject notiObj=null;

    /**
     * Both gates must pass before a load starts: rewarded ads are switched on, and the daily limit
     * check still allows another ad.
     */
    private void processRewardAds(){
        if(AppConData.show_reward_ad==1) {
            if(AppConData.checkAdsLimitInfo()) {
                loadRewardedAdIronSrc();
            }
        }
    }

    /**
     * AppConData.hasMobileAdsInitialized makes LevelPlay.init run once per process, so opening
     * this screen again goes straight to loading the ad.
     */
    private void initRewardedAds(){
        if(AppConData.hasMobileAdsInitialized){
            if(AppConData.show_reward_ad==1)  processRewardAds();
        }else {
            LevelPlay.init(this, AdsUtility.initIronsource(this.getResources().getString(R.string.app_id_is),userIdAds), new LevelPlayInitListener() {
                @Override
                public void onInitSuccess(LevelPlayConfiguration levelPlayConfiguration) {
                    AppConData.hasMobileAdsInitialized = true;
                    if(AppConData.show_reward_ad==1) processRewardAds();
                }

                @Override
                public void onInitFailed(LevelPlayInitError levelPlayInitError) {
                    // On init failure the button is re-enabled as "Watch Video", so a tap goes to
                    // loadRewardedAdIronSrc. When rewards are off or the limit is reached, the "NO
                    // REWARD" or "TRY NEXT DAY" text set in onCreate stays.
                    if(AppConData.show_reward_ad==1 && AppConData.checkAdsLimitInfo()) {
                        retryButton.setText("Watch Video");
                        retryButton.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.white));
                        retryButton.setEnabled(true);
                        Toast.makeText(ActivityFreeCredit.this,"Video load failed,Try again",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_credit);

        rewardedButtonOfferWall = findViewById(R.id.iron_usr_ads_walloffer);
        // Must be read before initRewardedAds and startOfferwallInitTask are called further down.
        userIdAds = StAppData.getString("app_usr_code", "");

        // The HUD is built here once; showKph and dismissKph reuse it and skip their work if it is
        // null.
        kProgressHUD =  KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);


        kProgressHUD.setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        tool_sec_acc = findViewById(R.id.tool_sec_acc);
        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        app_cre_main = findViewById(R.id.app_cre_main);
        earn_more_ll = findViewById(R.id.earn_more_ll);
        // trim() means a pro text made only of spaces hides the pro section as well.
        if(!AppConData.pro_btn_text.trim().equals("")){
            earn_more_ll.setVisibility(View.VISIBLE);

            pro_title_tv = findViewById(R.id.pro_title_tv);
            pro_subtitle_tv = findViewById(R.id.pro_subtitle_tv);
            pro_title_tv.setText(AppConData.pro_btn_title);
            pro_subtitle_tv.setText(AppConData.pro_btn_subtitle);


            go_pro = findViewById(R.id.go_pro);
            go_pro.setText(AppConData.pro_btn_text);

            go_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityFreeCredit.this,SubscriptionActivity.class));
                }
            });

        }
        else{
            earn_more_ll.setVisibility(View.GONE);
        }

        str_card_admob = findViewById(R.id.str_card_admob);
        reward_val_txt_admob = findViewById(R.id.reward_val_txt_admob);
        retryButton = findViewById(R.id.usr_ads_watch_admob);

        // The reward card has three states. Enabled with limit left: disabled "Loading.." until
        // onAdLoaded. Enabled with the limit reached: "TRY NEXT DAY" with a toast. Disabled:
        // hidden and "NO REWARD".
        if(AppConData.show_reward_ad==1) {
            str_card_admob.setVisibility(View.VISIBLE);
            if (AppConData.checkAdsLimitInfo()) {
                retryButton.setEnabled(false);
                retryButton.setText("Loading..");
                retryButton.setTextColor(ContextCompat.getColor(this, R.color.blue));
                // If an ad is already loaded, loadRewardedAdIronSrc hands off to
                // showRewardedVideoIronSrc; otherwise the tap starts a fresh load.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadRewardedAdIronSrc();
                    }
                });
            }else{
                retryButton.setText("TRY NEXT DAY");
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(ActivityFreeCredit.this, "Daily limit is " + AppConData.ads_id + ". Try next day.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }else{
            str_card_admob.setVisibility(View.GONE);
            retryButton.setEnabled(false);
            retryButton.setText("NO REWARD");
        }

        // Offerwall button stays in loading state until content is ready or the request fails
        rewardedButtonOfferWall.setEnabled(false);
        rewardedButtonOfferWall.setText("Loading..");
        rewardedButtonOfferWall.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.blue));

        // Button texts are set above before these calls, because the init-failure and offerwall
        // callbacks overwrite them later. initClicks attaches the offerwall tap handler.
        initRewardedAds();
        startOfferwallInitTask();
        initClicks();

        share_now_frame = findViewById(R.id.share_now_frame);
        share_now_frame.setVisibility(View.GONE);
        // The share frame is hidden first and becomes visible only when shwShar equals 1.
        if(AppConData.shwShar==1){
            share_now_frame.setVisibility(View.VISIBLE);
            share_now_earn = findViewById(R.id.share_now_earn);
            share_now_earn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

        rate_us_frame = findViewById(R.id.rate_us_frame);
        rate_us_frame.setVisibility(View.GONE);
        // The rate card needs both rt_shw equal to 1 and app_mnw_shw equal to 0.
        if(AppConData.rt_shw==1){
            if(AppConData.app_mnw_shw==0) {
                rate_us_frame.setVisibility(View.VISIBLE);
        }
        }
        rate_us_tv = findViewById(R.id.rate_us_tv);
        rate_us_tv.setText("Rate Us & Earn " + AppConData.rt_cons + " Credits");

        str_card_activity = findViewById(R.id.str_card_activity);
        offerwall_frame = findViewById(R.id.offerwall_frame);

        // app_mnw_shw equal to 1 hides both the offerwall frame and the activity card, while
        // rl_vw_btn_show equal to 0 hides only the activity card.
        if(AppConData.app_mnw_shw==1){
            offerwall_frame.setVisibility(View.GONE);
            str_card_activity.setVisibility(View.GONE);
        }

        if(AppConData.rl_vw_btn_show==0){
            str_card_activity.setVisibility(View.GONE);
        }

        purchaseBtn = findViewById(R.id.go_to_purchase_btn);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs first, so pressing back on the purchase screen skips this screen.
                finish();
                startActivity(new Intent(ActivityFreeCredit.this,ActivityStrNew.class));
            }
        });

        rateUsBtn = findViewById(R.id.rate_us_btn);
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDiagFree(ActivityFreeCredit.this);

            }
        });

        go_to_acts = findViewById(R.id.go_to_acts);
        go_to_acts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityFreeCredit.this,CampActActivity.class));
            }
        });

        cusads = findViewById(R.id.cusads);

        // app_noti_info must hold img, id, url, ad_text, button_text and rating_value. Bad JSON or
        // a missing key throws before any setVisibility call, so the promo card keeps its layout
        // default. An empty img hides the card.
        try{
            notiObj= new JSONObject(AppConData.app_noti_info);
            String image_url=notiObj.getString("img");
            if(!image_url.equalsIgnoreCase("")) {
                notiId = notiObj.getString("id");
                notiUrl= notiObj.getString("url");
                String ad_text=notiObj.getString("ad_text");
                String button_text=notiObj.getString("button_text");
                double rate_value=notiObj.getDouble("rating_value");


                TextView primary = findViewById(R.id.primary);
                AppCompatButton cta = findViewById(R.id.cta);
                ImageView iconView = findViewById(R.id.icon);
                RatingBar rating= findViewById(R.id.rating_bar);

                rating.setRating((float) rate_value);
                primary.setText(ad_text);
                cta.setText(button_text);

                // Glide loads the icon asynchronously and ties the request to this activity's
                // lifecycle.
                Glide.with(this).load(image_url).into(iconView);

                cta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens notiUrl with whatever app handles ACTION_VIEW; when none exists,
                        // the catch shows a toast instead of crashing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notiUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ActivityFreeCredit.this, "Unable to open link", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                cusads.setVisibility(View.VISIBLE);
            }else{
                cusads.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }


    }

    /**
     * Serves both load and show. With no loaded ad it creates a new LevelPlayRewardedAd with its
     * own listener, replacing mRewardedAd; with a loaded ad it delegates to
     * showRewardedVideoIronSrc.
     */
    private void loadRewardedAdIronSrc() {
        if(rewardedAdIronSrc == null) {
            retryButton.setText("Loading..");
            retryButton.setTextColor(ContextCompat.getColor(this, R.color.me_blue));
            retryButton.setEnabled(false);
            isLoadingAds=true;
            mRewardedAd = new LevelPlayRewardedAd(getResources().getString(R.string.reward_id_is));
            mRewardedAd.setListener( new LevelPlayRewardedAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
                    // Storing the ad info marks the ad as loaded, so the next tap shows it.
                    rewardedAdIronSrc = levelPlayAdInfo;
                    retryButton.setText("Watch Video");
                    retryButton.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.white));
                    retryButton.setEnabled(true);
                    isLoadingAds=false;
                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
                    retryButton.setText("Watch Video");
                    retryButton.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.white));
                    retryButton.setEnabled(true);
                    // Clearing the info makes the next tap start a new load rather than a show
                    // attempt.
                    rewardedAdIronSrc = null;
                    isLoadingAds=false;
                    Toast.makeText(ActivityFreeCredit.this,"Video load failed,Try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {

                }

                @Override
                public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
                    retryButton.setText("Watch Video");
                    retryButton.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.white));
                    retryButton.setEnabled(true);
                    rewardedAdIronSrc = null;
                    isLoadingAds=false;
                    Toast.makeText(ActivityFreeCredit.this,"Unable to show ads, try again",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
                    // A closed ad is used up, so the info is cleared. If the limit still allows,
                    // the next ad is preloaded; otherwise the click listener is replaced with the
                    // daily-limit toast.
                    rewardedAdIronSrc = null;

                    if(AppConData.checkAdsLimitInfo()) {
                        loadRewardedAdIronSrc();
                    }else{
                        retryButton.setText("TRY NEXT DAY");
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(ActivityFreeCredit.this, "Daily limit is " + AppConData.ads_id + ". Try next day.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // The automatic rating prompt is enabled by a positive interval. RateCntClk
                    // rises once per reward callback, so with an interval of 3 the dialog opens on
                    // the close after the fourth reward since the last dismissal. It also requires
                    // app_mnw_shw equal to 0 and that the user has not chosen "later".
                    if(AppConData.rating_dialog_interval>0){
                        if(AppConData.RateCntClk>AppConData.rating_dialog_interval){
                            if((AppConData.app_mnw_shw==0) && (AppConData.RateLater!=1)) {
                                openDiagFree(ActivityFreeCredit.this);
                            }
                        }
                    }
                }

                @Override
                public void onAdRewarded(LevelPlayReward levelPlayReward, LevelPlayAdInfo levelPlayAdInfo) {
                    // Credits are granted only when setAdsLimitCounter returns true, yet
                    // RateCntClk is increased either way. Example: a stored balance of "120" with
                    // ads_reward 10 is saved as "130".
                    if(AppConData.setAdsLimitCounter()) {
                        Log.d("TAG", "The user earned the reward.");
                        int rewardAmount = AppConData.ads_reward;
                        Toast.makeText(ActivityFreeCredit.this, rewardAmount + " Credits Added", Toast.LENGTH_LONG).show();
                        int current_coins = Integer.parseInt(StAppData.getString("app_lcredits", "0"));
                        current_coins = current_coins + rewardAmount;
                        StAppData.putValue("app_lcredits", "" + current_coins);
                        StAppData.save();
                        // placeCredits reads the saved value back from StAppData, so the display
                        // shows what was stored.
                        placeCredits(String.valueOf(current_coins));
                    }
                    AppConData.RateCntClk = AppConData.RateCntClk +1;
                }
            });
            mRewardedAd.loadAd();
        }else{
            showRewardedVideoIronSrc();
        }
    }

    /**
     * Showing needs both the stored ad info and the SDK's own isAdReady. This method calls
     * loadRewardedAdIronSrc only when the info is null, and that method calls back here only when
     * it is non-null, so the two cannot loop.
     */
    private void showRewardedVideoIronSrc() {
        if (rewardedAdIronSrc != null) {
            if(mRewardedAd.isAdReady()) {
                mRewardedAd.showAd(ActivityFreeCredit.this);
            } else {
                Toast.makeText(getApplicationContext(),"Ad not loaded yet, try again",Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            loadRewardedAdIronSrc();
        }
    }

    // Tapjoy offerwall

    private void startOfferwallInitTask() {

        connectFlags.put("TJC_OPTION_USER_ID", userIdAds);

        Tapjoy.connect(getApplicationContext(),"YOUR_TAPJOY_SDK_KEY",connectFlags, new TJConnectListener(){

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                // The placement reports to this activity, so requestContent results arrive in
                // onContentReady or onRequestFailure.
                placement = Tapjoy.getPlacement("TapJoyOfferwall",ActivityFreeCredit.this);
                placement.requestContent();
            }

            @Override
            public void onConnectFailure(int code, String message) {
                // The text change is posted with runOnUiThread because views may only be changed
                // on the UI thread. The button stays disabled and shows "Not available".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardedButtonOfferWall.setText("Not available");
                    }
                });
            }
        });
    }

    /**
     * A tap shows the offerwall when content is ready. Otherwise it puts the button back into its
     * loading look and requests content again; handelButtonOffer re-enables it when a callback
     * arrives.
     */
    private void initClicks(){
        rewardedButtonOfferWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(placement.isContentReady()){
                    placement.showContent();
                }else{
                    rewardedButtonOfferWall.setEnabled(false);
                    rewardedButtonOfferWall.setText("Loading..");
                    rewardedButtonOfferWall.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.blue));
                    placement.requestContent();
                }
            }
        });
    }

    /**
     * true enables the button and shows "GO". false only disables it and keeps the current text
     * and colour.
     */
    private void handelButtonOffer(boolean val){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedButtonOfferWall.setEnabled(val);
                if(val) {
                    rewardedButtonOfferWall.setText("GO");
                    rewardedButtonOfferWall.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.white));
                }
            }
        });

    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {

    }

    /**
     * A failed request still enables the button as "GO"; a tap then goes through initClicks, which
     * requests content again when nothing is ready.
     */
    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        handelButtonOffer(true);
    }

    /**
     * Called after the offerwall is dismissed. It requests fresh placement content, then on the UI
     * thread resets the button to loading and fetches the server balance. An exception from that
     * block is printed, not thrown.
     */
    void requestPlacement(){
        placement.requestContent();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               try {
                   rewardedButtonOfferWall.setEnabled(false);
                   rewardedButtonOfferWall.setText("Loading..");
                   rewardedButtonOfferWall.setTextColor(ContextCompat.getColor(ActivityFreeCredit.this, R.color.blue));
                   getCurrentCredits();
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
        });
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        handelButtonOffer(true);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        // Dismissal starts the refresh of both the offerwall content and the credit balance.
        requestPlacement();
        Log.d(TAG, "onOfferwallClosed: ");
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }

    @Override
    public void onClick(TJPlacement tjPlacement) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance text is refreshed from storage every time the screen becomes visible,
        // including after returning from the subscription or activity screens. With ads_reward 10
        // the label reads "+10 Free credits".
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));
        reward_val_txt_admob.setText("+"+ AppConData.ads_reward+" Free credits");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        // Drops the ad references once the activity is destroyed.
        rewardedAdIronSrc = null;
        mRewardedAd = null ;

        super.onDestroy();
    }

    /**
     * The text always comes from the stored "app_lcredits" value, so both callers have saved the
     * new balance before calling this.
     */
    public void placeCredits(String credtis){
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));
    }

    /**
     * Builds the post body with the device id before the connectivity check. With no connection it
     * shows a toast and returns without showing the HUD. Retrofit delivers the enqueued callbacks
     * on the Android main thread.
     */
    public void getCurrentCredits(){
        AppReqInt appReqInt = AppReqClass.getClient().create(AppReqInt.class);
        SecHelp.addToPost("device_id",StAppData.getString("app_device",""));
        String postBody = SecHelp.fetchPost();

        if(!AppConData.appConnected()){
            Toast.makeText(ActivityFreeCredit.this,"Please check your Internet Connection",Toast.LENGTH_LONG).show();
            return;
        }
        showKph();
        appReqInt.getUserInfo(postBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The HUD is dismissed first, so it closes on every outcome.
                dismissKph();
                if(response.isSuccessful()){
                    try{
                        String es_data=response.body().string();
                        SecHelpClass class_helps = new SecHelpClass();
                        // The body is decrypted by SecHelpClass before JSON parsing. Any decrypt
                        // or parse error lands in the catch and shows a generic toast.
                        byte[] data_decry = class_helps.decrypt(es_data);
                        JSONObject login_res = new JSONObject(new String(data_decry, StandardCharsets.UTF_8));
                        // Only response_status 1 updates the balance, taking it from
                        // response_data.l_cons; any other status changes nothing and shows no
                        // message.
                        if(login_res.getInt("response_status")==1){
                            JSONObject res_data = login_res.getJSONObject("response_data");
                            int credits_new=res_data.getInt("l_cons");
                            StAppData.putValue("app_lcredits", "" + credits_new);
                            StAppData.save();
                            placeCredits(String.valueOf(credits_new));
                        }

                    }catch (Exception e){
                        Toast.makeText(ActivityFreeCredit.this,"Something went to wrong",Toast.LENGTH_LONG).show();
                    }

                }else{
                    // Unsuccessful HTTP codes map to messages: 500 and 404 have their own texts,
                    // and every other code gets the generic one.
                    switch (response.code()){
                        case 500:
                            Toast.makeText(ActivityFreeCredit.this,"Enable to reach server",Toast.LENGTH_LONG).show();
                            break;
                        case 404:
                            Toast.makeText(ActivityFreeCredit.this,"Please check your connection",Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(ActivityFreeCredit.this,"Something went to wrong",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissKph();
                // An IOException is reported as a network failure; any other throwable gets the
                // generic message.
                if (t instanceof IOException) {
                    Toast.makeText(ActivityFreeCredit.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityFreeCredit.this,"Something went to wrong",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * mContext is used only to get the LayoutInflater; the builder and the content view lookup
     * both use this activity.
     */
    public void openDiagFree(Context mContext) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.re_earn_diag, viewGroup, false);
            TextView LateBtn = dialogView.findViewById(R.id.late_rate);
            TextView DoneBtn = dialogView.findViewById(R.id.done_rate);
            TextView AlreadyBtn = dialogView.findViewById(R.id.aldone_rate);
            TextView descriptionText = dialogView.findViewById(R.id.description_rev);
            String descriptionLongString = "Improper review taking about rating for credits won't make you to get reward coins. Other feedback reviews are welcome. After submitting contact our support mail";
            SpannableString spannableString = new SpannableString(descriptionLongString);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
            // Blue covers indexes 16 to 84, exclusive at the end: "Improper review " is 16
            // characters, so the span runs from "taking" through "coins." and the space after it.
            spannableString.setSpan(foregroundColorSpan, 16, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionText.setText(spannableString);
            TextView notrViw = dialogView.findViewById(R.id.not_write);
            TextView apprViw = dialogView.findViewById(R.id.approve_write);
            notrViw.setText("I just put 5 stars for credits");
            apprViw.setText("Write your positive feedback about this app");
            TextView rateTitle = dialogView.findViewById(R.id.rate_title);
            String colorRateLong = "RATE US AND GET " + AppConData.rt_cons + " CREDITS";
            SpannableString spannableStringRateLong = new SpannableString(colorRateLong);
            ForegroundColorSpan foregroundColorSpanRateLong = new ForegroundColorSpan(Color.RED);
            // "RATE US AND GET " is 16 characters, so red starts at the credit count: with rt_cons
            // 50, "50 CREDITS" is red.
            spannableStringRateLong.setSpan(foregroundColorSpanRateLong, 16, colorRateLong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rateTitle.setText(spannableStringRateLong);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The "already rated" option is hidden in this dialog, leaving the rate and later
            // buttons.
            AlreadyBtn.setVisibility(View.GONE);
            DoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    rateMe();
                }
            });
            LateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // RateLater set to 1 stops the automatic prompt in onAdClosed; the rate-us
                   // button still opens the dialog directly.
                   AppConData.RateLater = 1;
                    dialog.dismiss();
                }
            });

            AlreadyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StAppData.putValue("rate_done", "1");
                    dialog.dismiss();
                }
            });

            // Every dismissal, whichever button caused it, resets RateCntClk, so the interval
            // count in onAdClosed starts over.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppConData.RateCntClk=0;
                }
            });
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
            // Any failure while building the dialog is printed and no dialog is shown.
            ex.printStackTrace();
        }
    }

    public void rateMe(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivityFreeCredit.this, "Unable to open store", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses only a HUD that exists and is showing, so extra calls do nothing.
     */
    private void dismissKph() {
        if(kProgressHUD != null) {
            if (kProgressHUD.isShowing()) {
                kProgressHUD.dismiss();
            }
        }
    }

    /**
     * Shows the HUD only if it exists and is not already visible, so repeated calls never stack
     * it.
     */
    private void showKph() {
        if(kProgressHUD != null) {
            if (!kProgressHUD.isShowing()) {
                kProgressHUD.show();
            }
        }
    }

}
