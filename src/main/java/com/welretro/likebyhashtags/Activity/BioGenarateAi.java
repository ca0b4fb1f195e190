/*
 * Builds a request for an AI-generated bio from a short self-description, a chosen tone and
 * hashtag and emoji switches. The generate button checks the tone, then the description, then
 * membership. Pro members call captionText directly. Other users need a "bio" cost in
 * AppConData.app_tags_coins and a stored credit balance at least that large, and must confirm the
 * charge in a dialog. captionText posts the parameters, decrypts the JSON reply, shows the
 * generated texts and stores the balance the server returns, which onResume also displays.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.suke.widget.SwitchButton;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BioGenarateAi extends AppCompatActivity {
    TextView app_cre_main;
    ImageView tool_sec_acc;

    KProgressHUD kProgressHUD;

    EditText describe_info;

    /**
     * 1 while the hashtag switch is on, otherwise 0; it starts at 0 as an int default, and only
     * the value 1 adds the "hashtag" parameter.
     */
    int selHash;

    int selEmoji=0;

    /**
     * Empty until a tone is picked in the spinner; the generate button refuses to continue while
     * it is empty.
     */
    String selTone="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio_genarate_ai);

        app_cre_main=findViewById(R.id.app_cre_main);

        tool_sec_acc=findViewById(R.id.tool_sec_acc);

        kProgressHUD=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        describe_info=findViewById(R.id.describe_info);

        SwitchButton sw_hash=findViewById(R.id.switch_hash);

        SwitchButton sw_emoji=findViewById(R.id.switch_emoji);

        sw_hash.setEnabled(true);

        sw_hash.setEnableEffect(false);

        sw_hash.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if(isChecked){
                    selHash=1;
                }else{
                    selHash=0;
                }
            }
        });

        sw_emoji.setEnabled(true);

        sw_emoji.setEnableEffect(false);

        sw_emoji.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if(isChecked){
                    selEmoji=1;
                }else{
                    selEmoji=0;
                }
            }
        });



        PowerSpinnerView spinnerView = findViewById(R.id.seltTone);

        spinnerView.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int oldIndex, String oldItem, int newIndex, String newItem) {
                // Removes every character outside the listed Unicode categories (letters, marks,
                // digits, punctuation, separators, format, surrogates, whitespace), so symbols are
                // dropped but spaces are kept. For example, "★ Funny" becomes " Funny", with the
                // leading space left in place.
                selTone=newItem.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
            }
        });


        findViewById(R.id.btn_gen_bio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, tone first and then a description that is
                // non-blank after trimming, so only the first missing input is reported.
                if(!selTone.equals("")){
                    if(!Objects.requireNonNull(describe_info.getText()).toString().trim().equals("")){
                        if(AppConData.app_is_pro==1){
                            captionText("bio",selHash, selEmoji, selTone, describe_info.getText().toString());
                        }else{
                            // For a non-pro user with no "bio" entry in the cost table, the click
                            // does nothing.
                            if(AppConData.app_tags_coins.has("bio")){
                                try {
                                    int scoins=AppConData.app_tags_coins.getInt("bio");

                                    // The stored balance is parsed as an integer, with "0" used
                                    // when nothing is stored. For example, a balance of 10 against
                                    // a cost of 5 opens the dialog "5 Credits will be deducted",
                                    // and a balance of 3 shows the "You need 5 Credits" toast. A
                                    // parse failure lands in the empty catch, and nothing is
                                    // shown.
                                    if(Integer.parseInt(StAppData.getString("app_lcredits","0"))>=scoins){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(BioGenarateAi.this);
                                        builder.setMessage(scoins+" Credits will be deducted, Continue?");
                                        builder.setTitle("Warning");
                                        builder.setCancelable(false);
                                        builder.setNegativeButton("CANCEL", (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());

                                        builder.setPositiveButton("OK", (DialogInterface.OnClickListener) (dialog, which) -> {
                                           // The description is read again when OK is pressed, so
                                           // any edits made while the dialog was open are sent.
                                           captionText("bio",selHash, selEmoji, selTone, describe_info.getText().toString());
                                        });

                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }else{
                                        Toast.makeText(BioGenarateAi.this, "You need "+scoins+" Credits or Pro Membership", Toast.LENGTH_LONG).show();
                                    }
                                }catch (Exception ignored){

                                }
                            }
                        }
                    }else{
                        Toast.makeText(BioGenarateAi.this, "Describe yourself in a few words", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BioGenarateAi.this, "Please select tone", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refreshes the label from the stored balance every time the screen returns, for example after
     * SubscriptionActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));
    }

    /**
     * The device id, query, topic and tone are always sent. "hashtag" and "emoji" are added with
     * value "1" only when their flag is 1 and are left out otherwise. The HUD is shown only when a
     * request is actually enqueued, so the offline branch shows just the toast.
     */
    public void captionText(String querry,int hashFlag,int emojiFlag,String tone_type,String desc) {
        AppReqInt apiInterface = AppReqClass
                .getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id",StAppData.getString("app_device",""));
        SecHelp.addToPost("query",querry);
        SecHelp.addToPost("topic",desc);
        SecHelp.addToPost("tone",tone_type);
        if(hashFlag==1){
            SecHelp.addToPost("hashtag","1");
        }

        if(emojiFlag==1){
            SecHelp.addToPost("emoji","1");
        }

        String user_params=SecHelp.fetchPost();

        if(!AppConData.appConnected()){
            Toast.makeText(getApplicationContext(),"Please check your Internet Connection", Toast.LENGTH_LONG).show();

        }else{
            kProgressHUD.show();
            Call<ResponseBody> call = apiInterface.getAIResponse(user_params);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    kProgressHUD.dismiss();
                    if (response.isSuccessful()) {
                        try {
                            String enc = response.body().string();
                            SecHelpClass aesHelper = new SecHelpClass();
                            byte[] decryptedBytes = aesHelper.decrypt(enc);
                            String decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
                            JSONObject jsonObject = new JSONObject(decryptedString);

                            int responseCode = jsonObject.getInt("response_status");

                            Log.e("hash_img",jsonObject.toString());

                            // On success the description is cleared, the membership flag is
                            // updated, and the "text" array is handed to showAiTextResult before
                            // the balance is stored.
                            if (responseCode == 1) {

                                describe_info.setText("");

                                 JSONObject share_resp=jsonObject.getJSONObject("response_data");

                                 AppConData.app_is_pro=share_resp.getInt("is_mem");

                                 AppConData.showAiTextResult(BioGenarateAi.this,share_resp.getJSONArray("text"));

                                 // The balance is replaced by the server's "coins" value rather
                                 // than reduced locally, and save() persists it before the label
                                 // is updated to match.
                                 StAppData.putValue("app_lcredits",share_resp.getString("coins"));

                                 StAppData.save();

                                 app_cre_main.setText(share_resp.getString("coins"));

                            }else {
                                String err_des = jsonObject.getString("response_data");
                                if(err_des.equalsIgnoreCase("no_subscription")){
                                    startActivity(new Intent(BioGenarateAi.this, SubscriptionActivity.class));
                                }else{
                                    Toast.makeText(BioGenarateAi.this, err_des, Toast.LENGTH_LONG).show();
                                }
                            }


                        } catch (Exception e) {
                            Toast.makeText(BioGenarateAi.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Same status mapping as the other activity: 404 and 500 get their own
                        // messages, and any other code gets the generic one.
                        int statusCode = response.code();
                        switch (statusCode) {
                            case 404:
                                Toast.makeText(BioGenarateAi.this, "Please check your connection",  Toast.LENGTH_LONG).show();
                                break;

                            case 500:
                                Toast.makeText(BioGenarateAi.this, "Enable to reach server",  Toast.LENGTH_LONG).show();
                                break;

                            default:
                                Toast.makeText(BioGenarateAi.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    kProgressHUD.dismiss();
                    // IOException means a transport failure and gets the retry toast; any other
                    // throwable gets the generic one.
                    if(t instanceof IOException){
                        Toast.makeText(BioGenarateAi.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(BioGenarateAi.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }
}
