/*
 * Lets the user enter text, pick one of three text tools and get a server-generated result, which
 * costs credits unless the account is a member. onCreate fills the spinner and then fetches the
 * account's membership flag and credit balance through getUserInfo. The spinner listener keeps
 * selectedAction in step with the chosen row. The generate button checks the input and the
 * balance, then calls getApiResult. Its encrypted reply is decrypted and parsed, then used to show
 * the result and to refresh the stored balance and membership flag. Both requests show the shared
 * progress HUD before the call, and every callback path dismisses it.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolsNewActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    KProgressHUD kProgressHUD;
    TextView app_cre_main, pro_text_tv;
    Spinner toolActions;
    /**
     * An empty value means no tool is chosen, and the generate button refuses to send a request.
     */
    String selectedAction = "";
    EditText topic_info;
    /**
     * Server keys for the tools, indexed by spinner position, so their order must match the labels
     * added to categories.
     */
    JSONArray toolActionItems = new JSONArray();
    LinearLayout proLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_new);
        // Not cancellable, so the user cannot close it while a request is still running.
        kProgressHUD = KProgressHUD.create(ToolsNewActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // The request is only enqueued here, and its callback runs later on the main thread. By
        // then onCreate has already assigned app_cre_main and pro_text_tv, which the callback
        // writes to.
        getUserInfo();
        app_cre_main = findViewById(R.id.app_cre_main);
        pro_text_tv = findViewById(R.id.pro_text_tv);
        // Position 0 is "Get Post Caption" → "caption_text", 1 → "hashtag_text", 2 → "bio".
        toolActionItems.put("caption_text");
        toolActionItems.put("hashtag_text");
        toolActionItems.put("bio");
        toolActions = findViewById(R.id.toolActions);
        toolActions.setOnItemSelectedListener(this);
        List<String> categories = new ArrayList<String>();
        categories.add("Get Post Caption");
        categories.add("Get Post HashTags");
        categories.add("Get Profile Bio");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toolActions.setAdapter(dataAdapter);
        topic_info = findViewById(R.id.topic_info);
        proLayout = findViewById(R.id.proLayout);
        // The upgrade banner appears only when AppConData.pro_btn_text is not blank.
        if (!AppConData.pro_btn_text.trim().equals("")) {
            proLayout.setVisibility(View.VISIBLE);
            proLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ToolsNewActivity.this, SubscriptionActivity.class));
                }
            });
        } else {
            proLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_gen_hash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and is rejected before the tool is
                // checked.
                if (topic_info.getText().toString().trim().equals("")) {
                    Toast.makeText(ToolsNewActivity.this, "Please write something", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!selectedAction.equals("")) {
                    try {
                        // Members go straight to the request, with no balance check and no
                        // confirmation.
                        if (AppConData.app_is_pro == 1) {
                            getApiResult(topic_info.getText().toString().trim());
                        } else {
                            // The balance comes from the stored string, defaulting to "0", and the
                            // cost is looked up in tools_coins by tool key. For example, a balance
                            // of 12 and a cost of 5 shows the confirmation, while a balance of 3
                            // shows "You need 5 Credits…". The actual new balance comes back from
                            // the server in the response.
                            int c_left = Integer.parseInt(StAppData.getString("app_lcredits", "0"));
                            final int act_r_c = AppConData.tools_coins.getInt(selectedAction);
                            if (c_left >= act_r_c) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ToolsNewActivity.this);
                                builder.setMessage(act_r_c + " Credits will be deducted, Continue?");
                                builder.setTitle("Warning");
                                builder.setCancelable(false);
                                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The request is sent only on OK; CANCEL just closes the
                                        // dialog.
                                        getApiResult(topic_info.getText().toString().trim());
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();

                            } else {
                                Toast.makeText(ToolsNewActivity.this, "You need " + act_r_c + " Credits or Pro Membership", Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (Exception e) {
                        // A non-numeric stored balance or a missing cost key ends up here and is
                        // only logged, so the tap has no visible effect.
                        Log.e("error", e.getMessage());
                    }
                } else {
                    Toast.makeText(ToolsNewActivity.this, "Please select an action", Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.tool_sec_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.purchaseCredits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the credit purchase screen; onResume reloads the balance when the user
                // returns.
                Intent intent = new Intent(ToolsNewActivity.this, ActivityStrNew.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance from storage on every return to this screen, so changes saved
        // elsewhere show up without a new request.
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
    }


    /**
     * "topic" is the user's text, sent under the same key; the action key goes as "query".
     */
    public void getApiResult(String topic) {
        // The HUD is shown before the payload is built and is dismissed on the offline path as
        // well as in each callback.
        kProgressHUD.show();
        AppReqInt apiService = AppReqClass.getClient().create(AppReqInt.class);


        // Fields are added to SecHelp one by one, and fetchPost then produces the single string
        // sent as the request body.
        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("query", selectedAction);
        SecHelp.addToPost("topic", topic);
        String app_d = SecHelp.fetchPost();
        // Connectivity is checked only after the payload has been built; when offline, no request
        // is sent.
        if (!AppConData.appConnected()) {
            kProgressHUD.dismiss();
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Call<ResponseBody> call = apiService.getAIResponse(app_d);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                kProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    try {
                        // The body is decrypted by SecHelpClass, decoded as UTF-8 and parsed as
                        // JSON. A null body, a failed decrypt or a missing key at any later step
                        // falls to the catch and shows the generic toast.
                        String api_response_data = response.body().string();
                        byte[] decrypted_api_result = new SecHelpClass().decrypt(api_response_data);
                        String valueStr = new String(decrypted_api_result, StandardCharsets.UTF_8);
                        JSONObject api_response_json = new JSONObject(valueStr);
                        int api_res_sta = api_response_json.getInt("response_status");

                        // On status 1, response_data is an object holding the result "text" array,
                        // "is_mem" and "coins". The result is shown, the input is cleared, and the
                        // membership flag and balance are saved and displayed.
                        if (api_res_sta == 1) {
                            topic_info.setText("");
                            AppConData.showAiTextResult(ToolsNewActivity.this, api_response_json.getJSONObject("response_data").getJSONArray("text"));
                            // The server's membership flag replaces the local one after each
                            // request, so the next tap decides on the server's value.
                            AppConData.app_is_pro = api_response_json.getJSONObject("response_data").getInt("is_mem");
                            StAppData.putValue("app_lcredits", api_response_json.getJSONObject("response_data").getString("coins"));
                            StAppData.save();
                            app_cre_main.setText(api_response_json.getJSONObject("response_data").getString("coins"));
                            if (AppConData.app_is_pro == 1) {
                                pro_text_tv.setText("Manage/Upgrade Membership");
                            } else {
                                pro_text_tv.setText("Pro - Get Unlimited Access");

                            }
                        } else {
                            // On any other status, response_data is a plain string message.
                            // "no_subscription" clears local membership and opens the subscription
                            // screen instead of showing a toast.
                            String err_msg = api_response_json.getString("response_data");
                            if (err_msg.equals("no_subscription")) {
                                AppConData.app_is_pro = 0;
                                startActivity(new Intent(ToolsNewActivity.this, SubscriptionActivity.class));
                                return;
                            }
                            Toast.makeText(ToolsNewActivity.this, err_msg, Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        Toast.makeText(ToolsNewActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Non-2xx replies: 404 and 500 get their own messages, and every other code
                    // gets the generic one.
                    if (response.code() == 404) {
                        Toast.makeText(ToolsNewActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 500) {
                        Toast.makeText(ToolsNewActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ToolsNewActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                kProgressHUD.dismiss();
                // IOException signals a network-level failure; any other throwable gets the
                // generic message.
                if (t instanceof IOException) {
                    Toast.makeText(ToolsNewActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ToolsNewActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes toolActionItems. The spinner reports its initial row after
            // layout, so selectedAction becomes "caption_text" without any tap.
            selectedAction = toolActionItems.getString(position);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clearing the key makes the generate button answer "Please select an action".
        selectedAction = "";
    }

    /**
     * Fetches the membership flag and balance using the same payload, decryption and status scheme
     * as getApiResult, but the balance key here is "l_cons". A status other than 1 changes nothing
     * and shows nothing.
     */
    public void getUserInfo() {
        kProgressHUD.show();
        AppReqInt apiService = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        String app_d = SecHelp.fetchPost();
        if (!AppConData.appConnected()) {
            kProgressHUD.dismiss();
            Toast.makeText(ToolsNewActivity.this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Call<ResponseBody> call = apiService.getUserInfo(app_d);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                kProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    try {
                        String api_response_data = response.body().string();
                        byte[] decrypted_api_result = new SecHelpClass().decrypt(api_response_data);
                        String valueStr = new String(decrypted_api_result, StandardCharsets.UTF_8);
                        JSONObject api_response_json = new JSONObject(valueStr);
                        int api_res_sta = api_response_json.getInt("response_status");

                        if (api_res_sta == 1) {
                            AppConData.app_is_pro = api_response_json.getJSONObject("response_data").getInt("is_mem");
                            StAppData.putValue("app_lcredits", api_response_json.getJSONObject("response_data").getString("l_cons"));
                            StAppData.save();
                            app_cre_main.setText(api_response_json.getJSONObject("response_data").getString("l_cons"));
                            if (AppConData.app_is_pro == 1) {
                                pro_text_tv.setText("Manage/Upgrade Membership");
                            } else {
                                pro_text_tv.setText("Pro - Get Unlimited Access");

                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(ToolsNewActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (response.code() == 404) {
                        Toast.makeText(ToolsNewActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 500) {
                        Toast.makeText(ToolsNewActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ToolsNewActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                kProgressHUD.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(ToolsNewActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ToolsNewActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
