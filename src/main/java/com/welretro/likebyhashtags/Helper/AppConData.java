/*
 * Shared helper state and utilities for the app's order screens, which live in public static
 * fields that the screens and network callbacks read and write. Request methods add fields with
 * SecHelp.addToPost, take the body from SecHelp.fetchPost, send it through an AppReqInt client,
 * decrypt the reply with SecHelpClass and read "response_status" and "response_data" from the
 * resulting JSON. The Content task loads a page and stores its og:image address in
 * or_sel_pst_img_url, which orPlacedNew later sends with the order. Other helpers check
 * connectivity, copy content URIs into app storage, format counts with suffixes, enforce a daily
 * ad counter and show rating and result dialogs.
 */
package com.welretro.likebyhashtags.Helper;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.ActivityStrNew;
import com.welretro.likebyhashtags.Activity.NewOrderService;
import com.welretro.likebyhashtags.Activity.PremServiceOrderActivity;
import com.welretro.likebyhashtags.Adapter.HashGenerateItem;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.InitAppClass;
import com.welretro.likebyhashtags.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.PersistentCookieStore;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state; every member is static, so values written by one screen or callback are
 * seen by all later readers in the same process.
 */
public class AppConData {

    /**
     * All start at 0; of these, only rt_cons is read here, as the number shown in the title of
     * openDiagFree.
     */
    public static int rt_cons,rt_status,rt_shw,app_mnw_shw,app_up_shw;

    public static JSONArray our_services = new JSONArray();
    /**
     * Replaced by the "list" array from fetchServices when the server sends one, otherwise keeps
     * its previous contents.
     */
    public static JSONArray app_exclusive_ser = new JSONArray();
    /**
     * These two defaults stay in use until fetchServices finds an "info" object that carries
     * replacements.
     */
    public static String app_exclusive_ser_title = "Premium Services";
    public static String app_exclusive_ser_subtitle = "Exclusive services for you";
    public static String app_faq_url = "",app_privacy_url = "",app_terms_url = "";
    public static String app_cmnt_ser = "";
    /**
     * Of the strings in this group, fetchServices fills only app_pre_lk_ser, app_pre_flw_ser and
     * app_pre_rl_ser, each with a JSON array serialized to text; the rest keep their initial
     * values here.
     */
    public static String app_stry_ser = "";
    public static String app_pre_lk_ser = "";
    public static String app_pre_flw_ser = "";
    public static String app_pre_rl_ser = "";
    public static String app_pre_rl_vw_ser = "";
    public static String app_pre_vw_ser = "";
    public static int app_act_cmnt = 3;
    public static int app_act_lke = 2;
    public static int app_act_flw = 5;
    public static int app_or_cmnt = 6;
    public static int app_or_lke = 4;
    public static int app_or_flw = 10;
    public static int app_pur_type;
    public static int app_pp_ofr;

    public static int app_pp_max = 20;
    public static String app_pp_cid = "";


    public static String app_noti_info = "";
    public static int app_is_pro = 0;
    public static int app_is_pre = 0;
    public static String app_pro_exp = "";
    /**
     * Key names for values kept through StAppData; each constant's value matches its own name, so
     * renaming a constant's value would orphan data saved under the old key.
     */
    public interface stParam {
        String app_usr_id = "app_usr_id";
        String app_usr_pic = "app_usr_pic";
        String app_usr_name = "app_usr_name";
        String app_usr_pass = "app_usr_pass";
        String app_usr_code = "app_usr_code";
        String app_device = "app_device";
        String app_lcredits = "app_lcredits";
        String app_fcredits = "app_fcredits";
        String app_noti_ids = "app_noti_ids";
        String app_acc_state = "app_acc_state";
        String app_oth_credits = "app_oth_credits";
        String app_prest_comm = "app_prest_comm";
    }
    public static String app_usr_pst_cnt = "",app_usr_flw_cnt = "",app_usr_flr_cnt = "",app_usr_is_bis = "";
    /**
     * or_sel_pst_img_url is written by Content.onPostExecute and then sent as "or_img" by
     * orPlacedNew, so an order placed before a page load carries whatever value was left from
     * before.
     */
    public static String or_sel_usr_Id = "",or_sel_usr_name = "",or_sel_pst_id = "", or_sel_pst_code = "",or_sel_pst_img_url = "";
    public static String or_sel_pst_lk_cnt = "", or_sel_pst_vw_cnt = "", or_sel_pst_comm_cnt = "";

