/*
 * Shows a banner notice whose content comes from the JSON text in AppConData.app_noti_info, which
 * the startup reply fills. onCreate parses the id, image, url and text, loads the image with Glide
 * and wires three buttons. Close only finishes the screen. Never and enter both append the banner
 * id to a JSON array persisted under app_noti_ids. Enter also opens the url and reports the id to
 * the server without waiting for the reply.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppNotiCusActivity extends AppCompatActivity {
    /**
     * Both fields are set during onCreate and read later by the click listeners.
     */
    String notiId,notiUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bann_notice);
        ImageView notiImage = findViewById(R.id.cus_noti_img);
        ImageButton close_btn = findViewById(R.id.cus_noti_cls);
        TextView notiText = findViewById(R.id.cus_noti_txt);
        Button enter_btn = findViewById(R.id.cus_noti_enter);
        Button never_btn = findViewById(R.id.cus_noti_never);
        // A missing key in the banner JSON throws before any listener is attached, so the screen
        // is closed at once.
        try {
            String json = AppConData.app_noti_info;
            JSONObject object = new JSONObject(json);
            notiId = object.getString("id");
            String img_link = object.getString("img");
            notiUrl = object.getString("url");
            String msg_txt = object.getString("text");
            Glide.with(this).load(img_link).into(notiImage);
            notiText.setText(msg_txt);
            // An empty url hides the enter button, so its listener only runs when there is a url
            // to open.
            if (notiUrl.equals("")) {
                enter_btn.setVisibility(View.GONE);
            } else {
                enter_btn.setVisibility(View.VISIBLE);
            }

            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            never_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored array is parsed, the id is appended and the result is saved. For
                    // example, ["7"] becomes ["7","9"] for id 9. Ids are not checked for
                    // duplicates.
                    String ids = StAppData.getString("app_noti_ids", "");
                    if (!ids.equals("")) {
                        try {
                            JSONArray array = new JSONArray(ids);
                            array.put(notiId);
                            StAppData.putValue("app_noti_ids", array.toString());
                            StAppData.save();
                        } catch (org.json.JSONException e) {


                        }
                    } else {
                        // On first use, a new array holding just this id is created.
                        JSONArray array = new JSONArray();
                        array.put(notiId);
                        StAppData.putValue("app_noti_ids", array.toString());
                        StAppData.save();
                    }
                    finish();
                }
            });
            enter_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url is opened before the id is recorded and reported. When no app can
                    // open it, a toast says so and the id is still recorded and reported.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notiUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AppNotiCusActivity.this, "Unable to open link", Toast.LENGTH_SHORT).show();
                    }
                    String ids = StAppData.getString("app_noti_ids", "");
                    if (!ids.equals("")) {
                        try {
                            JSONArray array = new JSONArray(ids);
                            array.put(notiId);
                            StAppData.putValue("app_noti_ids", array.toString());
                            StAppData.save();
                        } catch (org.json.JSONException e) {


                        }
                    } else {
                        JSONArray array = new JSONArray();
                        array.put(notiId);
                        StAppData.putValue("app_noti_ids", array.toString());
                        StAppData.save();
                    }

                    // The id is reported in the background. Both callbacks are empty, and finish
                    // runs right after enqueue without waiting for a reply.
                    AppReqInt api = AppReqClass.getClient().create(AppReqInt.class);
                    SecHelp.addToPost("id", notiId);
                    String data = SecHelp.fetchPost();
                    api.storeNotiData(data).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }

                    });
                    finish();
                }
            });
        } catch (JSONException ex) {
            finish();
        }
    }
}
