package com.welretro.likebyhashtags.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welretro.likebyhashtags.Adapter.DynamicTabAdapter;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the exclusive services as tabs, one page for each entry of AppConData.app_exclusive_ser.
 */
public class PreSerActivity extends AppCompatActivity {
    TextView app_cre_main,or_act_title_sub;
    Intent serviceOrderIntent;
    private TabLayout mTabLayout;
    private ViewPager2 viewPager;
    JSONArray serviceData = new JSONArray();
    ImageView tool_sec_acc;
    TabLayoutMediator tabLayoutMediator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_ser);

        or_act_title_sub = findViewById(R.id.or_act_title_sub);
        // The literal text "null" is shown when no user code is stored.
        or_act_title_sub.setText("(Your id: "+ StAppData.getString("app_usr_code","null")+")");
        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));

        tool_sec_acc = findViewById(R.id.tool_sec_acc);
        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serviceOrderIntent = new Intent(this,PremServiceOrderActivity.class);

        viewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabs);
    }


    /**
     * Set Dynamic Fragment
     */
    private void setDynamicFragmentToTabLayout(){
        /**
         *  Set an Apater for the View Pager
         */
        DynamicTabAdapter mDynamicTabAdapter = new DynamicTabAdapter(this,"pre",AppConData.app_exclusive_ser,null,null);
        viewPager.setAdapter(mDynamicTabAdapter);
        viewPager.setCurrentItem(0);

        // Tab titles come from the "title" of the entry at the same position in serviceData.
        // serviceData must therefore hold the same list the adapter was given. An entry without a
        // title leaves its tab unlabeled, and the exception is only logged. The mediator of an
        // earlier resume is detached first, so its pager and tab listeners don't pile up.
        if(tabLayoutMediator != null){
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override public void onConfigureTab(TabLayout.Tab tab, int position) {
                        try {
                            tab.setText(serviceData.getJSONObject(position).getString("title"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        tabLayoutMediator.attach();

        // A single service needs no tab strip
        if(serviceData.length()==1){
            mTabLayout.setVisibility(View.GONE);
        }else{
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every return to this screen. Credits are re-read because an order may have changed
     * them, and the pager and tabs are rebuilt from the current service list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));
        // This must be assigned before setDynamicFragmentToTabLayout, since the tab titles and the
        // tab-strip visibility both read serviceData.
        serviceData = AppConData.app_exclusive_ser;
        setDynamicFragmentToTabLayout();
    }
}