    public static String app_api_sig = "",app_api_agent = "",app_api_acc_tok = "",app_api_acc_key_id = "";
    public static String app_api_acc_pub_key = "",app_api_aid = "",app_api_gid = "";
    public static String app_cur_frag = "er";
    public static String app_str_g_id = "";
    public static String srvc_txt = "";
    public static JSONObject usr_ac_obj = new JSONObject();
    public static String uname_reg = "",uid_reg = "",pic_reg = "",flwrs_reg = "";
    public static String flwng_reg = "",mid_reg = "",shortcode_reg = "",thumb_reg = "";
    public static String type_reg = "", pr_type_reg = "", dp_reg = "", ow_id_reg = "";

    public static String app_onetime_list = "";
    public static String app_lucky_list = "";
    public static String app_cre_list = "";
    public static String app_dia_list = "";
    public static String app_pro_list = "";
    public static String app_sub_list = "";

    public static String mid_rl_reg = "",shortcode_rl_reg = "",thumb_rl_reg = "",type_rl_reg = "",dp_rl_reg = "",ow_id_rl_reg = "";

    public static PersistentCookieStore persistentCookieStoreCur;
    public static PersistentCookieStore persistentCookieStoreTemp;
    public static String tools_help = "";
    /**
     * ads_id is parsed with Integer.parseInt as the daily ad limit in setAdsLimitCounter and
     * checkAdsLimitInfo, so it must hold a decimal integer before either runs.
     */
    public static int show_ads = 0,ads_reward = 0,show_reward_ad = 0,rating_dialog_interval = 0;
    public static String ads_id = "";
    public static JSONObject pro_features = new JSONObject();
    public static String pro_btn_title = "Become Pro & Get 2X Free Credits",pro_btn_subtitle = "Join Now",pro_btn_text = "TRY",rl_vw_btn_text = "View video from users & Earn 1k+ Coins";
    public static int rl_vw_btn_show = 0;
    public static JSONObject tools_coins = new JSONObject();
    /**
     * RateLater is set to 1 by the "later" button of both rating dialogs; being static, it lasts
     * only as long as the process.
     */
    public static int RateLater = 0,FeedLater = 0,shwShar = 0,shwFbk = 0,RateCntClk = 0;
    public static JSONObject app_tags_coins = new JSONObject();
    public static boolean gdpr_consent = false,hasMobileAdsInitialized = false;

