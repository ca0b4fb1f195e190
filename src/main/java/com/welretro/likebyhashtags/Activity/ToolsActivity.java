/*
 * Hub screen that sends the user to image, text and caption tools, with most tools limited by a
 * membership flag or a credit balance. Each time the screen resumes, getUsrInfo posts the device
 * id to the server and uses the decrypted JSON reply to set is_mem, the cached credit balance, the
 * help URL and the pro label. Image tools check is_mem first: members go through a Dexter
 * permission check and then a gallery picker, and non-members are sent to SubscriptionActivity.
 * The picked image returns through one of four ActivityResultLaunchers, and each one turns the Uri
 * into a file path and opens its own editor screen with that path as an extra. Post creation is
 * also open to non-members whose cached balance covers the configured cost, after a confirmation
 * dialog.
 */
package com.welretro.likebyhashtags.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Click handlers, permission listeners, picker results and Retrofit callbacks all read and write
 * the fields below. All of them run on the main thread, so no locking is needed between them.
 */
public class ToolsActivity extends AppCompatActivity {

    /**
     * Switched by getUsrInfo between the upgrade text and the manage text, depending on the
     * membership flag the server returns.
     */
    TextView pro_text_tv;
    /**
     * Set to "imgEdit" before the edit and text-removal pickers open, and to "imgCollage" in
     * onDestroy.
     */
    String chooseAction = "";
    FloatingActionButton tools_help_fb;
    TextView app_cre_main;
    /**
     * Path and Uri of the most recently picked image. Every launcher overwrites both, so they
     * always belong to whichever picker returned last.
     */
    public String mSelectedImagePath;
    public Uri mSelectedImageUri;
    CardView imgEdit, bgRemove, hashtag_post,bgReplace, textRemove, title_image, bioGen;
    LinearLayout app_cre_more;
    /**
     * Built in onCreate as non-cancellable, so the user cannot dismiss it while a user-info
     * request is in flight. getUsrInfo shows it, and both Retrofit callbacks dismiss it.
     */
    KProgressHUD kProgressHUD;
    /**
     * Stays 0 until a getUsrInfo reply copies response_data.is_mem into it. Only the value 1
     * unlocks the member tools. A tap that arrives before the first reply is therefore handled as
     * a non-member tap and goes to SubscriptionActivity.
     */
    int is_mem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tools);

        // The spinner dims the screen to half and blocks the back button from hiding it, so the
        // user waits for the user-info reply.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        tools_help_fb = findViewById(R.id.tools_help_fb);
        pro_text_tv = findViewById(R.id.pro_text_tv);
        app_cre_main = findViewById(R.id.app_cre_main);
        // Seeds the credit label from the cached "app_lcredits" value, with "0" as the default, so
        // a number shows before the server reply replaces it.
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
        imgEdit = findViewById(R.id.imgEdit);
        app_cre_more  = findViewById(R.id.app_cre_more);
        app_cre_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ToolsActivity.this, ActivityStrNew.class));
            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Members get the permission check and picker. Any other value of is_mem opens the
                // subscription screen instead.
                if (is_mem == 1) {

                    // This default pair is used only below Android 10 (API 29), where both read
                    // and write storage access are requested.
                    String[] requiredPermissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };

                    // From API 33 on, image access needs READ_MEDIA_IMAGES. API 29 to 32 need only
                    // read access. For example, on API 31 the array becomes just
                    // READ_EXTERNAL_STORAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        requiredPermissions = new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                        };
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requiredPermissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                    }


                    // Dexter asks for whichever listed permissions are not yet held and reports
                    // them together. onSameThread delivers the listener on this main thread, so
                    // the launcher can be started straight from the callback.
                    Dexter.withContext(ToolsActivity.this)
                            .withPermissions(requiredPermissions)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // The picker opens only when every permission in the array is
                                    // granted. With any denial, the method returns and nothing
                                    // further happens on this tap.
                                    if (report.areAllPermissionsGranted()) {
                                        chooseAction = "imgEdit";
                                        // A gallery pick limited to images, wrapped in a chooser.
                                        // The result arrives in PhotoPicGal, which opens
                                        // ReimagineActivity.
                                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                        pickIntent.setType("image/*");
                                        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                                        PhotoPicGal.launch(Intent.createChooser(pickIntent, "Select Picture"));
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continuing the token without showing a rationale makes the
                                    // system permission prompt appear right away.
                                    token.continuePermissionRequest();
                                }

                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    Log.e("onPermissionDenied",response.toString());
                                }
                            }).withErrorListener(error -> {
                                // Dexter reports errors in the request itself here, separately
                                // from a user's denial.
                                Toast.makeText(ToolsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                            })
                            .onSameThread()
                            .check();
                }
                else {
                    startActivity(new Intent(ToolsActivity.this, SubscriptionActivity.class));
                }
            }
        });

        // The card with id imgCollage drives the text-removal flow. It uses the same membership
        // gate and permission choice, and its result goes to TextPicGal and then
        // TextRemoveImageActivity.
        textRemove = findViewById(R.id.imgCollage);

        textRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (is_mem == 1) {

                    String[] requiredPermissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };

                    // Same API-level choice as the edit card: API 33+ media images, API 29–32
                    // read-only storage, older both storage permissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        requiredPermissions = new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                        };
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requiredPermissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                    }


                    Dexter.withContext(ToolsActivity.this)
                            .withPermissions(requiredPermissions)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        chooseAction = "imgEdit";
                                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                        pickIntent.setType("image/*");
                                        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                                        // Sends the chooser through TextPicGal rather than
                                        // PhotoPicGal, so the returned image lands in the
                                        // text-removal screen.
                                        TextPicGal.launch(Intent.createChooser(pickIntent, "Select Picture"));

                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }

                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                    Log.e("onPermissionDenied",response.toString());
                                }
                            }).withErrorListener(error -> {
                                Toast.makeText(ToolsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                            })
                            .onSameThread()
                            .check();
                }
                else {
                    startActivity(new Intent(ToolsActivity.this, SubscriptionActivity.class));
                }
            }
        });

        bgReplace = findViewById(R.id.imgGen);

        bgReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Background replace is member-only, but no permission check or picker runs here.
                // BackReplace is opened directly.
                if(is_mem == 1) {
                    startActivity(new Intent(ToolsActivity.this, BackReplace.class));
                }
                else {
                    startActivity(new Intent(ToolsActivity.this, SubscriptionActivity.class));
                }
            }
        });

        bgRemove = findViewById(R.id.bgRemove);

        bgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same gate and permission selection as the other image cards. The picked image
                // goes through bgRemoveGal to BackgroundRemove.
                if (is_mem == 1) {
                    String[] requiredPermissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        requiredPermissions = new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                        };
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requiredPermissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                        };
                    }

                    Dexter.withContext(ToolsActivity.this)
                            .withPermissions(requiredPermissions)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                                        pickIntent.setType("image/*");
                                        String[] mimeType = {"image/*"};
                                        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType);
                                        // Result handled by bgRemoveGal, which forwards the path
                                        // and file name to BackgroundRemove.
                                        bgRemoveGal.launch(Intent.createChooser(pickIntent, "Select Image"));
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(error -> {
                                Toast.makeText(ToolsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                            })
                            .onSameThread()
                            .check();
                }
                else {
                    startActivity(new Intent(ToolsActivity.this, SubscriptionActivity.class));
                }
            }
        });

        hashtag_post = findViewById(R.id.hashtag_post);

        hashtag_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hashtag, bio and caption generators have no membership or credit check in
                // this class, so they always open.
                startActivity(new Intent(ToolsActivity.this, HashtagGenarateActivity.class));
            }
        });

        bioGen = findViewById(R.id.bioGen);

        bioGen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ToolsActivity.this, BioGenarateAi.class));
            }
        });

        title_image = findViewById(R.id.title_image);

        title_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ToolsActivity.this, CaptionGenActivity.class));
            }
        });

        // Always opens the subscription screen, whatever is_mem is. getUsrInfo only changes the
        // label text shown in this area.
        findViewById(R.id.proLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ToolsActivity.this, SubscriptionActivity.class));
            }
        });


        findViewById(R.id.createPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the balance that getUsrInfo last stored from l_cons, defaulting to "0"
                // when nothing has been cached yet.
                int l_credits = Integer.parseInt(StAppData.getString("app_lcredits", "0"));
                // needed stays 0 when app_tags_coins has no "create_post_img" entry or getInt
                // fails on it. In that case any balance of zero or more passes the check below.
                int needed = 0;
                if(AppConData.app_tags_coins.has("create_post_img")) {
                    try {
                        needed = AppConData.app_tags_coins.getInt("create_post_img");
                    } catch (Exception e) {}
                }

                // Members pass regardless of balance. For a non-member with balance 5 and cost 3,
                // 5 >= 3 passes and the dialog follows. With balance 2, 2 >= 3 fails and the toast
                // reports that 3 credits are needed.
                if(is_mem == 1 || l_credits >= needed) {

                    // Only non-members are asked to confirm the credit cost. Members go straight
                    // to createPost.
                    if(is_mem == 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ToolsActivity.this);
                        builder.setMessage(needed + " Credits will be deducted, Continue?");
                        builder.setTitle("Warning");
                        // Not cancellable, so the dialog can only be closed through CANCEL or OK.
                        builder.setCancelable(false);
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OK continues to the permission check and picker. This dialog
                                // changes no stored balance itself.
                                createPost();
                            }
                        });
                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                    else {
                        createPost();
                    }
                }
                else {
                    // Shows the cost taken from app_tags_coins, or 0 when it is not configured.
                    Toast.makeText(ToolsActivity.this, "You need "+needed+" Credits or Pro Membership", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tools_help_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tools_help is the URL from the last successful getUsrInfo reply. The button is
                // visible only when that string is not blank.
                AppWebSetActivity.startSetWeb(ToolsActivity.this, AppConData.tools_help, "Tools Guide");
            }
        });

    }

    /**
     * Runs only after the membership or credit check in the createPost click handler. It uses the
     * same API-level permission choice, and its picker result goes to PostPicGal and then
     * CreatePostActivity.
     */
    private void createPost() {
        String[] requiredPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // API 33+ asks for READ_MEDIA_IMAGES, API 29–32 for read storage only, and older versions
        // for both read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            requiredPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requiredPermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }


        Dexter.withContext(ToolsActivity.this)
                .withPermissions(requiredPermissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If any permission is denied, no picker opens and the confirmed post flow
                        // stops here.
                        if (report.areAllPermissionsGranted()) {
                            Intent pickIntent = new Intent(Intent.ACTION_PICK);
                            pickIntent.setType("image/*");
                            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                            PostPicGal.launch(Intent.createChooser(pickIntent, "Select Picture"));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).withErrorListener(error -> {
                    Toast.makeText(ToolsActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                })
                .onSameThread()
                .check();

    }

    /**
     * Also runs on the first display after onCreate. It runs again whenever the user comes back
     * from another screen such as SubscriptionActivity, so membership and balance changes made
     * there are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getUsrInfo();
    }

    /**
     * Builds the request payload, checks connectivity, shows the spinner and fetches user info
     * asynchronously. Its reply updates is_mem, app_is_pro, tools_help, the credit label, the
     * cached balance and the two views that depend on them.
     */
    public void getUsrInfo() {

        AppReqInt apiService = AppReqClass.getClient().create(AppReqInt.class);
        // The stored device id goes to SecHelp.addToPost, and the payload string sent to the
        // server is then read back from SecHelp.fetchPost.
        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        String unc_data = SecHelp.fetchPost();

        // The payload is built before this check. With no connection the method returns early: the
        // spinner is never shown, and is_mem and the labels keep their previous values.
        if(! AppConData.appConnected()) {
            Toast.makeText(ToolsActivity.this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        kProgressHUD.show();

        // enqueue runs the call off the main thread. Retrofit on Android delivers both callbacks
        // on the main thread, so the views below are updated directly.
        apiService.getUserInfo(unc_data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissing first means the spinner disappears on every path that follows,
                // including the swallowed exceptions below.
                kProgressHUD.dismiss();

                if (response.isSuccessful()) {
                    String response_str = "";
                    // The body is read as a string, decrypted by SecHelpClass, decoded as UTF-8
                    // and parsed as JSON. Any exception in these steps or in the key lookups is
                    // swallowed, and values assigned before the failing step keep their new
                    // contents. For example, a missing tools_help key leaves is_mem updated but
                    // the labels unchanged.
                    try {
                        response_str = response.body().string();
                        SecHelpClass secHelpClass = new SecHelpClass();
                        byte[] decoded = secHelpClass.decrypt(response_str);
                        String decoded_str = new String(decoded, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(decoded_str);
                        // Only response_status 1 updates anything. Any other status leaves every
                        // field and view as it was, with no message.
                        if (jsonObject.getInt("response_status") == 1) {
                            is_mem = jsonObject.getJSONObject("response_data").getInt("is_mem");

                            // Copies the flag into AppConData so code outside this activity can
                            // read the same membership value.
                            AppConData.app_is_pro = is_mem;
                            AppConData.tools_help = jsonObject.getJSONObject("response_data").getString("tools_help");
                            app_cre_main.setText(jsonObject.getJSONObject("response_data").getString("l_cons"));
                            // Saves l_cons under "app_lcredits", the key that the createPost
                            // handler and the next onCreate read the balance from.
                            StAppData.putValue("app_lcredits", jsonObject.getJSONObject("response_data").getString("l_cons"));
                            StAppData.save();

                            // Trimming first means a tools_help value of only spaces also hides
                            // the help button.
                            if(!AppConData.tools_help.trim().equals("")) {
                                tools_help_fb.setVisibility(View.VISIBLE);
                            }
                            else {
                                tools_help_fb.setVisibility(View.GONE);
                            }

                            if(is_mem == 1) {
                                pro_text_tv.setText("Manage/Upgrade Membership");
                            }
                            else {
                                pro_text_tv.setText("Pro - Get Unlimited Access");
                            }
                        }
                    } catch (Exception ignored) {}
                } else {
                    // Non-2xx replies leave all state untouched and only show a message: one for
                    // 500, one for 404, and a generic one for every other code.
                    int statusCode = response.code();
                    switch (statusCode) {
                        case 500:
                            Toast.makeText(ToolsActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                            break;
                        case 404:
                            Toast.makeText(ToolsActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(ToolsActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                kProgressHUD.dismiss();
                // An IOException means the request failed at the network level. Any other
                // throwable gets the generic message instead.
                if (t instanceof IOException) {
                    Toast.makeText(ToolsActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ToolsActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * All four launchers are registered as field initializers, which run during construction
     * before onCreate. registerForActivityResult must be called before the activity is started, so
     * registering from a click handler would throw IllegalStateException.
     */
    ActivityResultLauncher<Intent> PhotoPicGal = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled pick, or an OK result without a data Intent, is ignored silently. Only a
            // returned Intent with a null Uri shows "Please try again".
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent imageReturnedIntent = result.getData();
                if (imageReturnedIntent != null) {
                    mSelectedImageUri = imageReturnedIntent.getData();
                    if (mSelectedImageUri != null) {
                        // The content Uri is turned into a file path by AppConData.
                        // ReimagineActivity receives that path under "background_remove" and the
                        // name from getFileNameFromUri under "img_name".
                        mSelectedImagePath = AppConData.convertMediaUriToPath(ToolsActivity.this, mSelectedImageUri);
                        Intent objEditImage = new Intent(ToolsActivity.this, ReimagineActivity.class);
                        objEditImage.putExtra("background_remove", mSelectedImagePath);
                        objEditImage.putExtra("img_name", AppConData.getFileNameFromUri(ToolsActivity.this, mSelectedImageUri));
                        startActivity(objEditImage);
                    } else {
                        Toast.makeText(ToolsActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    });

    /**
     * Handles picks from the text-removal card in the same way as PhotoPicGal, with the same two
     * extras, but opens TextRemoveImageActivity.
     */
    ActivityResultLauncher<Intent> TextPicGal = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent imageReturnedIntent = result.getData();
                if (imageReturnedIntent != null) {
                    mSelectedImageUri = imageReturnedIntent.getData();
                    if (mSelectedImageUri != null) {
                        mSelectedImagePath = AppConData.convertMediaUriToPath(ToolsActivity.this, mSelectedImageUri);
                        Intent objEditImage = new Intent(ToolsActivity.this, TextRemoveImageActivity.class);
                        objEditImage.putExtra("background_remove", mSelectedImagePath);
                        objEditImage.putExtra("img_name", AppConData.getFileNameFromUri(ToolsActivity.this, mSelectedImageUri));
                        startActivity(objEditImage);
                    } else {
                        Toast.makeText(ToolsActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    });

    /**
     * For posts, the path goes under "post_image" and the Uri string under "post_image_uri". No
     * file name is passed, unlike the other three launchers.
     */
    ActivityResultLauncher<Intent> PostPicGal = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent imageReturnedIntent = result.getData();
                if (imageReturnedIntent != null) {
                    mSelectedImageUri = imageReturnedIntent.getData();
                    if (mSelectedImageUri != null) {
                        mSelectedImagePath = AppConData.convertMediaUriToPath(ToolsActivity.this, mSelectedImageUri);
                        Intent objEditImage = new Intent(ToolsActivity.this, CreatePostActivity.class);
                        objEditImage.putExtra("post_image", mSelectedImagePath);
                        objEditImage.putExtra("post_image_uri", mSelectedImageUri.toString());
                        startActivity(objEditImage);
                    } else {
                        Toast.makeText(ToolsActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    });

    /**
     * Result of the bgRemove picker. It passes the path and file name under the same keys as
     * PhotoPicGal and opens BackgroundRemove.
     */
    ActivityResultLauncher<Intent> bgRemoveGal = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent imageReturnedIntent = result.getData();
                if (imageReturnedIntent != null) {
                    mSelectedImageUri = imageReturnedIntent.getData();
                    if (mSelectedImageUri != null) {
                        mSelectedImagePath = AppConData.convertMediaUriToPath(ToolsActivity.this, mSelectedImageUri);
                        Intent objEditImage = new Intent(ToolsActivity.this, BackgroundRemove.class);
                        objEditImage.putExtra("background_remove", mSelectedImagePath);
                        objEditImage.putExtra("img_name", AppConData.getFileNameFromUri(ToolsActivity.this, mSelectedImageUri));
                        startActivity(objEditImage);
                    } else {
                        Toast.makeText(ToolsActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    });

    /**
     * Sets chooseAction to "imgCollage" while the activity is being destroyed, before the
     * superclass teardown runs.
     */
    @Override
    protected void onDestroy() {

        chooseAction = "imgCollage";

        super.onDestroy();
    }

}
