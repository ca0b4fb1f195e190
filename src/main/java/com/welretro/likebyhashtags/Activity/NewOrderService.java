/*
 * Shows the order screen for one service, using the "service_data" JSON and the "or_act_url"
 * string from the launching intent. It displays the selected post image, the title and an optional
 * alert, and builds one ViewPager2 tab per entry in the "services" array. Each tab sets or_type. A
 * tapped quantity card comes back through oncradPress with its cost and quantity, and the place
 * button checks that cost against the stored credit balance before calling AppConData.orPlacedNew.
 * getActInstance exposes the live screen through a static field, and onUpdatePoint refreshes the
 * balance, counts placed orders and may open a rating dialog.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welretro.likebyhashtags.Adapter.DynamicTabAdapter;
import com.welretro.likebyhashtags.Adapter.SerListPstAdapter;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.Helper.ImgCirTrans;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrderService extends AppCompatActivity implements CardPressInterface {
    /**
     * Set at the end of onCreate and returned by getActInstance. It stays null if onCreate throws
     * before that point, and is cleared again when this screen is destroyed.
     */
    static NewOrderService instance;
    /**
     * Taken from the intent in onCreate and passed as the order target to orPlacedNew; it is null
     * if the extra is absent.
     */
    String or_act_url = "";
    String or_act_mode = "";
    FancyButton btn_or_place;
    TextView app_cre_main;
    ImageView imageView, tool_sec_acc;
    JSONObject service_data = new JSONObject();
    /**
     * qty_cost and qty stay empty until a card is tapped and are cleared on every tab change.
     * or_type always follows the selected tab.
     */
    String qty_cost = "", qty = "", or_type = "";
    SerListPstAdapter serSlabsAdapter;
    TextView order_credit_type;
    private ViewPager2 viewPager;
    private TabLayout mTabLayout;

    /* A simple function used to display the AlertDialog */
    private void showAlertDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Setting up the message

        builder.setMessage(msg);

        // Title appearing on AlertDialog

        builder.setTitle("Notice!");

        // Set Cancelable as false so that the AlertDialog can't be cancelled (closed)

        builder.setCancelable(false);

        // Adding the Positive button and the OnClickListener

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}});
        // Creating the AlertDialog with the set details
        AlertDialog alertDialog = builder.create();
        // Displaying it on UI
        alertDialog.show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_service);
        try {
            imageView = findViewById(R.id.imageView);
            tool_sec_acc = findViewById(R.id.tool_sec_acc);

            // The post image appears only when AppConData holds a non-empty image URL; Glide loads
            // it with the ImgCirTrans transform.
            if (!AppConData.or_sel_pst_img_url.equals("")) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(NewOrderService.this)
                        .load(AppConData.or_sel_pst_img_url)
                        .transform(new ImgCirTrans())
                        .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // If the extra is missing or not valid JSON, this throws. The catch at the end of
            // onCreate then skips all remaining setup and shows a toast.
            service_data = new JSONObject(getIntent().getStringExtra("service_data"));
            or_act_url = getIntent().getStringExtra("or_act_url");

            TextView act_title = findViewById(R.id.or_act_title);
            act_title.setText(service_data.getString("title"));
            //show dialog msg
            if (service_data.has("alert_msg") && !service_data.getString("alert_msg").trim().equals("")) {
                showAlertDialog(service_data.getString("alert_msg"));
            }

            viewPager = findViewById(R.id.viewpager);
            mTabLayout = findViewById(R.id.tabs);
            // Must run after viewPager and mTabLayout are assigned. The tab listener touches
            // order_credit_type only on later selections, by which time the next statement has
            // assigned it.
            setDynamicFragmentToTabLayout();
            order_credit_type = findViewById(R.id.order_credit_type);

            btn_or_place = findViewById(R.id.btn_or_place);
            btn_or_place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens until a card sets qty_cost. The cost is compared with the
                    // stored balance: a cost of 150 against a balance of 120 shows "Insufficient
                    // Credits", while a cost of 100 places the order.
                    if (!qty_cost.trim().equals("")) {
                        if (Integer.parseInt(qty_cost.trim()) <= Integer.parseInt(StAppData.getString("app_lcredits", "0"))) {
                            RelativeLayout mainLayout = findViewById(R.id.contentPar);
                            try {
                                // Sends the service "type", the current tab's or_type, the card
                                // quantity, the target URL and the root layout. A missing "type"
                                // is swallowed, and nothing is placed.
                                AppConData.orPlacedNew(NewOrderService.this, service_data.getString("type"), or_type, qty, or_act_url, mainLayout);
                            } catch (JSONException e) {

                            }
                        } else {
                            Toast.makeText(NewOrderService.this, "Insufficient Credits", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });


            tool_sec_acc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            LinearLayout remain_credit = findViewById(R.id.remain_credit);
            remain_credit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewOrderService.this, ActivityStrNew.class);
                    startActivity(intent);
                }
            });

            app_cre_main = findViewById(R.id.app_cre_main);
            app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
            // Assigned last, so instance stays unset if any earlier setup step threw.
            instance = NewOrderService.this;
        } catch (Exception e) {
            Toast.makeText(NewOrderService.this, "Something went to wrong", Toast.LENGTH_LONG).show();
        }
    }
    private void setDynamicFragmentToTabLayout() {
        try {
            // The first page is shown, so the first entry's or_type is the default. An empty
            // "services" array throws at getJSONObject(0) and ends in the toast below.
            final JSONArray serviceList = service_data.getJSONArray("services");

            DynamicTabAdapter dynamicFragmentAdapter = new DynamicTabAdapter(this, "regular", serviceList, this, service_data.getString("icon"));
            viewPager.setAdapter(dynamicFragmentAdapter);
            viewPager.setCurrentItem(0);
            or_type = serviceList.getJSONObject(0).getString("or_type");

            // Each tab is labelled with the "name" of the services entry at the same position.
            new TabLayoutMediator(mTabLayout, viewPager,
                    (tab, position) -> {
                        try {
                            tab.setText(serviceList.getJSONObject(position).getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
            ).attach();
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    // Clearing the cost and quantity means a card chosen on the previous tab
                    // cannot be ordered under the new tab's or_type.
                    qty_cost = "";
                    qty = "";
                    order_credit_type.setText("0");
                    try {
                        or_type = serviceList.getJSONObject(position).getString("or_type");
                    } catch (JSONException e) {
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // With a single service, the tab strip is hidden, and only its one page shows.
            if (serviceList.length() == 1) {
                mTabLayout.setVisibility(View.GONE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            Toast.makeText(NewOrderService.this, "Something went to wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void oncradPress(JSONObject data) {
        try {
            // The card supplies its cost as "cr" and its quantity as "q", both stored as strings;
            // the cost is parsed only when the order button is pressed.
            qty_cost = data.getString("cr");
            qty = data.getString("q");
            order_credit_type.setText(qty_cost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));

    }
    /**
     * Refreshes the balance and increments the persisted order_place counter. For a non-premium
     * user (app_is_pre 0), the free rating dialog opens from the second call on, because the first
     * call stores 1 and 1 is not greater than 1. For a premium user (app_is_pre 1), openDiag opens
     * on any call. Both need rate_done "0" and RateLater not equal to 1.
     */
    public void onUpdatePoint() {
        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
        String rate_done = StAppData.getString("rate_done", "0");
        final int OrPlaceCount = StAppData.getInt("order_place", 0);
        StAppData.putValue("order_place", OrPlaceCount + 1);
        // Persists the incremented counter before any dialog opens.
        StAppData.save();
        if (rate_done.equals("0") && AppConData.RateLater != 1) {
            final ViewGroup viewGroup = findViewById(android.R.id.content);
            if (OrPlaceCount + 1 > 1 && AppConData.app_is_pre == 0) {
                AppConData.openDiagFree(NewOrderService.this, viewGroup);
            } else if (AppConData.app_is_pre == 1) {
                AppConData.openDiag(NewOrderService.this, viewGroup);
            }
        }

        // Subscribes this device to the "order_user" messaging topic each time; the completion
        // result is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("order_user")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points to this screen, so a newer instance that has
        // already set itself is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns null before any screen finishes onCreate, after it is destroyed, or if its setup
     * threw.
     */
    public static NewOrderService getActInstance() {
        return instance;
    }

}