    /**
     * Returns the path of a copy made in the app's files directory, not the location of the
     * original content.
     */
    public static String convertMediaUriToPath(Context context, Uri uri) {
        return getFilePathForN(uri, context);
    }
    /**
     * Takes DISPLAY_NAME from the first row the content provider returns for the URI and closes
     * the cursor before returning.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String fileName = returnCursor.getString(nameIndex);
        returnCursor.close();
        return fileName;
    }
    /**
     * Reads the display name from the provider, then streams the URI's content into a file of that
     * name under getFilesDir().
     */
    private static String getFilePathForN(Uri uri, Context context) {
        Cursor returnCursor = context.getContentResolver().query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        // getName() keeps only the last path segment, so a display name such as "a/b.jpg" is
        // written as "b.jpg" directly inside the files directory.
        String name = new File(returnCursor.getString(nameIndex)).getName();
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        // FileOutputStream truncates an existing file, so a later copy with the same display name
        // replaces the earlier one.
        File file = new File(context.getFilesDir(), name);
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(file)) {
            int read = 0;
            // The buffer is capped at 1 MiB no matter how much the stream reports as available.
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            // For example, with 300 KB available the buffer is 300 KB; the loop below still copies
            // the whole stream, because it keeps reading until read returns -1.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            // available() may report 0; a zero-length buffer would never advance the copy loop
            if (bufferSize <= 0) {
                bufferSize = maxBufferSize;
            }

            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            Log.e("File Size","Size "+file.length());
            Log.e("File Path","Path "+file.getPath());
            Log.e("File Size","Size "+file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // The returned path may point to an empty or partly written file when the copy failed.
        return file.getPath();
    }
    /**
     * Maps each power of 1000 to its suffix, so forCnt can use floorEntry to find the largest
     * divisor not above the value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }
    /**
     * Returns false when the application instance or the connectivity service is missing, so
     * callers treat both cases as offline.
     */
    public static boolean appConnected() {
        if(InitAppClass.getInstance() == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) InitAppClass.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // From API 29 onward the active network's transports are checked: cellular, Wi-Fi or
            // Ethernet count as connected, and any other transport or null capabilities yield
            // false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                try {
                    // Before API 29 the older NetworkInfo check is used, and any exception from it
                    // is swallowed so the method falls through to false.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        return true;
                    }
                } catch (Exception e) {}
            }
        }
        return false;
    }
    /**
     * Formats a count with one significant decimal below 10 of a unit and none above; values under
     * 1000 are printed in full.
     */
    public static String forCnt(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return forCnt(Long.MIN_VALUE + 1);
        // Negatives are formatted as positives with a leading minus, e.g. -1500 gives "-1.5k".
        if (value < 0) return "-" + forCnt(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // floorEntry picks the largest key not above value, e.g. 999,999 gives 1000 and "k", while
        // 1,000,000 gives 1,000,000 and "M".
        Map.Entry<Long, String> entry = suffixes.floorEntry(value);
        Long divideBy = entry.getKey();
        String suffix = entry.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // The decimal is kept only when the scaled number is below 100 and its last digit is
        // nonzero: 1,234 gives truncated 12 and "1.2k"; 2,000 gives 20 and "2k"; 15,000 gives 150
        // and "15k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
    /**
     * Each of the four launchers checks connectivity first and shows a toast instead of starting
     * the task when offline; they differ only in the URL and the service_data tag passed to
     * Content.
     */
    public static void getMedByUrl(String url, Context context) {
        if(!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection",Toast.LENGTH_LONG).show();
            return;
        }
         // The tag "lk" is passed on unchanged as the "service_data" extra of the order screen.
         new Content(context,url,"lk").execute();
    }

    public static void getReelByUrl(String url, Context context) {
        if(!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection",Toast.LENGTH_LONG).show();
            return;
        }

        new Content(context,url,"rl").execute();
    }
    public static void getInfoByNameOrder(String username, Context context) {
        if(!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection",Toast.LENGTH_LONG).show();
            return;
        }
        // The profile page address is built from the username, which is inserted without encoding,
        // and then loaded like any other URL.
        String u_url = "https://www.instagram.com/"+username+"/";
        new Content(context,u_url,"flw").execute();
    }
    public static void getMetaInfoByUrl(String url,String service_data, Context context) {
        if(!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection",Toast.LENGTH_LONG).show();
            return;
        }

        // Here the caller's service_data is forwarded as given, unlike the three launchers above,
        // which pass fixed tags.
        new Content(context,url,service_data).execute();
    }
    /**
     * Returns whether another ad may be shown today and counts it. The first call of a calendar
     * day resets the counter through checkAdsLimit and records 1; later calls increment while the
     * counter is below ads_id. With ads_id "3", calls one to three return true and the fourth
     * returns false.
     */
    public static boolean setAdsLimitCounter()
    {
        // checkAdsLimit has a side effect: on a new day it stores today's date and zeroes the
        // counter before this line sets it to 1.
        if(checkAdsLimit()) {
            StAppData.putValue("ads_show_counter",1);
            StAppData.save();
            return true;
        }else{
            int counter = StAppData.getInt("ads_show_counter",0);
            if(counter < Integer.parseInt(ads_id)) {
                StAppData.putValue("ads_show_counter",counter+1);
                StAppData.save();
                return true;
            }else{
                return false;
            }
        }
    }
    /**
     * Returns true only on the first call of each calendar day, judged by the device's local date
     * as yyyy-MM-dd; that call also resets the stored counter to 0.
     */
    public static boolean checkAdsLimit()
    {
        String cDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // With no stored date the empty default never equals today's date, so the very first call
        // also counts as a new day.
        String storedDate = StAppData.getString("ads_date","");
        if(!storedDate.equals(cDate)){
            StAppData.putValue("ads_date",cDate);
            StAppData.putValue("ads_show_counter",0);
            StAppData.save();
            return true;
        }
        return false;
    }
    /**
     * Read-only check against the same limit as setAdsLimitCounter; it neither rolls the day over
     * nor counts, so on a new day it may still see yesterday's counter until checkAdsLimit runs.
     */
    public static boolean checkAdsLimitInfo()
    {
        int counter = StAppData.getInt("ads_show_counter",0);
        if(counter < Integer.parseInt(ads_id)) {
            return true;
        }else{
            return false;
        }
    }
    /**
     * Shows the rating prompt from R.layout.rate_diag. Its three buttons open the store page, set
     * RateLater to 1, or put "rate_done" as "1" into StAppData, and each one dismisses the dialog.
     */
    public static void openDiag(Context context, ViewGroup view) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final  View dialogView =     LayoutInflater.from(context).inflate(R.layout.rate_diag,view, false);
        TextView LateBtn = dialogView.findViewById(R.id.late_rate);
        TextView DoneBtn = dialogView.findViewById(R.id.done_rate);
        TextView AlreadyBtn = dialogView.findViewById(R.id.aldone_rate);

        dialogBuilder.setView(dialogView);

        final  AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DoneBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
            AppConData.rateMe(context);
        });
        LateBtn.setOnClickListener(v -> {
            AppConData.RateLater = 1;
            alertDialog.dismiss();
        });
        AlreadyBtn.setOnClickListener(v -> {
            StAppData.putValue("rate_done","1");
            alertDialog.dismiss();
        });
        // Touches outside do not close the dialog, so it normally ends through one of its three
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * Same three buttons and actions as openDiag, but with R.layout.re_earn_diag and text filled
     * in at runtime, including rt_cons in the title.
     */
    public static void openDiagFree(Context context, ViewGroup view) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final  View dialogView =     LayoutInflater.from(context).inflate(R.layout.re_earn_diag,view, false);
        TextView LateBtn = dialogView.findViewById(R.id.late_rate);
        TextView DoneBtn = dialogView.findViewById(R.id.done_rate);
        TextView AlreadyBtn = dialogView.findViewById(R.id.aldone_rate);
        TextView descView = dialogView.findViewById(R.id.description_rev);

        Spannable wordtoSpan = new SpannableString("Improper review taking about rating for credits won't make you to get reward coins. Other feedback reviews are welcome. After submitting contact our support mail");

        // Indices 16 to 84 (end exclusive) color the span from "taking" through "coins." and the
        // space after it; if the text is edited, these offsets must be moved with it, and offsets
        // past the end make setSpan throw.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 16, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        descView.setText(wordtoSpan);

        TextView notrViw = dialogView.findViewById(R.id.not_write);
        TextView apprViw = dialogView.findViewById(R.id.approve_write);
        TextView titleTv = dialogView.findViewById(R.id.rate_title);

        notrViw.setText("I just put 5 stars for credits");
        apprViw.setText("Write your positive feedback about this app");
        titleTv.setText("Rate Us and get "+rt_cons);

        dialogBuilder.setView(dialogView);

        final  AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DoneBtn.setOnClickListener(v -> {
            alertDialog.dismiss();
            AppConData.rateMe(context);
        });
        LateBtn.setOnClickListener(v -> {
            AppConData.RateLater = 1;
            alertDialog.dismiss();
        });
        AlreadyBtn.setOnClickListener(v -> {
            StAppData.putValue("rate_done","1");
            alertDialog.dismiss();
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     * Asynchronously refreshes the premium-service strings and exclusive-service data from the
     * server; it shows nothing to the user, and HTTP errors and network failures are ignored.
     */
    public static void fetchServices() {

        AppReqInt req = AppReqClass.getClient().create( AppReqInt.class );

        // device_id must be added before fetchPost is called, since the body handed to srvcListGet
        // is taken at that point.
        SecHelp.addToPost("device_id", StAppData.getString(stParam.app_device,""));

        final String FPost = SecHelp.fetchPost();

        Call<ResponseBody> call = req.srvcListGet(FPost);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if(response.isSuccessful()) {
                    try {
                        String encResp = response.body().string();

                        byte[] dataDec = new SecHelpClass().decrypt(encResp);

                        String decryptedJson = new String(dataDec, StandardCharsets.UTF_8);

                        JSONObject response_obj = new JSONObject(decryptedJson);

                        int response_status = response_obj.getInt("response_status");
                        // Only status 1 updates fields; any other status leaves every field as it
                        // was.
                        if(response_status == 1) {
                            // Assignments run in order inside one try, so a missing key stops the
                            // rest: if "rl" is absent, lk and flw are updated while rl and the
                            // exclusive data keep their old values.
                            app_pre_lk_ser = response_obj.getJSONObject("response_data").getJSONObject("prem_srcvs").getJSONArray("lk").toString();
                            app_pre_flw_ser = response_obj.getJSONObject("response_data").getJSONObject("prem_srcvs").getJSONArray("flw").toString();
                            app_pre_rl_ser = response_obj.getJSONObject("response_data").getJSONObject("prem_srcvs").getJSONArray("rl").toString();
                            // Both "list" and "info" under "exlcv" are optional and are checked
                            // with has(), but "exlcv" itself must be present or getJSONObject
                            // throws.
                            if (response_obj.getJSONObject("response_data").getJSONObject("exlcv").has("list")) {
                                app_exclusive_ser = response_obj.getJSONObject("response_data").getJSONObject("exlcv").getJSONArray("list");
                            }
                            if (response_obj.getJSONObject("response_data").getJSONObject("exlcv").has("info")) {
                                app_exclusive_ser_title = response_obj.getJSONObject("response_data").getJSONObject("exlcv").getJSONObject("info").getString("title");
                                app_exclusive_ser_subtitle = response_obj.getJSONObject("response_data").getJSONObject("exlcv").getJSONObject("info").getString("subtitle");
                            }
                        }
                    } catch (Exception e) {
                        Log.e("fetch_services",e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }
    /**
     * Opens the store page of this package through the market: scheme and relies on an installed
     * app that resolves that scheme.
     */
    public static void rateMe(Context context) {
        final String app_package_name = context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+app_package_name));
        context.startActivity(intent);
    }
    /**
     * Places a premium order. The fields are queued for SecHelp, the connectivity check runs, and
     * only then is the spinner shown and the request sent; each callback dismisses the spinner
     * before reporting the outcome with a snackbar under snackbarParent or a toast.
     */
    public static void orPlacedPre(Context context, String serviceType, String orderType, String orderQuantity, String orderData, RelativeLayout snackbarParent) {
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle( KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        AppReqInt ai = AppReqClass.getClient().create( AppReqInt.class );

        SecHelp.addToPost("device_id", StAppData.getString(stParam.app_device,""));
        SecHelp.addToPost("service_type", serviceType);
        SecHelp.addToPost("or_type", orderType);
        SecHelp.addToPost("or_content", orderData);
        SecHelp.addToPost("quantity", orderQuantity);

        final String FPost = SecHelp.fetchPost();

        // When offline, the method returns before hud.show(), so no spinner is left on screen.
        if (!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        hud.show();

        Call<ResponseBody> call = ai.addPremiumCampaign(FPost);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hud.dismiss();
                if(response.isSuccessful()) {
                    try {
                        String encResp = response.body().string();

                        byte[] dataDec = new SecHelpClass().decrypt(encResp);

                        String decryptedJson = new String(dataDec, StandardCharsets.UTF_8);

                        JSONObject response_obj = new JSONObject(decryptedJson);

                        int response_status = response_obj.getInt("response_status");
                        if (response_status == 1) {

                            // l_cons is stored as the string from the response. The order screen's
                            // static instance, if still open, refreshes its balance; services are
                            // refetched afterwards.
                            StAppData.putValue(stParam.app_lcredits, response_obj.getJSONObject("response_data").getString("l_cons"));
                            StAppData.save();

                            if (PremServiceOrderActivity.getActInstance() != null) {
                                PremServiceOrderActivity.getActInstance().onUpdatePoint();
                            }
                            Snackbar l_sbar = Snackbar.make(snackbarParent, response_obj.getJSONObject("response_data").getString("message"), Snackbar.LENGTH_LONG);
                            l_sbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.me_green));
                            l_sbar.show();

                            // Services are fetched again after each successful order, which
                            // updates the static service fields in the background.
                            AppConData.fetchServices();

                        } else {
                            // On failure response_data is read as a plain message string rather
                            // than an object.
                            String response_msg = response_obj.getString("response_data");
                            try {
                                // Three outcomes: no_balance true shows the message and opens
                                // ActivityStrNew; no_balance present but false shows nothing;
                                // no_balance absent shows the message in a red snackbar.
                                if (response_obj.has("no_balance")) {
                                    if (response_obj.getBoolean("no_balance")) {
                                        Toast.makeText(context, response_msg, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(context, ActivityStrNew.class);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Snackbar l_sbar = Snackbar.make(snackbarParent, response_msg, Snackbar.LENGTH_LONG);
                                    l_sbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.me_btn_red));
                                    l_sbar.show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context,"Something went to wrong",Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only 404 and 500 get their own messages; every other unsuccessful status
                    // falls to the default toast.
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(context,"Please check your connection",Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(context,"Enable to reach server",Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(context,"Something went to wrong",Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hud.dismiss();
                // IOException marks a transport failure such as no route or timeout; any other
                // throwable is reported generically.
                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Same flow and reply handling as orPlacedPre, but it posts to sendOrderReq with "or_url"
     * instead of "or_content", adds the image URL left by Content, and refreshes NewOrderService
     * rather than PremServiceOrderActivity.
     */
    public static void orPlacedNew(Context context, String serviceType, String orderType, String orderQuantity, String orderData, RelativeLayout snackbarParent) {
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle( KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        AppReqInt ai = AppReqClass.getClient().create( AppReqInt.class );

        SecHelp.addToPost("device_id", StAppData.getString(stParam.app_device,""));
        SecHelp.addToPost("service_type", serviceType);
        SecHelp.addToPost("or_type", orderType);
        SecHelp.addToPost("or_url", orderData);
        // Reads the static value that Content.onPostExecute set just before opening the order
        // screen; it stays empty when the page had no og:image tag.
        SecHelp.addToPost("or_img", AppConData.or_sel_pst_img_url);
        SecHelp.addToPost("quantity", orderQuantity);

        final String FPost = SecHelp.fetchPost();

        if (!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        hud.show();

        Call<ResponseBody> call = ai.sendOrderReq(FPost);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hud.dismiss();
                if(response.isSuccessful()) {
                    try {
                        String encResp = response.body().string();

                        byte[] dataDec = new SecHelpClass().decrypt(encResp);

                        String decryptedJson = new String(dataDec, StandardCharsets.UTF_8);

                        JSONObject response_obj = new JSONObject(decryptedJson);

                        int response_status = response_obj.getInt("response_status");
                        if (response_status == 1) {

                            StAppData.putValue(stParam.app_lcredits, response_obj.getJSONObject("response_data").getString("l_cons"));
                            StAppData.save();

                            // getActInstance may be null when the order screen is no longer alive,
                            // so the balance refresh is skipped then.
                            if (NewOrderService.getActInstance() != null) {
                                NewOrderService.getActInstance().onUpdatePoint();
                            }
                            Snackbar l_sbar = Snackbar.make(snackbarParent, response_obj.getJSONObject("response_data").getString("message"), Snackbar.LENGTH_LONG);
                            l_sbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.me_green));
                            l_sbar.show();

                            AppConData.fetchServices();

                        } else {
                            String response_msg = response_obj.getString("response_data");
                            try {
                                if (response_obj.has("no_balance")) {
                                    if (response_obj.getBoolean("no_balance")) {
                                        Toast.makeText(context, response_msg, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(context, ActivityStrNew.class);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Snackbar l_sbar = Snackbar.make(snackbarParent, response_msg, Snackbar.LENGTH_LONG);
                                    l_sbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.me_btn_red));
                                    l_sbar.show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(context,"Something went to wrong",Toast.LENGTH_LONG).show();
                    }
                } else {
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(context,"Please check your connection",Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(context,"Enable to reach server",Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(context,"Something went to wrong",Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hud.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Loads a page off the main thread and, when it answers 200, opens NewOrderService with the
     * URL and service_data. AsyncTask runs onPreExecute and onPostExecute on the main thread and
     * doInBackground on a worker, so the spinner and startActivity stay on the main thread.
     */
    public static class Content extends AsyncTask<Void, Void, Void> {

        Connection.Response resp;
        Document  document;
        String url;
        String service_data;
        Context context;
        KProgressHUD hud;
        /**
         * Stays empty unless the page has an og:image meta tag, and that empty value is then
         * stored as the selected image URL.
         */
        String userImg = "";

        public Content(Context context,String url,String service_data){
            this.context = context;
            this.url = url;
            this.service_data = service_data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hud = KProgressHUD.create(context)
                    .setStyle( KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            hud.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // With Jsoup's default settings an HTTP error status throws, and the exception is
                // caught below, leaving resp null so onPostExecute shows the "Invalid Url" toast.
                resp = Jsoup.connect(url).execute();
                document = resp.parse();
                // Only the first og:image meta tag is used; its content attribute becomes the
                // image URL.
                if(document.select("meta[property=og:image]").first() != null) {
                    userImg = document.select("meta[property=og:image]").first().attr("content");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A response with a status other than 200 that did not throw opens nothing and shows
            // no message; the spinner is still dismissed.
            if(resp != null) {
                if(resp.statusCode() == 200) {  // 200 is the HTTP OK status code
                    try {
                        // The image URL must be stored before the order screen starts, because
                        // orPlacedNew reads it from this static field.
                        AppConData.or_sel_pst_img_url = userImg;
                        Intent intent_or = new Intent(context, NewOrderService.class);
                        intent_or.putExtra("service_data",service_data);
                        intent_or.putExtra("or_act_url",url);
                        context.startActivity(intent_or);
                    } catch (Exception e) {

                    }
                }
            }else{
                Toast.makeText(context, "Invalid Url", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the spinner shown in onPreExecute is always closed once the
            // task finishes.
            hud.dismiss();
        }
    }
    /**
     * Sends feedback and shows the server's response_data text as a toast whatever the status
     * value; parse or decrypt errors are swallowed without a message.
     */
    public static void fedbackPlace(Context context, String feedback) {
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle( KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        AppReqInt ai = AppReqClass.getClient().create( AppReqInt.class );

        SecHelp.addToPost("device_id", StAppData.getString(stParam.app_device,""));
        SecHelp.addToPost("feedback", feedback);

        final String FPost = SecHelp.fetchPost();
        // As in the order methods, the body is built before the connectivity check, and the
        // spinner only appears once the device is online.
        if (!AppConData.appConnected()) {
            Toast.makeText(context,"Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        hud.show();

        Call<ResponseBody> call = ai.sbmtFdbk(FPost);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hud.dismiss();
                if(response.isSuccessful()) {
                    try {
                        String encResp = response.body().string();

                        byte[] dataDec = new SecHelpClass().decrypt(encResp);

                        String decryptedJson = new String(dataDec, StandardCharsets.UTF_8);

                        JSONObject response_obj = new JSONObject(decryptedJson);

                        int response_status = response_obj.getInt("response_status");

                        String response_msg = response_obj.getString("response_data");
                        Toast.makeText(context, response_msg, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {

                    }
                } else {
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(context,"Please check your connection",Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(context,"Enable to reach server",Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(context,"Something went to wrong",Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hud.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(context, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Shows results in a half-height bottom sheet that back presses and outside touches do not
     * close; only the close button dismisses it. The results array goes unchanged to the
     * HashGenerateItem adapter.
     */
    public static void showAiTextResult(Context context, JSONArray results) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View bottomSheetLayout = View.inflate(context, R.layout.ai_result_text_bs, null);
        bottomSheetDialog.setContentView(bottomSheetLayout);

        // The content's parent is the sheet container that carries the behavior;
        // BottomSheetBehavior.from needs that view rather than the inflated layout.
        View parent = (View) bottomSheetLayout.getParent();
        parent.setFitsSystemWindows(true);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        bottomSheetLayout.measure(0, 0);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Shifting right by one halves the screen height, e.g. 2400 px gives 1200 px; peek and max
        // heights are equal, so the sheet opens and stays at that height.
        int height = displayMetrics.heightPixels>>1;
        behavior.setPeekHeight(height);
        behavior.setMaxHeight(height);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();

        // Views are looked up on the dialog after setContentView, so these lookups find children
        // of the inflated layout.
        RecyclerView resultList = bottomSheetDialog.findViewById(R.id.gen_hash_rec);
        resultList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);

        ImageButton closeBtn = bottomSheetDialog.findViewById(R.id.close_result_btn);

        HashGenerateItem resultAdapter = new HashGenerateItem(results,context);
        resultList.setAdapter(resultAdapter);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }
    /**
     * text must not be null. An empty string only shows a toast and leaves the clipboard untouched.
     */
    public static void CopyText(String text,Context context) {
        if(!text.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("key", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "No text to be copied", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds seven prompt/image pairs in a fixed order; "img" holds a drawable resource id as an
     * int, not a path or URL.
     */
    public static JSONArray buildReplaceBgExamples() {
        JSONArray examplesList = new JSONArray();

        try {
            JSONObject example1_obj = new JSONObject();
            example1_obj.put("prompt","cosmetics on a decorative ambience for promotion");
            example1_obj.put("img",R.drawable.cosmetics);
            examplesList.put(example1_obj);

            JSONObject example2_obj = new JSONObject();
            example2_obj.put("prompt","decorative wooden table with birthday cake");
            example2_obj.put("img",R.drawable.table_top);
            examplesList.put(example2_obj);

            JSONObject example3_obj = new JSONObject();
            example3_obj.put("prompt","sunny beach with a lot of people");
            example3_obj.put("img",R.drawable.sea_beach);
            examplesList.put(example3_obj);

            JSONObject example4_obj = new JSONObject();
            example4_obj.put("prompt","cozy mountain view with people");
            example4_obj.put("img",R.drawable.mountain);
            examplesList.put(example4_obj);

            JSONObject example5_obj = new JSONObject();
            example5_obj.put("prompt","car running on an urban road");
            example5_obj.put("img",R.drawable.urban_road);
            examplesList.put(example5_obj);

            JSONObject example6_obj = new JSONObject();
            example6_obj.put("prompt","people in front of taj mahal");
            example6_obj.put("img",R.drawable.taj_mahal);
            examplesList.put(example6_obj);

            JSONObject example7_obj = new JSONObject();
            example7_obj.put("prompt","snow falling on christmas tree in christmas eve");
            example7_obj.put("img",R.drawable.snow_night);
            examplesList.put(example7_obj);

        } catch (JSONException e) {
        }

        return examplesList;
    }
}
