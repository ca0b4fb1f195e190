/*
 * Builds the home screen: it shows the stored user id and credit balance from StAppData, lists
 * AppConData.our_services in a vertical RecyclerView, and wires tiles and floating buttons to
 * other screens. When AppConData.app_mnw_shw is 1, the service list, hashtag tile, pay bar and buy
 * button are hidden, and alternate hashtag and settings buttons are shown instead. A tapped
 * service card comes back through oncradPress, which opens a bottom sheet that turns the typed
 * username or link into a URL and passes it to AppConData.getMetaInfoByUrl. onCreate also starts
 * an immediate Play in-app update check, may open a feedback dialog whose checkbox answers collect
 * in valueList through onCheckboxClicked, and may open a promo screen. onResume refreshes the
 * balance and the premium tile.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.HomeItemAdapter;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends AppCompatActivity implements CardPressInterface {
    /**
     * Created in onCreate before checkUpdate runs; checkUpdate, startUpdateFlow and the retry in
     * onActivityResult all rely on it being set.
     */
    private AppUpdateManager appUpdateManager;
    RecyclerView service_rv;
    TextView or_act_title_sub;
    TextView app_cre_main;
    LinearLayoutCompat order_his;
    /**
     * Parsed from "app_lcredits" on every onResume; a stored value that is not a plain integer
     * makes Integer.parseInt throw there.
     */
    int credits = 0;
    TextView homeTitle;
    LinearLayoutCompat bottomPay, hashtag,hashtag_dm, premiumServices, floating_buy, floating_set;
    LinearLayout remain_credit;
    FloatingActionButton floating_set_dm;

    /**
     * Label texts of the feedback checkboxes that are currently checked, in click order. It is
     * sent as the "liked most" answer. It belongs to the activity rather than the dialog, so its
     * entries outlive a dismissed dialog.
     */
    List<String> valueList = new ArrayList<>();
    TextView premiumServicesTitle, premiumServicesSubTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

       homeTitle = findViewById(R.id.textView2);




        or_act_title_sub = findViewById(R.id.or_act_title_sub);
        // A missing user code falls back to the literal text "null", so the label then reads
        // "(Your id: null)".
        or_act_title_sub.setText("(Your id: " + StAppData.getString("app_usr_code", "null") + ")");
        app_cre_main = findViewById(R.id.app_cre_main);
        // Shown as the raw stored string here; onResume shows it again and also parses it into
        // credits.
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
        service_rv = findViewById(R.id.service_rv);
        LinearLayoutManager linear = new LinearLayoutManager(NewMainActivity.this);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        service_rv.setLayoutManager(linear);
        // The activity is passed as the CardPressInterface, so card taps in the list arrive in
        // oncradPress.
        HomeItemAdapter mAdapter = new HomeItemAdapter(AppConData.our_services, NewMainActivity.this, this);
        service_rv.setAdapter(mAdapter);
        //premium service and hashtag tools code start
        hashtag = findViewById(R.id.hashtag);
        hashtag_dm = findViewById(R.id.hashtag_dm);
        premiumServices = findViewById(R.id.premiumServices);
        premiumServicesTitle = findViewById(R.id.premiumServicesTitle);
        premiumServicesSubTitle = findViewById(R.id.premiumServicesSubTitle);
        remain_credit = findViewById(R.id.remain_credit);

        // Hidden by default; only the app_mnw_shw == 1 branch below makes it visible and gives it
        // a click handler.
        hashtag_dm.setVisibility(View.GONE);
        //check if any category hided
        if(AppConData.app_mnw_shw==1){

            service_rv.setVisibility(View.GONE);
            hashtag.setVisibility(View.GONE);
            hashtag_dm.setVisibility(View.VISIBLE);
            hashtag_dm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewMainActivity.this, ToolsNewActivity.class);
                    startActivity(intent);
                }
            });
        }
        hashtag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMainActivity.this, ToolsActivity.class);
                startActivity(intent);
            }
        });
        premiumServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewMainActivity.this, PreSerActivity.class);
                startActivity(intent);
            }
        });
        //premium service and hashtag tools code stop
        //order history and bottom view code start
        order_his = findViewById(R.id.order_his);
        bottomPay = findViewById(R.id.bottomPay);
        floating_buy = findViewById(R.id.floating_buy);
        floating_set = findViewById(R.id.floating_set);
        floating_set_dm = findViewById(R.id.floating_set_dm);
        // Same swap as the hashtag entries: the settings FAB is hidden unless app_mnw_shw is 1.
        floating_set_dm.setVisibility(View.GONE);
        //check if any category hided
        if(AppConData.app_mnw_shw==1){

            // In the alternate mode, the buy and pay entry points are hidden and settings is
            // reached through the FAB.
            bottomPay.setVisibility(View.GONE);
            floating_buy.setVisibility(View.GONE);
            floating_set_dm.setVisibility(View.VISIBLE);
            floating_set_dm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewMainActivity.this, AppSettingsActivity.class);
                    startActivity(intent);
                }
            });
        }
        order_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMainActivity.this, OrderHistoryActivity.class);
                startActivity(intent);
            }
        });
        floating_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMainActivity.this, AppSettingsActivity.class);
                startActivity(intent);
            }
        });
        floating_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMainActivity.this, ActivityStrNew.class);
                startActivity(intent);
            }
        });

        //order history and bottom view
        //app update check
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // The check is asynchronous, so onCreate carries on at once; any update flow starts later
        // from the success callback.
        checkUpdate();

        //feedback
        if (AppConData.shwFbk == 1) {
                openDiagFeedback(NewMainActivity.this);
        }
        //promo banner, until its id is in app_noti_ids (Never or Enter)
        try {
            // The banner id is read from the JSON in app_noti_info and wrapped by JSONObject.quote
            // before searching the stored string. For example, id abc becomes "abc" with its
            // quotes, which matches inside ["abc","x"], so the banner is skipped. The quotes keep
            // id ab from matching inside "abc". If the JSON does not parse or has no "id", the
            // JSONException is swallowed and no banner opens.
            if (!StAppData.getString("app_noti_ids", "").contains(JSONObject.quote(new JSONObject(AppConData.app_noti_info).getString("id")))) {
                startActivity(new Intent(NewMainActivity.this, AppNotiCusActivity.class));
            }
        } catch (JSONException e) {
        }
        // POST_NOTIFICATIONS is a runtime permission only on Android 13 (TIRAMISU) and later, so
        // older versions skip the request. 101 is the request code passed with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(NewMainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(NewMainActivity.this,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }
    }

    @Override
    public void oncradPress(JSONObject data) {
        openBottomSheetDialog(this, data);
    }

    /**
     * Reads dialog_title, hint, warning, field and pref_link from the card. If any key is missing,
     * getString throws before the sheet is built, and the catch at the end silently drops the tap.
     */
    public void openBottomSheetDialog(final Context context, final JSONObject data) {
        try {
            String dialog_title, warning, field, prefLink;
            dialog_title = data.getString("dialog_title");
            final String hint = data.getString("hint");
            warning = data.getString("warning");
            field = data.getString("field");
            prefLink = data.getString("pref_link");

            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(NewMainActivity.this);
            mBottomSheetDialog.setContentView(R.layout.order_bottom_sheet_modal);
            // Back and outside taps do not close the sheet; only the continue and dismiss buttons
            // do.
            mBottomSheetDialog.setCancelable(false);
            mBottomSheetDialog.show();
            final EditText lt_order_input = mBottomSheetDialog.findViewById(R.id.lt_order_input);

            TextView popTextIntro = mBottomSheetDialog.findViewById(R.id.popTextIntro);
            TextView popText = mBottomSheetDialog.findViewById(R.id.popText);
            Button continueButton = mBottomSheetDialog.findViewById(R.id.btncountinue);
            Button btnDec = mBottomSheetDialog.findViewById(R.id.btndec);
            ImageView link_guide = mBottomSheetDialog.findViewById(R.id.link_guide);
            Button clear_order_url = mBottomSheetDialog.findViewById(R.id.clear_order_url);

            // The guide image is always hidden on this screen, whatever the card data.
            link_guide.setVisibility(View.GONE);
            lt_order_input.setHint(hint);

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputData = lt_order_input.getText().toString().trim();
                    // For a "username" field, the trimmed input is appended to pref_link: input
                    // alice with pref_link P becomes P followed by alice. Any other field value
                    // treats the input as a full link.
                    String toast = field.equals("username") ? "Enter Valid Username" : "Enter Valid Link";
                    // Blank input does nothing and leaves the sheet open; any non-blank input
                    // closes it, valid or not.
                    if (!inputData.equals("")) {
                        if (field.equals("username")) {
                            inputData = prefLink + inputData;
                        }

                        // URLUtil.isValidUrl checks only the URL's form, not whether the page
                        // exists. An invalid entry shows the toast for its field kind, and the
                        // sheet still closes.
                        if (URLUtil.isValidUrl(inputData)) {
                            // Passes the built URL, the whole card JSON as a string, and the
                            // context, so the next step has the service details along with the
                            // target.
                            AppConData.getMetaInfoByUrl(inputData, data.toString(), context);
                        } else {
                            Toast.makeText(NewMainActivity.this, toast, Toast.LENGTH_LONG).show();
                        }
                        mBottomSheetDialog.dismiss();
                    }
                }
            });
            btnDec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
            clear_order_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties only the text field; the sheet stays open.
                    lt_order_input.getText().clear();
                }
            });

            // These texts are set after the sheet is already on screen; they still show because
            // the views update in place.
            popTextIntro.setText(warning);
            popText.setText(dialog_title);
        } catch (Exception e) {
        }
    }

    /**
     * Builds and shows the feedback AlertDialog from feedback_form. It is inflated against the
     * content root with attachToRoot false, so layout params resolve but the view is added only
     * through setView.
     */
    public void openDiagFeedback(final Context context) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewMainActivity.this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.feedback_form, viewGroup, false);
            TextView first_question = dialogView.findViewById(R.id.first_question);
            TextView second_question = dialogView.findViewById(R.id.second_question);
            TextView forth_question = dialogView.findViewById(R.id.forth_question);
            first_question.setText("Share your overall experience *");
            second_question.setText("What do you like the most in our app? *");
            forth_question.setText("What do you want us to improve? *");
            // onCheckboxClicked recognises exactly these four ids and stores their label text, so
            // changing a label here changes the answer that is submitted.
            final CheckBox checkboxQuality = dialogView.findViewById(R.id.chkJava);
            final CheckBox checkboxCompletionTime = dialogView.findViewById(R.id.chkPython);
            final CheckBox checkboxPrice = dialogView.findViewById(R.id.chkAndroid);
            final CheckBox checkboxFreeCredits = dialogView.findViewById(R.id.chkAngular);
            checkboxQuality.setText("Quality of Instagram services");
            checkboxCompletionTime.setText("Order completion time");
            checkboxPrice.setText("Price of services");
            checkboxFreeCredits.setText("Free credits earning");
            final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
            TextView close_btn = dialogView.findViewById(R.id.late_feedback);
            final TextView done_rate = dialogView.findViewById(R.id.done_rate);
            TextView rate_title = dialogView.findViewById(R.id.rate_title);
            final EditText brief_sugg = dialogView.findViewById(R.id.brief_sugg);
            rate_title.setText("PLEASE HELP US TO IMPROVE");
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            // A transparent window background lets the layout's own background define the dialog's
            // visible shape.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            close_btn.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                    // Records in AppConData that the user chose to give feedback later; this class
                    // only writes the flag.
                    AppConData.FeedLater = 1;
                    alertDialog.dismiss();
                }
            });

            done_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no radio selected this returns -1. findViewById(-1) then gives null,
                    // overallExperience stays "", and the required-fields check fails.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = dialogView.findViewById(selectedId);
                    String overallExperience = "";
                    if (radioButton != null) {
                        // The selected radio's label text becomes the overall-experience answer.
                        overallExperience = (String) radioButton.getText();
                    }
                    // Three answers are required: at least one checked box, a non-blank
                    // suggestion, and a chosen radio. Missing any one shows the toast and keeps
                    // the dialog open.
                    if (valueList.isEmpty() || brief_sugg.getText().toString().trim().equals("") || overallExperience.equals("")) {
                        Toast.makeText(context, "All fields are required ", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Entries are ordered: liked most, then improve, then overall.
                            // overallExperience holds the radio answer, and it is filed under the
                            // overall-experience question.
                            JSONArray jsonArray = new JSONArray();

                            JSONObject likedMostJson = new JSONObject();
                            likedMostJson.put("qt", "What do you like the most in our app?");
                            likedMostJson.put("ans", new JSONArray(valueList));

                            JSONObject improveJson = new JSONObject();
                            improveJson.put("qt", "What do you want us to improve?");
                            // The Editable itself is stored, and JSONArray.toString writes its
                            // text, untrimmed, unlike the blank check above.
                            improveJson.put("ans", brief_sugg.getText());

                            JSONObject overallJson = new JSONObject();
                            overallJson.put("qt", "Share your overall experience");
                            overallJson.put("ans", overallExperience);

                            jsonArray.put(likedMostJson);
                            jsonArray.put(improveJson);
                            jsonArray.put(overallJson);
                            Log.e("feed_data", jsonArray.toString());
                            // The serialized array is handed to AppConData.fedbackPlace. If
                            // building the JSON throws, nothing is sent, but the dialog below is
                            // still dismissed.
                            AppConData.fedbackPlace(context, jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        alertDialog.dismiss();
                    }
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });

            // Outside taps are ignored; the Back key can still cancel, because cancelable is left
            // at its default of true.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that a balance changed on another screen shows here on
        // return.
        credits = Integer.parseInt(StAppData.getString("app_lcredits", "0"));
        app_cre_main = findViewById(R.id.app_cre_main);
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
        Log.e("app_exclusive_ser", AppConData.app_exclusive_ser.length()+"");
        // The premium tile is hidden when there are no exclusive services or in the alternate
        // mode. Otherwise it takes its title and subtitle from AppConData. This runs after
        // onCreate, so the tile views are already assigned.
        if (AppConData.app_exclusive_ser.length() == 0 || AppConData.app_mnw_shw == 1) {
            premiumServices.setVisibility(View.GONE);
        } else {
            premiumServicesTitle.setText(AppConData.app_exclusive_ser_title);
            premiumServicesSubTitle.setText(AppConData.app_exclusive_ser_subtitle);
            premiumServices.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void checkUpdate() {
        // Only the success path is handled; if the update info request fails, nothing happens.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    // Two cases start the immediate flow: an update is available and immediate
                    // updates are allowed, or an immediate update that was already started is
                    // still in progress and must be resumed.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startUpdateFlow(appUpdateInfo);

                    } else if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startUpdateFlow(appUpdateInfo);
                    }
                }
        );

    }

    private void startUpdateFlow(AppUpdateInfo info) {

        try {
            // 8901 is the request code; onActivityResult matches the same value to handle the
            // outcome.
            appUpdateManager.startUpdateFlowForResult(info,
                    AppUpdateType.IMMEDIATE,
                    NewMainActivity.this,
                    8901);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel and success only show a toast. Any other result code reports failure and runs
        // checkUpdate again, which can reopen the immediate flow.
        if (requestCode == 8901) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user", Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }

    /**
     * Keeps valueList in step with the four feedback checkboxes: a check appends the label, and an
     * uncheck removes the first entry equal to it. Clicks from other views are ignored.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        if (view.getId() == R.id.chkJava || view.getId() == R.id.chkPython || view.getId() == R.id.chkAndroid || view.getId() == R.id.chkAngular) {
            String value = (String) ((CheckBox) view).getText();
            if (checked) {
                valueList.add(value);
            } else {
                int index = valueList.indexOf(value);
                valueList.remove(index);
            }
        }
    }
}
