/*
 * Runs the app's startup handshake and then chooses the first screen. onCreate loads or creates a
 * stored device id and opens the Play install-referrer connection. Once that setup reports back,
 * callInit runs the emulator check, then asks Firebase for a messaging token, and the token
 * callback calls fetchInitData. fetchInitData posts the collected device data. It runs the reply
 * through SecHelpClass.decrypt, copies many settings into static AppConData fields and StAppData,
 * and then opens the update notice, intro or main screen. The fields app_device, referrerUrl,
 * isEmulator and firTok must all be filled before fetchInitData reads them, and the call order
 * above ensures this.
 */
package com.welretro.likebyhashtags.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppInitSplashActivity extends AppCompatActivity {
    /**
     * app_device is the id sent as device_id on each launch. firTok holds the messaging token, or
     * "" when the token task fails, and is set just before fetchInitData runs.
     */
    String app_device, firTok;

    /**
     * Built in onCreate. getReferrerData closes it, and that happens only on the OK setup path.
     */
    InstallReferrerClient referrerClient;
    /**
     * Holds 1 when checkBuildConfig matches an emulator profile and 0 otherwise. It stays at its
     * default 0 until callInit runs.
     */
    int isEmulator;
    /**
     * Stays "" unless the referrer is read, so ref_data is posted as an empty string in that case.
     */
    String referrerUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_app);
        try {

            // The stored id is reused so the server sees the same device_id on each launch.
            // ANDROID_ID is read and saved only when nothing is stored yet.
            app_device = StAppData.getString("app_device", "");
            if(app_device.equals(""))
            {
                @SuppressLint("HardwareIds")
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                app_device = android_id;
                // Writes are staged with putValue and then persisted by save, the same pattern
                // used everywhere in these files.
                StAppData.putValue("app_device", app_device);
                StAppData.save();
            }
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            // Every setup result ends in callInit, so the init request is sent even when no
            // referrer could be read.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // getReferrerData runs synchronously and fills referrerUrl before
                            // callInit starts the chain that reads it.
                            getReferrerData();
                            Log.e("reffer_data","Connection established");
                            callInit();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            Log.e("reffer_data","FEATURE_NOT_SUPPORTED");
                            callInit();
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            Log.e("reffer_data","SERVICE_UNAVAILABLE");
                            callInit();
                            break;
                        default:
                            callInit();
                            break;
                    }
                }
                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Only a toast is shown here. Nothing reconnects, and callInit is not called
                    // from this path.
                    Toast.makeText(AppInitSplashActivity.this, "Service disconnected..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * The order matters: checkBuildConfig sets isEmulator first, because checkFireBaseToken leads
     * asynchronously to fetchInitData, which posts that field.
     */
    private void callInit()
    {
        checkBuildConfig();
        AppConData.checkAdsLimit();
        checkFireBaseToken();

    }

    /**
     * Copies the referrer string into referrerUrl. On RemoteException the field keeps "".
     * endConnection sits outside the try, so the client is closed whether or not the read
     * succeeded.
     */
    private void getReferrerData() {
        try {
            ReferrerDetails readReferrerDetails = referrerClient.getInstallReferrer();
            if (readReferrerDetails != null) {
                referrerUrl = readReferrerDetails.getInstallReferrer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        referrerClient.endConnection();
    }

    public void fetchInitData() {
        // Falls back to 1 when the package lookup throws, so v_code is always a number.
        int v_code = 1;
        try {
            v_code = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ex) {

        }
        AppReqInt api = AppReqClass.getClient().create(AppReqInt.class);
        // This is the country part of the current locale, such as "US" for en_US. It can be ""
        // when the locale names no country.
        String country = getResources().getConfiguration().locale.getCountry();
        // The pairs are staged through static SecHelp calls, and fetchPost then turns everything
        // staged into the single string posted below.
        SecHelp.addToPost("device_id", app_device);
        SecHelp.addToPost("c_code", country);
        SecHelp.addToPost("v_code", v_code + "");
        // Sent as the JSON text built by getDeviceInfo, with the eight Build fields as keys.
        SecHelp.addToPost("device_info", getDeviceInfo().toString());
        // Becomes "0" or "1".
        SecHelp.addToPost("is_emu", isEmulator + "");
        SecHelp.addToPost("fire_token", firTok);
        SecHelp.addToPost("ref_data", referrerUrl);
        String data = SecHelp.fetchPost();
        // fetchPost has already run by this point, so the offline return happens after the payload
        // is built.
        // When offline the user stays on the splash screen with only a toast, and no retry
        // follows.
        if (!AppConData.appConnected()) {
            Toast.makeText(this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can show toasts and start activities directly.
        api.getDvcInfo(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The whole body is read as text, and then decrypted bytes are decoded as
                        // UTF-8 before JSON parsing.
                        String resp = response.body().string();
                        SecHelpClass secHelp = new SecHelpClass();
                        byte[] decryptedBytes = secHelp.decrypt(resp);
                        String json = new String(decryptedBytes, StandardCharsets.UTF_8);
                        JSONObject object = new JSONObject(json);
                        // A response_status of 1 means success. Any other value shows
                        // response_data as the message and leaves the user on this screen.
                        int res_s = object.getInt("response_status");
                        if (res_s == 1) {
                            // The three credit values are persisted through StAppData, while the
                            // values after them go only into static AppConData fields.
                            StAppData.putValue("app_lcredits", object.getJSONObject("response_data").getString("l_cons"));
                            StAppData.putValue("app_fcredits", object.getJSONObject("response_data").getString("f_cons"));
                            StAppData.putValue("app_usr_code", object.getJSONObject("response_data").getString("u_id"));
                            StAppData.save();
                            // Each getX call throws JSONException when its key is missing or has
                            // the wrong type. The catch below shows the error toast: fields
                            // assigned earlier keep their new values, later ones keep their old
                            // values, and no screen is opened.
                            AppConData.app_tags_coins = object.getJSONObject("response_data").getJSONObject("tag_coins");

                            // These three ints come from cons_action, and the two after them come
                            // from cons_order under the same keys "fl" and "lke".
                            AppConData.app_act_flw = object.getJSONObject("response_data").getJSONObject("cons_action").getInt("fl");
                            AppConData.app_act_lke = object.getJSONObject("response_data").getJSONObject("cons_action").getInt("lke");
                            AppConData.app_act_cmnt = object.getJSONObject("response_data").getJSONObject("cons_action").getInt("cmmnt");

                            AppConData.app_or_flw = object.getJSONObject("response_data").getJSONObject("cons_order").getInt("fl");
                            AppConData.app_or_lke = object.getJSONObject("response_data").getJSONObject("cons_order").getInt("lke");
                            // Unlike its two neighbours, this value is read from response_data
                            // itself under "cons_cmmnt", not from inside cons_order.
                            AppConData.app_or_cmnt = object.getJSONObject("response_data").getInt("cons_cmmnt");
                            AppConData.app_pur_type = object.getJSONObject("response_data").getInt("purchs_mode");
                            AppConData.app_pp_cid = object.getJSONObject("response_data").getJSONObject("pp_conf").getString("cid");
                            AppConData.app_pp_ofr = object.getJSONObject("response_data").getJSONObject("pp_conf").getInt("pp_ofr");
                            AppConData.app_pp_max = object.getJSONObject("response_data").getInt("pp_max");
                            AppConData.app_faq_url = object.getJSONObject("response_data").getString("faq");
                            AppConData.app_privacy_url = object.getJSONObject("response_data").getString("privacy");
                            AppConData.app_terms_url = object.getJSONObject("response_data").getString("terms_cond");
                            AppConData.our_services = object.getJSONObject("response_data").getJSONArray("prem_srcvs");
                            // exlcv itself is required, because getJSONObject throws without it.
                            // Its "list" and "info" parts are optional, and when one is absent the
                            // matching AppConData fields keep whatever value they already held.
                            if(object.getJSONObject("response_data").getJSONObject("exlcv").has("list"))
                            {
                                AppConData.app_exclusive_ser = object.getJSONObject("response_data").getJSONObject("exlcv").getJSONArray("list");
                            }
                            if(object.getJSONObject("response_data").getJSONObject("exlcv").has("info"))
                            {
                                AppConData.app_exclusive_ser_title = object.getJSONObject("response_data").getJSONObject("exlcv").getJSONObject("info").getString("title");
                                AppConData.app_exclusive_ser_subtitle = object.getJSONObject("response_data").getJSONObject("exlcv").getJSONObject("info").getString("subtitle");
                            }

                            // The cons_bnr entries are stored as JSON text, to be parsed later by
                            // the screens that use them. app_noti_info, set below, is the text
                            // AppNotiCusActivity parses.
                            AppConData.app_cre_list = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONArray("p0").toString();
                            AppConData.app_lucky_list = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONObject("lucky").toString();
                            AppConData.app_onetime_list = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONObject("onetime").toString();
                            AppConData.app_dia_list = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONArray("p1").toString();
                            AppConData.app_pro_list = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONArray("p2").toString();
                            AppConData.app_sub_list = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONObject("sub").toString();
                            AppConData.app_noti_info = object.getJSONObject("response_data").getJSONObject("cons_bnr").getJSONObject("bnr").toString();
                            AppConData.app_is_pre = object.getJSONObject("response_data").getInt("is_prem");
                            AppConData.app_is_pro = object.getJSONObject("response_data").getInt("is_mem");
                            AppConData.app_pro_exp = object.getJSONObject("response_data").getString("mem_exp");
                            // up_mode is read here but acted on only after every later field has
                            // parsed, so a missing key stops navigation through the catch.
                            int up_mode = object.getJSONObject("response_data").getInt("ap_up_mode");

                            AppConData.app_mnw_shw = object.getJSONObject("response_data").getInt("mn_shw");
                            AppConData.rt_shw = object.getJSONObject("response_data").getInt("rt_shw");
                            AppConData.rt_status = object.getJSONObject("response_data").getInt("rt_status");
                            AppConData.rt_cons = object.getJSONObject("response_data").getInt("rt_cons");
                            AppConData.srvc_txt = object.getJSONObject("response_data").getString("srvc_txt");

                            AppConData.uname_reg = object.getJSONObject("response_data").getJSONObject("uinfo_reg").getString("uname");
                            AppConData.uid_reg = object.getJSONObject("response_data").getJSONObject("uinfo_reg").getString("uid");
                            AppConData.pic_reg = object.getJSONObject("response_data").getJSONObject("uinfo_reg").getString("pic");
                            AppConData.flwrs_reg = object.getJSONObject("response_data").getJSONObject("uinfo_reg").getString("usr_flwrs");
                            AppConData.flwng_reg = object.getJSONObject("response_data").getJSONObject("uinfo_reg").getString("usr_flwng");
                            AppConData.mid_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("mid");
                            AppConData.shortcode_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("shortcode");
                            AppConData.thumb_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("thumb");
                            AppConData.type_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("type");
                            AppConData.pr_type_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("pr_type");
                            AppConData.dp_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("dp");
                            AppConData.ow_id_reg = object.getJSONObject("response_data").getJSONObject("minfo_reg").getString("uid");

                            AppConData.mid_rl_reg = object.getJSONObject("response_data").getJSONObject("rlinfo_reg").getString("mid");
                            AppConData.shortcode_rl_reg = object.getJSONObject("response_data").getJSONObject("rlinfo_reg").getString("shortcode");
                            AppConData.thumb_rl_reg = object.getJSONObject("response_data").getJSONObject("rlinfo_reg").getString("thumb");
                            AppConData.type_rl_reg = object.getJSONObject("response_data").getJSONObject("rlinfo_reg").getString("type");
                            AppConData.dp_rl_reg = object.getJSONObject("response_data").getJSONObject("rlinfo_reg").getString("dp");
                            AppConData.ow_id_rl_reg = object.getJSONObject("response_data").getJSONObject("rlinfo_reg").getString("uid");

                            // Ad settings are all read from the "ad" object. Any one of its five
                            // keys missing ends parsing here.
                            AppConData.show_ads = object.getJSONObject("response_data").getJSONObject("ad").getInt("shw_ad");

                            AppConData.ads_id = object.getJSONObject("response_data").getJSONObject("ad").getString("ad_id");
                            AppConData.ads_reward = object.getJSONObject("response_data").getJSONObject("ad").getInt("reward");
                            AppConData.show_reward_ad = object.getJSONObject("response_data").getJSONObject("ad").getInt("shw_rw_ad");
                            AppConData.rating_dialog_interval = object.getJSONObject("response_data").getJSONObject("ad").getInt("rt_dial_int");
                            AppConData.shwShar = object.getJSONObject("response_data").getInt("shr_shw");
                            AppConData.shwFbk = object.getJSONObject("response_data").getInt("shw_fdbk");

                            // The "pro" object is fetched once and reused for its four reads.
                            JSONObject pro_obj = object.getJSONObject("response_data").getJSONObject("pro");
                            AppConData.pro_features = pro_obj.getJSONObject("detail");
                            AppConData.pro_btn_title = pro_obj.getString("btn_title");
                            AppConData.pro_btn_subtitle = pro_obj.getString("btn_desc");
                            AppConData.pro_btn_text = pro_obj.getString("btn_text");

                            JSONObject rl_vw_btn_obj = object.getJSONObject("response_data").getJSONObject("rl_vw_btn");
                            AppConData.rl_vw_btn_text = rl_vw_btn_obj.getString("text");
                            AppConData.rl_vw_btn_show = rl_vw_btn_obj.getInt("show");
                            AppConData.tools_coins = object.getJSONObject("response_data").getJSONObject("tool_coins");

                            // Any positive up_mode sends the user to AppNoticeActivity with the
                            // mode, text and link as extras. ap_up_txt and ap_up_lnk are required
                            // only in this branch.
                            if (up_mode > 0) {
                                String up_text = object.getJSONObject("response_data").getString("ap_up_txt");
                                String up_link = object.getJSONObject("response_data").getString("ap_up_lnk");
                                Intent intent = new Intent(AppInitSplashActivity.this, AppNoticeActivity.class);
                                intent.putExtra("update_status", up_mode);
                                intent.putExtra("update_text", up_text);
                                intent.putExtra("update_link", up_link);
                                startActivity(intent);
                                finish();
                            } else {
                                // An empty stored app_usr_name opens IntroActivity, and any other
                                // value opens NewMainActivity. Each branch calls finish so the
                                // splash screen leaves the back stack.
                                String u_name = StAppData.getString("app_usr_name", "");
                                if (u_name.equals("")) {
                                    Intent intent = new Intent(AppInitSplashActivity.this, IntroActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(AppInitSplashActivity.this, NewMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            String error_msg = object.getString("response_data");
                            Toast.makeText(AppInitSplashActivity.this, error_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AppInitSplashActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only 404 and 500 get their own messages, and every other non-2xx code shows
                    // the generic one.
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 404:
                            Toast.makeText(AppInitSplashActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(AppInitSplashActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(AppInitSplashActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit reports network problems as IOException. Other throwables, such as
                // errors converting the body, fall to the generic message.
                if (t instanceof IOException) {
                    Toast.makeText(AppInitSplashActivity.this, "Network Failure :( Retry Once4", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppInitSplashActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each branch of the token callback calls fetchInitData once. A failed task only changes
     * firTok to "", so the init request is still sent.
     */
    public void checkFireBaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            firTok = "";
                            fetchInitData();
                            return;
                        }
                        firTok = task.getResult();
                        fetchInitData();
                    }
                });
        // The topic subscription runs separately from the token request, is not waited on, and its
        // result is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("all_user")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    // Flags common emulator builds by their Build properties.
    private int checkBuildConfig() {
        // Because && binds tighter than ||, the final clause matches only when both BRAND and
        // DEVICE start with "generic". For example, BRAND "generic" with DEVICE "x86" does not
        // match on that clause alone.
        Boolean isEmu = Build.MANUFACTURER.contains("Genymotion")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.toLowerCase().contains("droid4x")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || "goldfish".equals(Build.HARDWARE)
                || "vbox86".equals(Build.HARDWARE)
                || Build.HARDWARE.toLowerCase().contains("nox")
                || Build.FINGERPRINT.startsWith("generic")
                || "sdk".equals(Build.PRODUCT)
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || Build.PRODUCT.toLowerCase().contains("nox")
                || Build.BOARD.toLowerCase().contains("nox")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        // isEmulator is reset on each call, so the field reflects only the latest check.
        isEmulator = 0;
        if (isEmu) {
            isEmulator = 1;
        }
        // The same value stays in the field isEmulator, which fetchInitData reads.
        return isEmulator;
    }

    /**
     * Builds an object with eight Build properties under their Build field names. If a put throws,
     * the partly filled object is still returned.
     */
    private JSONObject getDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.put("MANUFACTURER", Build.MANUFACTURER);
            device.put("MODEL", Build.MODEL);
            device.put("HARDWARE", Build.HARDWARE);
            device.put("FINGERPRINT", Build.FINGERPRINT);
            device.put("PRODUCT", Build.PRODUCT);
            device.put("BOARD", Build.BOARD);
            device.put("BRAND", Build.BRAND);
            device.put("DEVICE", Build.DEVICE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }
}
