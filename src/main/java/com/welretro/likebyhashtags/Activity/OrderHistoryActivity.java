/*
 * Shows the user's order history in a vertical list filled from one server call. onCreate binds
 * the views, starts the swipe spinner and calls getOrHistory, and each pull-to-refresh calls it
 * again. getOrHistory posts the device id. Its callback passes the reply through
 * SecHelpClass.decrypt and parses the JSON. On response_status 1 it builds a new
 * OrderHistoryAdapter over the response_data array and replaces the list's adapter. Any other
 * status, an HTTP error or a failed call ends in a toast, and every path, including the offline
 * return, turns the refresh spinner off.
 */
package com.welretro.likebyhashtags.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welretro.likebyhashtags.Adapter.OrderHistoryAdapter;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView order_notice;
    KProgressHUD kProgressHUD;
    /**
     * Replaced by a new instance on every status-1 response instead of being updated in place, so
     * the list always shows only the latest reply.
     */
    OrderHistoryAdapter orderHistoryAdapter;
    private SwipeRefreshLayout swipeContainer;
    ImageView tool_sec_acc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        tool_sec_acc = findViewById(R.id.tool_sec_acc);
        recyclerView = findViewById(R.id.order_rr);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        order_notice = findViewById(R.id.order_notice);
        // Hidden at start and shown only when a reply holds at least one order; no path in this
        // class hides it again.
        order_notice.setVisibility(View.GONE);
        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The HUD is not cancellable by the user, and both network callbacks dismiss it.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        swipeContainer = findViewById(R.id.swipeContainer);
        // Each pull starts a separate request, so two quick pulls run getOrHistory twice and each
        // reply replaces the adapter in turn.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrHistory();
            }
        });
        // The spinner starts before the first request so loading shows at once. Both network
        // callbacks, and the offline return, turn it off again.
        swipeContainer.setRefreshing(true);

        getOrHistory();


    }
    /**
     * Adds device_id to the post fields collected in SecHelp and sends them as one encoded string.
     * When offline it shows a toast, stops the refresh spinner and returns before enqueueing, so
     * no callback runs.
     */
    public void getOrHistory(){
        // A Retrofit service is created from the shared client on every call instead of being kept
        // in a field.
        AppReqInt api_ser = AppReqClass.getClient().create(AppReqInt.class);
        // SecHelp keeps fields between addToPost and fetchPost, so device_id has to be added
        // before fetchPost turns the collected fields into the single string that is sent.
        SecHelp.addToPost("device_id",StAppData.getString("app_device",""));
        String pos = SecHelp.fetchPost();

        // The connectivity check comes after fetchPost has already been called, so the fields are
        // gathered even when no request is sent.
        if (!AppConData.appConnected()) {
            Toast.makeText(this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            swipeContainer.setRefreshing(false);
            return;
        }
        Call<ResponseBody> call = api_ser.getOrderList(pos);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both indicators are stopped first so they clear whichever branch follows,
                // including the catch.
                kProgressHUD.dismiss();
                swipeContainer.setRefreshing(false);
                if(response.isSuccessful()){
                    try {
                        // The body text goes through SecHelpClass.decrypt, and the returned bytes
                        // are read as UTF-8 JSON.
                        String encrypted = response.body().string();
                        SecHelpClass secHelp = new SecHelpClass();
                        byte[] decryptData = secHelp.decrypt(encrypted);
                        String jsonString = new String(decryptData, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // getInt throws if response_status is missing or not a number, and that
                        // lands in the generic toast in the catch below.
                        int status = jsonObject.getInt("response_status");
                        if(status==1){
                            JSONArray orderList = jsonObject.getJSONArray("response_data");
                            // With two orders the length is 2 and the notice is shown. With zero
                            // orders the notice keeps its current state, but an adapter over the
                            // empty array still replaces the list.
                            if(orderList.length()>0){
                                order_notice.setVisibility(View.VISIBLE);
                            }
                            orderHistoryAdapter = new OrderHistoryAdapter(orderList,OrderHistoryActivity.this);
                            recyclerView.setAdapter(orderHistoryAdapter);
                        }else{
                            // On any status other than 1, response_data is read as a plain message
                            // string and shown to the user unchanged.
                            String rdata = jsonObject.getString("response_data");
                            Toast.makeText(OrderHistoryActivity.this,rdata,Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // A failure to read, decrypt or parse the body ends here, and the list
                        // keeps its previous adapter.
                        Toast.makeText(OrderHistoryActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Only 404 and 500 get their own texts, and every other unsuccessful code gets
                    // the generic message.
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(OrderHistoryActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(OrderHistoryActivity.this, "Enable to reach server",Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(OrderHistoryActivity.this, "Something went to wrong",Toast.LENGTH_LONG).show();
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                kProgressHUD.dismiss();
                swipeContainer.setRefreshing(false);
                // IOException covers transport problems such as a lost connection or a timeout,
                // and any other throwable gets the generic text.
                if (t instanceof IOException) {
                    Toast.makeText( OrderHistoryActivity.this,"Network Failure :( Retry Once",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(OrderHistoryActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
