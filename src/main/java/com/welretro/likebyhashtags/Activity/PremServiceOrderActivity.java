/*
 * Lets the user choose a package from a list of slabs passed in the starting Intent and place an
 * order if the stored credits cover it. The slabs arrive as a JSON string extra and fill a
 * PremOrderAdapter. A card press calls back into oncradPress, which stores that slab's cost and
 * quantity. The place button compares the cost with the stored balance and hands the order to
 * AppConData.orPlacedPre. onUpdatePoint rereads the balance and counts placed orders to decide
 * whether a dialog opens, and getActInstance lets other code reach the live screen.
 */
package com.welretro.likebyhashtags.Activity;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.PremOrderAdapter;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremServiceOrderActivity extends AppCompatActivity implements CardPressInterface {
    /**
     * Set in onCreate so other code can reach the live screen through getActInstance. It holds
     * the most recently created instance until that one is destroyed.
     */
    static PremServiceOrderActivity instance;
    /**
     * qty and qty_cost stay empty strings until a slab is pressed. or_service_type, or_type and
     * or_act_url come from the Intent extras.
     */
    String qty,qty_cost,or_service_type,or_act_url,or_type;
    PremOrderAdapter serSlabsAdapter;
    RecyclerView recyclerView;
    FancyButton btn_or_place;
    TextView order_credit_type;
    TextView app_cre_main;
    ImageView tool_sec_acc;
    /**
     * Starting both selection fields as empty strings keeps the trim check in the place button
     * from meeting null before any press.
     */
    public PremServiceOrderActivity() {
        qty_cost = "";
        qty = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prem_service_order);
        TextView orderType = findViewById(R.id.order_type);
        tool_sec_acc = findViewById(R.id.tool_sec_acc);
        recyclerView = findViewById(R.id.sel_package);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        final String  slab_data = getIntent().getStringExtra("slabs");
        final String order_type = getIntent().getStringExtra("name");
        or_service_type = getIntent().getStringExtra("service_type");

        or_type = getIntent().getStringExtra("or_act_type");
        or_act_url = getIntent().getStringExtra("or_act_url");
        orderType.setText(order_type);
        final TextView or_act_title_sub = findViewById(R.id.or_act_title_sub);
        or_act_title_sub.setText("(Your id :"+ StAppData.getString("app_usr_code","null")+")");
        // If the slabs extra is not a JSON array, the exception is dropped and the list gets no
        // adapter, so no package can be pressed and the place button does nothing.
        try {
            JSONArray slabData = new JSONArray(slab_data);
            // The activity is passed twice, once as the context and once as the CardPressInterface
            // that receives card presses.
            serSlabsAdapter = new PremOrderAdapter(slabData,this,this);
            recyclerView.setAdapter(serSlabsAdapter);
        } catch (JSONException e) {}
        order_credit_type  = findViewById(R.id.order_credit_type);
        btn_or_place = findViewById(R.id.btn_or_place);
        btn_or_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a package has been selected
                if(!qty_cost.trim().equals("")){
                    // Both sides are parsed as ints. With qty_cost "500" and a stored balance of
                    // "300", 500 > 300 shows Insufficient Credits. With "300" against "300" the
                    // order goes ahead. A value that is not a number throws NumberFormatException
                    // here.
                    if(Integer.parseInt(qty_cost.trim())>Integer.parseInt(StAppData.getString("app_lcredits","0"))){
                        Toast.makeText(PremServiceOrderActivity.this,"Insufficient Credits",Toast.LENGTH_LONG).show();
                    }else{
                        RelativeLayout contentPar = findViewById(R.id.contentPar);
                        // The order carries the slab's quantity together with the service type,
                        // order type and URL from the Intent. The cost is used only for the
                        // balance check above.
                        AppConData.orPlacedPre(PremServiceOrderActivity.this,or_service_type,or_type,qty,or_act_url,contentPar);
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
                Intent intent = new Intent(PremServiceOrderActivity.this,ActivityStrNew.class);
                startActivity(intent);
            }
        });

        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));

        // Assigned after every view is bound, so any caller of getActInstance gets a screen with
        // its fields ready.
        instance = this;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that holds the reference clears it, so destroying an older screen
        // leaves a newer one reachable.
        if(instance == this){
            instance = null;
        }
    }
    /**
     * Returns null until some instance has run onCreate, and again once it is destroyed.
     */
    public static PremServiceOrderActivity getActInstance(){
        return instance;
    }



    @Override
    public void oncradPress(JSONObject slab) {
        try {
            // The keys cr and q give the cost and the quantity. If cr is present but q is missing,
            // qty_cost changes while qty keeps the earlier slab's value and the displayed cost is
            // not updated.
            qty_cost = slab.getString("cr");
            qty = slab.getString("q");
            order_credit_type.setText(qty_cost);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rereads the balance from StAppData so the header shows whatever value was last saved there.
     */
    public void onUpdatePoint(){
        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));

        // While rate_done is "0", each call adds one to order_place and saves it. Any other value
        // resets order_place and show_ads to 0 and opens no dialog.
        if(StAppData.getString("rate_done","0").equals("0")){
            int cur_value = StAppData.getInt("order_place",0);
            cur_value = cur_value + 1;
            StAppData.putValue("order_place",cur_value);
            StAppData.save();
            // When RateLater is not 1, the branches are tried in order. If show_ads is above 5, at
            // least two orders are counted and rt_shw is 1, openDiagFree opens. Otherwise two or
            // more orders with app_is_pre 0 and rt_shw 1 also open it. Otherwise app_is_pre 1
            // opens openDiag. On the first order order_place goes from 0 to 1, so only the
            // app_is_pre branch can fire.
            if(AppConData.RateLater!=1) {
                ViewGroup par = findViewById(android.R.id.content);
                // Read back after the save, so it equals cur_value.
                int or_ple = StAppData.getInt("order_place", 0);
                if (StAppData.getInt("show_ads", 0) > 5 && or_ple > 1 && AppConData.rt_shw==1) {
                    AppConData.openDiagFree(PremServiceOrderActivity.this, par);
                } else if ((or_ple > 1) && (AppConData.app_is_pre == 0) && AppConData.rt_shw==1) {
                    AppConData.openDiagFree(PremServiceOrderActivity.this, par);
                } else if (AppConData.app_is_pre == 1) {
                    AppConData.openDiag(PremServiceOrderActivity.this, par);
                }
            }
        }else{
            StAppData.putValue("order_place",0);
            StAppData.putValue("show_ads",0);
            StAppData.save();
        }

        // Subscribes to the order_user topic on every call, and the completion listener ignores
        // the result.
        FirebaseMessaging.getInstance().subscribeToTopic("order_user")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                           @Override
                                           public void onComplete(Task<Void> task) {

                                           }
                                       }
                );

    }

}
