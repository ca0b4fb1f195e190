/*
 * Lists the order options for one campaign type, chosen by the or_act_mode extra, beside a round
 * preview of the selected post and an optional notice line. Each of the four known modes sets the
 * headings and parses its own JSON array string from AppConData into a SerListUsrAdapter, which
 * also receives the mode. The post image URL and the notice text also come from AppConData, so
 * they must be filled in before this screen starts. The window is marked secure, which keeps its
 * contents out of screenshots and off non-secure displays.
 */
package com.welretro.likebyhashtags.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.SerListUsrAdapter;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.ImgCirTrans;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPstLvOrActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SerListUsrAdapter serviceAdapter;
    /**
     * Passed unchanged to the adapter, so the list rows are built for the same campaign type as
     * the headings.
     */
    String or_act_mode;
    ImageView sel_pst_img;
    TextView sel_pst_lk_cnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usr_pst_lv);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        recyclerView = findViewById(R.id.ser_lk_lt);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        or_act_mode = getIntent().getStringExtra("or_act_mode");

        TextView viewTitle = findViewById(R.id.textView4);
        // Each mode reads a different stored string: lk the likes list, vw views, rl reels and
        // rlvw reel views. A mode outside these four sets no adapter, so the list stays empty and
        // both headings keep their earlier text.
        if (or_act_mode.equals("lk")) {
            getSupportActionBar().setTitle("Order");
            viewTitle.setText("Likes Campaign");

            // If the stored string is not a valid JSON array, no adapter is set, the list stays
            // empty and a toast says something went wrong.
            try {
                JSONArray jsonArray = new JSONArray(AppConData.app_pre_lk_ser);
                serviceAdapter = new SerListUsrAdapter(jsonArray, this,or_act_mode);
                recyclerView.setAdapter(serviceAdapter);

            } catch (JSONException e) {
                Toast.makeText(AppPstLvOrActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
            }
        } else if (or_act_mode.equals("vw")) {
            getSupportActionBar().setTitle("Order");
            viewTitle.setText("View");

            try {
                JSONArray jsonArray = new JSONArray(AppConData.app_pre_vw_ser);
                serviceAdapter = new SerListUsrAdapter(jsonArray, this,or_act_mode);
                recyclerView.setAdapter(serviceAdapter);

            } catch (JSONException e) {
                Toast.makeText(AppPstLvOrActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
            }
        } else if (or_act_mode.equals("rl")) {
            getSupportActionBar().setTitle("Order");
            viewTitle.setText("Reel Campaign");

            try {
                JSONArray jsonArray = new JSONArray(AppConData.app_pre_rl_ser);
                serviceAdapter = new SerListUsrAdapter(jsonArray, this,or_act_mode);
                recyclerView.setAdapter(serviceAdapter);

            } catch (JSONException e) {
                Toast.makeText(AppPstLvOrActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
            }
        } else if (or_act_mode.equals("rlvw")) {
            getSupportActionBar().setTitle("Order");
            viewTitle.setText("Reel View");

            try {
                JSONArray jsonArray = new JSONArray(AppConData.app_pre_rl_vw_ser);
                serviceAdapter = new SerListUsrAdapter(jsonArray, this,or_act_mode);
                recyclerView.setAdapter(serviceAdapter);

            } catch (JSONException e) {
                Toast.makeText(AppPstLvOrActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
            }
        }

        sel_pst_img = findViewById(R.id.sel_med_img);
        TextView notice_ser_txt = findViewById(R.id.notice_ser_txt_lk);
        // If the layout gives this TextView marquee ellipsizing, marking it selected is what makes
        // the long notice scroll.
        notice_ser_txt.setSelected(true);
        // An empty URL loads a placeholder drawable instead of attempting a network load. Both
        // paths go through the same ImgCirTrans transform into the same ImageView.
        if (!AppConData.or_sel_pst_img_url.equals("")) {
            Glide.with(AppPstLvOrActivity.this)
                    .load(AppConData.or_sel_pst_img_url)
                    .transform(new ImgCirTrans())
                    .into(sel_pst_img);
        } else {
            Glide.with(AppPstLvOrActivity.this)
                    .load(R.drawable.ic_baseline_image_24)
                    .transform(new ImgCirTrans())
                    .into(sel_pst_img);
        }

        // The notice line takes up space only when there is service text to show.
        if (AppConData.srvc_txt.equals("")) {
            notice_ser_txt.setVisibility(View.GONE);
        } else {
            notice_ser_txt.setVisibility(View.VISIBLE);
            notice_ser_txt.setText(AppConData.srvc_txt);
        }
    }

    /**
     * The toolbar's up arrow is routed to back handling, which closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); //  call the onBackPressed() method.
        return true;
    }
}
