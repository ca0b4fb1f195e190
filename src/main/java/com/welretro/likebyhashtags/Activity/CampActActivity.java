/*
 * Shows one promotional campaign at a time and lets the user watch it for credits or skip it.
 * getNewCamp and getSkipCamp fetch a campaign, keep its ids, URL, duration and reward in fields
 * and fill the preview; resetViewNoCamp clears them, which makes the watch and skip buttons do
 * nothing. Watching starts OverlayService with those values and opens the URL in another app. An
 * intent later delivered to onNewIntent with taskFinished set leads to addActCamp, which reports
 * the action, stores the new balance and loads the next campaign. Completed actions are counted,
 * and an interstitial is shown when the count reaches AppConData.rt_status.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AdsUtility;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.welretro.likebyhashtags.Service.OverlayService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampActActivity extends AppCompatActivity {

    ImageView tool_sec_acc;

    /**
     * Details of the campaign on screen, filled from response_data by getNewCamp or getSkipCamp
     * and blanked by resetViewNoCamp. An empty media_url means no campaign is loaded, and both
     * button handlers check it before acting.
     */
    String media_url = "", media_id = "", db_id = "";
    /**
     * duration and earnCredits come from the same response and are passed to OverlayService.
     * acts_count holds the completed actions since the last interstitial; it is sent to the
     * service and read back from the intent in onNewIntent.
     */
    int duration = 0, earnCredits = 0, acts_count = 0;
    /**
     * Stored user code, passed together with the LevelPlay app key when ads are initialized. It is
     * read once in onCreate, so a later change to the stored value is not seen until the activity
     * is created again.
     */
    String userIdAds;

    /**
     * Shows the credit balance stored under app_lcredits. onResume sets it from storage and
     * addActCamp sets it from the server reply.
     */
    TextView app_cre_main;
    ImageView camp_preview_img;
    TextView camp_credits, camp_duration;
    LinearLayoutCompat skip_video_camp, watch_video_camp;

    /**
     * Modal spinner shown while a request runs. setCancellable(false) means only a dismissKph call
     * from a callback removes it.
     */
    KProgressHUD kProgressHUD;

    LinearLayoutCompat earn_more_ll;
    TextView pro_title_tv, pro_subtitle_tv;
    Button go_pro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
        setContentView(R.layout.activity_camp_act);

        tool_sec_acc = findViewById(R.id.tool_sec_acc);
        // The toolbar back icon finishes this activity and returns to the previous screen.
        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampActActivity.this.finish();
            }
        });

        userIdAds = StAppData.getString("app_usr_code", "");

        app_cre_main = findViewById(R.id.app_cre_main);

        camp_preview_img = findViewById(R.id.camp_preview_img);
        camp_credits = findViewById(R.id.camp_credits);
        camp_duration = findViewById(R.id.camp_duration);
        skip_video_camp = findViewById(R.id.skip_video_camp);
        watch_video_camp = findViewById(R.id.watch_video_camp);

        // Hidden until a campaign loads. The load callbacks then show it with "+N Credits", and
        // resetViewNoCamp hides it again.
        camp_credits.setVisibility(View.GONE);

        watch_video_camp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check makes the button do nothing while no campaign is loaded, for
                // example after a failed fetch.
                if (!media_url.equals("")) startService();
            }
        });

        skip_video_camp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping asks the server to replace the current campaign, so there has to be one
                // whose ids can be sent.
                if (!media_url.equals("")) {
                    getSkipCamp();
                }
            }
        });

        earn_more_ll = findViewById(R.id.earn_more_ll);
        // The upgrade block appears only when the configured button text is non-blank after
        // trimming. Otherwise its views are never looked up and the block stays hidden.
        if (!AppConData.pro_btn_text.trim().equals("")) {
            earn_more_ll.setVisibility(View.VISIBLE);

            pro_title_tv = findViewById(R.id.pro_title_tv);
            pro_subtitle_tv = findViewById(R.id.pro_subtitle_tv);

            pro_title_tv.setText(AppConData.pro_btn_title);
            pro_subtitle_tv.setText(AppConData.pro_btn_subtitle);

            go_pro = findViewById(R.id.go_pro);
            go_pro.setText(AppConData.pro_btn_text);
            go_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
                }
            });
        } else {
            earn_more_ll.setVisibility(View.GONE);
        }
    }

    /**
     * The service gets duration, credits, both ids and the current acts_count as extras. It is
     * started before media_url is opened with ACTION_VIEW, which hands the link to whatever app
     * handles it.
     */
    public void startService() {
        if (Settings.canDrawOverlays(this)) {
            Intent serviceIntent = new Intent(CampActActivity.this, OverlayService.class);
            serviceIntent.putExtra("duration", duration);
            serviceIntent.putExtra("credits", earnCredits);
            serviceIntent.putExtra("media_id", media_id);
            serviceIntent.putExtra("id", db_id);
            serviceIntent.putExtra("acts_count", acts_count);

            // From Android O the foreground variant is used, and the platform then requires the
            // service to call startForeground soon after or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(media_url)));
        } else {
            // Without overlay permission neither the service nor the link is started. The user is
            // sent to settings and must tap watch again after granting it.
            checkOverlayPermission();
        }
    }

    /**
     * The intent carries no package URI, so the general overlay permission screen opens. No result
     * is awaited; coming back runs onResume, which reloads the balance and fetches a fresh
     * campaign.
     */
    public void checkOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        startActivity(intent);
    }

    /**
     * Puts the screen into its no-campaign state: notice image, blank ids so watch and skip do
     * nothing, credits hidden and duration shown as zero. The duration and earnCredits fields keep
     * their previous numbers.
     */
    private void resetViewNoCamp() {
        Glide.with(getApplicationContext()).load(R.drawable.no_camp_notice).centerCrop().into(camp_preview_img);
        media_url = "";
        media_id = "";
        db_id = "";
        camp_credits.setVisibility(View.GONE);
        camp_duration.setText("0 Seconds");
    }

    /**
     * Memory and disk caching are both off, so each preview is downloaded again even when the URL
     * repeats. The placeholder shows while the image loads and also replaces it if loading fails.
     */
    private void setPreviewImage(String imgUrl) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.video_preview);
        options.error(R.drawable.video_preview);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        Glide.with(getApplicationContext()).setDefaultRequestOptions(options).load(imgUrl).into(camp_preview_img);

    }

    /**
     * The isShowing check lets every callback call this even when the HUD is already gone.
     */
    private void dismissKph() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * The guard prevents a second show. It matters when addActCamp's success path hands over to
     * getNewCamp, which shows the spinner again right after the dismiss.
     */
    private void showKph() {
        if (kProgressHUD != null && !kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    /**
     * device_id and or_type are added through SecHelp before fetchPost, and the resulting string
     * is the argument to getCampAct. getSkipCamp and addActCamp repeat this pattern with their own
     * fields. When offline only a toast appears and the current campaign stays.
     */
    private void getNewCamp() {
        AppReqInt appReqInt = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("or_type", "r");

        String data = SecHelp.fetchPost();

        if (AppConData.appConnected()) {
            // kph show
            showKph();

            Call<ResponseBody> call = appReqInt.getCampAct(data);
            call.enqueue(new Callback<ResponseBody>() {
                // The body is decrypted by SecHelpClass and read as UTF-8 JSON. A response_status
                // of 1 means a campaign object under response_data. Any other status, or any
                // exception from a null body, decryption or a missing key, falls back to
                // resetViewNoCamp.
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dismissKph();
                    if (response.isSuccessful()) {
                        try {
                            String resData = response.body().string();
                            byte[] decryptedDataLines = new SecHelpClass().decrypt(resData);
                            String dataLine = new String(decryptedDataLines, StandardCharsets.UTF_8);

                            JSONObject jsonObject = new JSONObject(dataLine);
                            int stJson = jsonObject.getInt("response_status");

                            if (stJson == 1) {
                                // Example: act_coins 5 and duration 30 give the labels "+5
                                // Credits" and "30 Seconds", and the same numbers later go to
                                // OverlayService as extras.
                                earnCredits = jsonObject.getJSONObject("response_data").getInt("act_coins");
                                duration = jsonObject.getJSONObject("response_data").getInt("duration");

                                media_id = jsonObject.getJSONObject("response_data").getString("media_id");
                                media_url = jsonObject.getJSONObject("response_data").getString("url");
                                db_id = jsonObject.getJSONObject("response_data").getString("id");
                                String img_url = jsonObject.getJSONObject("response_data").getString("img");

                                setPreviewImage(img_url);

                                // view data
                                String credits_txt = "+" + earnCredits + " Credits";

                                camp_credits.setText(credits_txt);

                                String duration_txt = duration + " Seconds";
                                camp_duration.setText(duration_txt);

                                camp_credits.setVisibility(View.VISIBLE);

                                // An interstitial is prepared after every campaign load so that
                                // showAds has one ready. LevelPlay is initialized on first need,
                                // and the shared flag stops later loads from initializing it
                                // again.
                                if (AppConData.hasMobileAdsInitialized) {
                                    AdsUtility.createInterstitialAdSrc(CampActActivity.this);
                                } else {
                                    LevelPlayInitRequest adsInitRequest = AdsUtility.initIronsource(getResources().getString(R.string.app_id_is), userIdAds);
                                    LevelPlayInitListener iListener = new LevelPlayInitListener() {
                                        // After a successful init the flag is set for the whole
                                        // app, and the ad for this screen is prepared at once.
                                        @Override
                                        public void onInitSuccess(@NonNull LevelPlayConfiguration levelPlayConfiguration) {
                                            AppConData.hasMobileAdsInitialized = true;
                                            AdsUtility.createInterstitialAdSrc(CampActActivity.this);
                                        }

                                        // A failure leaves hasMobileAdsInitialized false, so the
                                        // next successful campaign load tries initialization
                                        // again.
                                        @Override
                                        public void onInitFailed(@NonNull LevelPlayInitError levelPlayInitError) {

                                        }
                                    };
                                    LevelPlay.init(CampActActivity.this, adsInitRequest, iListener);
                                }

                            } else {
                                // no campaign available
                                resetViewNoCamp();

                            }
                        } catch (Exception ignore) {
                            // no campaign available
                            resetViewNoCamp();

                        }
                    } else {
                        // HTTP errors: 404 and 500 get their own messages and any other code a
                        // generic one. In all three cases the screen drops to the no-campaign
                        // state.
                        switch (response.code()) {
                            case 404:
                                Toast.makeText(getApplicationContext(), "Please check your connection", Toast.LENGTH_LONG).show();
                                break;
                            case 500:
                                Toast.makeText(getApplicationContext(), "Enable to reach server", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(getApplicationContext(), "Something went to wrong", Toast.LENGTH_LONG).show();
                                break;
                        }

                        // no campaign available
                        resetViewNoCamp();
                    }
                }

                // Retrofit reports transport problems as IOException, which gets the retry
                // message. Any other throwable gets the generic one. Either way the view is reset.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    dismissKph();
                    if (t instanceof IOException) {
                        Toast.makeText(getApplicationContext(), "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went to wrong", Toast.LENGTH_LONG).show();
                    }

                    // no campaign available
                    resetViewNoCamp();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the current media_id and db_id with the request so the server can replace that
     * campaign. The reply is parsed exactly as in getNewCamp, so any change to the response fields
     * must be made in both methods.
     */
    private void getSkipCamp() {
        AppReqInt appReqInt = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("or_type", "r");
        SecHelp.addToPost("media_id", this.media_id);
        SecHelp.addToPost("id", this.db_id);

        String data = SecHelp.fetchPost();

        if (AppConData.appConnected()) {
            // kph show
            showKph();

            Call<ResponseBody> call = appReqInt.skipCampGet(data);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // kph dismiss
                    dismissKph();

                    // A reply with status 1 swaps in the new campaign. Any other status, or a
                    // parse failure, leaves no campaign on screen.
                    if (response.isSuccessful()) {
                        try {
                            String resData = response.body().string();

                            byte[] decryptedDataLines = new SecHelpClass().decrypt(resData);
                            String dataLine = new String(decryptedDataLines, StandardCharsets.UTF_8);

                            JSONObject jsonObject = new JSONObject(dataLine);
                            int stJson = jsonObject.getInt("response_status");

                            if (stJson == 1) {
                                earnCredits = jsonObject.getJSONObject("response_data").getInt("act_coins");
                                duration = jsonObject.getJSONObject("response_data").getInt("duration");
                                media_id = jsonObject.getJSONObject("response_data").getString("media_id");
                                media_url = jsonObject.getJSONObject("response_data").getString("url");
                                db_id = jsonObject.getJSONObject("response_data").getString("id");
                                String img_url = jsonObject.getJSONObject("response_data").getString("img");

                                setPreviewImage(img_url);

                                // view data
                                String credits_txt = "+" + earnCredits + " Credits";
                                camp_credits.setText(credits_txt);

                                String duration_txt = duration + " Seconds";
                                camp_duration.setText(duration_txt);

                                camp_credits.setVisibility(View.VISIBLE);

                                if (AppConData.hasMobileAdsInitialized) {
                                    AdsUtility.createInterstitialAdSrc(CampActActivity.this);
                                } else {
                                    LevelPlayInitRequest adsInitRequest = AdsUtility.initIronsource(getResources().getString(R.string.app_id_is), userIdAds);
                                    LevelPlayInitListener iListener = new LevelPlayInitListener() {
                                        @Override
                                        public void onInitSuccess(@NonNull LevelPlayConfiguration levelPlayConfiguration) {
                                            AppConData.hasMobileAdsInitialized = true;
                                            AdsUtility.createInterstitialAdSrc(CampActActivity.this);
                                        }

                                        @Override
                                        public void onInitFailed(@NonNull LevelPlayInitError levelPlayInitError) {

                                        }
                                    };
                                    LevelPlay.init(CampActActivity.this, adsInitRequest, iListener);
                                }

                            } else {
                                // no campaign available
                                resetViewNoCamp();
                            }
                        } catch (Exception ignore) {
                            // no campaign available
                            resetViewNoCamp();
                        }
                    } else {
                        switch (response.code()) {
                            case 404:
                                Toast.makeText(getApplicationContext(), "Please check your connection", Toast.LENGTH_LONG).show();
                                break;
                            case 500:
                                Toast.makeText(getApplicationContext(), "Enable to reach server", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(getApplicationContext(), "Something went to wrong", Toast.LENGTH_LONG).show();
                                break;
                        }

                        // no campaign available
                        resetViewNoCamp();
                    }
                }

                // Same failure handling as getNewCamp: a toast, then the no-campaign view, so the
                // user can only retry by coming back to the screen.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // kph dismiss
                    dismissKph();
                    if (t instanceof IOException) {
                        Toast.makeText(getApplicationContext(), "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went to wrong", Toast.LENGTH_LONG).show();
                    }

                    // no campaign available
                    resetViewNoCamp();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onNewIntent with ids taken from the delivered intent, not from the fields. This
     * credits the campaign that was watched even if another one has been loaded since. An empty
     * mediaId sends nothing.
     */
    private void addActCamp(String mediaId, String id) {
        if (!mediaId.equals("")) {
            AppReqInt appReqInt = AppReqClass.getClient().create(AppReqInt.class);

            SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
            SecHelp.addToPost("media_id", mediaId);
            SecHelp.addToPost("id", id);

            String data = SecHelp.fetchPost();

            if (AppConData.appConnected()) {
                // kph show
                showKph();

                Call<ResponseBody> call = appReqInt.addCampAct(data);
                call.enqueue(new Callback<ResponseBody>() {
                    // On status 1, response_data holds the new balance l_cons and a message.
                    // Otherwise response_data itself is a plain message string and is shown as is.
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dismissKph();
                        if (response.isSuccessful()) {
                            try {
                                String resData = response.body().string();
                                byte[] decryptedDataLines = new SecHelpClass().decrypt(resData);
                                String dataLine = new String(decryptedDataLines, StandardCharsets.UTF_8);

                                JSONObject jsonObject = new JSONObject(dataLine);
                                int stJson = jsonObject.getInt("response_status");

                                if (stJson == 1) {
                                    String l_cons = jsonObject.getJSONObject("response_data").getString("l_cons");
                                    String message = jsonObject.getJSONObject("response_data").getString("message");

                                    // save to local
                                    StAppData.putValue("app_lcredits", l_cons);
                                    // The balance is saved under app_lcredits, the key onResume
                                    // reads, so the value survives leaving the screen.
                                    StAppData.save();

                                    app_cre_main.setText(l_cons);

                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    // dismissKph has already run at the top of onResponse, so
                                    // getNewCamp can show the spinner again for the next fetch.
                                    getNewCamp();
                                } else {
                                    String message = jsonObject.getString("response_data");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Unlike campaign loading, a decrypt or parse failure here only
                                // shows a toast and keeps the campaign on screen.
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // HTTP errors here also only show a toast. The balance and the
                            // campaign on screen stay unchanged.
                            switch (response.code()) {
                                case 404:
                                    Toast.makeText(getApplicationContext(), "Please check your connection", Toast.LENGTH_LONG).show();
                                    break;
                                case 500:
                                    Toast.makeText(getApplicationContext(), "Enable to reach server", Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), "Something went to wrong", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dismissKph();
                        if (t instanceof IOException) {
                            Toast.makeText(getApplicationContext(), "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Something went to wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on the first show and on every return, such as from the media app or the permission
     * screen. Each time, the balance is refreshed from storage and a new campaign is fetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // app info
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
        getNewCamp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent with taskFinished set to true is handled. Any other intent leaves the
        // state unchanged.
        if (intent.hasExtra("taskFinished") && intent.getBooleanExtra("taskFinished", false)) {
            try {
                // If the media_id extra is missing, addActCamp throws on the null. The catch below
                // then skips the counting and the extra removal as well.
                addActCamp(intent.getStringExtra("media_id"), intent.getStringExtra("id"));

                // Example: the service returns 2 and rt_status is 3. The count becomes 3, matches,
                // the interstitial shows, and the count restarts at 0 for the next startService.
                // If 1 is returned instead, the count becomes 2 and is kept.
                acts_count = intent.getIntExtra("acts_count", 0) + 1; // count this completed action

                if (acts_count == AppConData.rt_status) {
                    showAds();
                    acts_count = 0;
                }
                // Removing the handled extras from the delivered intent means a second look at
                // this same object finds no taskFinished flag.
                intent.removeExtra("taskFinished");
                intent.removeExtra("media_id");
                intent.removeExtra("id");
                intent.removeExtra("acts_count");
            } catch (Exception ignore) {
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the interstitial that AdsUtility.createInterstitialAdSrc prepared after the last
     * campaign load.
     */
    private void showAds() {
        AdsUtility.showInterstitialAdSrc(this);
    }

}
