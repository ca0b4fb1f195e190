/*
 * Lets the user get generated hashtags either from a picked image or from a typed description, and
 * charges credits unless the user is marked pro. The button handler takes the image path when
 * bitImg is set and the text path otherwise. For non-pro users it first compares the stored credit
 * balance with a per-query cost from AppConData.app_tags_coins and asks for confirmation.
 * uploadImg sends the image as a multipart request, while textHashGen sends only the post string.
 * Both decrypt the reply, show the hashtags through onUpdatePoint, and store the returned
 * membership flag and balance, which onResume shows again. kProgressHUD, assigned in onCreate, is
 * the shared busy indicator.
 */
package com.welretro.likebyhashtags.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.FileUtils;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashtagGenarateActivity extends AppCompatActivity {
    /**
     * The compressed picked image, or null when none is chosen. The button handler uses null
     * versus non-null to choose between the text and image paths, and onUpdatePoint resets it to
     * null after a successful request.
     */
    Bitmap bitImg = null;
    ImageView imageView,tool_sec_acc;
    EditText topic_info;
    FancyButton btn_gen_hash;
    CardView imgUpHash;
    /**
     * Called only after a reply with response_status 1 from either request. It clears the image,
     * the placeholder and the topic so the next tap starts from nothing, then hands the hashtag
     * array to AppConData.showAiTextResult.
     */
    private void onUpdatePoint(JSONArray resultText) {
        bitImg = null;
        imageView.setImageDrawable(ContextCompat.getDrawable(HashtagGenarateActivity.this, R.drawable.post));
        topic_info.setText("");
        AppConData.showAiTextResult(HashtagGenarateActivity.this,resultText);
    }

    /**
     * Both fields are set only by the picker callback below. The path comes from
     * AppConData.convertMediaUriToPath and is the input to FileUtils.getCompressedBitmap.
     */
    public Uri mSelectedImageUri;
    public String mSelectedImagePath;
    /**
     * Registered in a field initializer so the launcher exists before the activity is started;
     * AndroidX requires registration before the lifecycle reaches STARTED.
     */
    ActivityResultLauncher<Intent> hashImg = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled picker, or one that returns no Intent, falls through with no
                    // message and leaves the previous image in place.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            mSelectedImageUri = intent.getData();
                            if (mSelectedImageUri != null) {
                                // kProgressHUD is assigned in onCreate, which always runs before
                                // any picker result arrives. It is shown before the load, since a
                                // failed load (a null bitmap) is reported at once.
                                kProgressHUD.show();
                                mSelectedImagePath = AppConData.convertMediaUriToPath(HashtagGenarateActivity.this,mSelectedImageUri);
                                // bitImg is assigned before the display load starts. The button
                                // handler therefore sees an image as chosen as soon as this
                                // returns a bitmap, whatever Glide later reports.
                                bitImg = FileUtils.getCompressedBitmap(mSelectedImagePath);
                                // Glide is used here only to show the preview. The bitmap that is
                                // uploaded stays in bitImg, not the resource Glide delivers.
                                Glide.with(HashtagGenarateActivity.this)
                                        .asBitmap()
                                        .load(bitImg)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                kProgressHUD.dismiss();
                                                imageView.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                kProgressHUD.dismiss();
                                                Toast.makeText(HashtagGenarateActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                            }

                                            // No placeholder is set, so clearing the target leaves
                                            // the image view as it is.
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                        });

                            } else {
                                Toast.makeText(HashtagGenarateActivity.this, "Please try again", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }
            }
    );
    TextView app_cre_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_genarate);
        app_cre_main=findViewById(R.id.app_cre_main);
        topic_info=findViewById(R.id.topic_info);
        tool_sec_acc=findViewById(R.id.tool_sec_acc);
        imageView = findViewById(R.id.selectedImg);

        btn_gen_hash = findViewById(R.id.btn_gen_hash);
        btn_gen_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or whitespace-only topic is refused only when no image is chosen. When
                // an image is chosen the topic is ignored, because uploadImg does not send it.
                if (bitImg==null && Objects.requireNonNull(topic_info.getText()).toString().trim().equals("")){
                    Toast.makeText(HashtagGenarateActivity.this, "Describe your post", Toast.LENGTH_SHORT).show();
                }else {
                // The balance is kept as a string under "app_lcredits". The response handlers
                // write it from the "coins" field, and it defaults to 0 before any reply. The cost
                // check below is local; the new balance comes back from the server.
                int lCred=Integer.parseInt(StAppData.getString("app_lcredits","0"));
                if (bitImg != null ) {
                    // A pro user (app_is_pro == 1) skips the cost lookup and the dialog and
                    // uploads at once.
                    if (AppConData.app_is_pro==1){
                        uploadImg("hashtag_img");
                    }else {
                        // If the cost table has no "hashtag_img" entry, the tap does nothing and
                        // shows no message. For example, with a cost of 5, a balance of 3 gives
                        // "You need 5 Credits or Pro Membership", while a balance of 5 or more
                        // opens the dialog.
                        if (AppConData.app_tags_coins.has("hashtag_img")) {
                            try {
                                int reCr = AppConData.app_tags_coins.getInt("hashtag_img");
                                if (lCred >= reCr) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HashtagGenarateActivity.this);
                                    builder.setMessage(reCr + " Credits will be deducted, Continue?");
                                    builder.setTitle("Warning");
                                    // The dialog cannot be cancelled from outside, so only CANCEL
                                    // or OK closes it. OK relies on the default dismissal of
                                    // AlertDialog buttons.
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("CANCEL",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    uploadImg("hashtag_img");
                                                }
                                            });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else {
                                    String rMsg = "You need " + reCr + " Credits or Pro Membership";
                                    Toast.makeText(HashtagGenarateActivity.this, rMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }else {
                    // Mirrors the image branch but uses the cost key "hashtag_text" and calls
                    // textHashGen with the current topic.
                    if (AppConData.app_is_pro==1){
                        textHashGen(topic_info.getText().toString());
                    }else {
                        if (AppConData.app_tags_coins.has("hashtag_text")) {
                            try {
                                int reCr = AppConData.app_tags_coins.getInt("hashtag_text");
                                if (lCred >= reCr) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HashtagGenarateActivity.this);
                                    builder.setMessage(reCr + " Credits will be deducted, Continue?");
                                    builder.setTitle("Warning");
                                    builder.setCancelable(false);
                                    builder.setNegativeButton("CANCEL",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    textHashGen(topic_info.getText().toString());
                                                }
                                            });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } else {
                                    String rMsg = "You need " + reCr + " Credits or Pro Membership";
                                    Toast.makeText(HashtagGenarateActivity.this, rMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

            }
            }
        });
        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();

            }
        });
        // The HUD is built before any listener can fire, because the picker callback and both
        // requests call show and dismiss on it. Making it non-cancellable keeps the user from
        // dismissing it while a request is running.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        imgUpHash=findViewById(R.id.imgUpHash);
        imgUpHash.setOnClickListener(v -> {
            // Below API 29 both storage permissions are requested. From API 29 to 32 only the read
            // permission is requested, and from API 33 READ_MEDIA_IMAGES replaces both.
            String[] permission = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};

            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

            }

            Dexter.withContext(HashtagGenarateActivity.this)
                    .withPermissions(permission)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            // If any permission is denied, the picker is not opened and no message
                            // is shown.
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                // The image MIME filter is set both as the type and as
                                // EXTRA_MIME_TYPES. The chooser wrapper lets the user pick which
                                // app handles ACTION_PICK.
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                                hashImg.launch(Intent.createChooser(intent, "Select picture"));

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // No custom rationale is shown; the request goes straight on to the
                            // system prompt.
                            permissionToken.continuePermissionRequest();
                        }
                    }).withErrorListener(dexterError -> {
                Toast.makeText(HashtagGenarateActivity.this, "Error occurred!", Toast.LENGTH_SHORT).show();
            }).onSameThread().check();
        });
        // This finds the same tool_sec_acc view again. Because setOnClickListener replaces the
        // earlier listener, the back icon calls onBackPressed rather than the finish() set above.
        findViewById(R.id.tool_sec_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


    }

    /**
     * Declared after onCreate but assigned there. Every use below assumes onCreate has already
     * run.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance whenever the screen returns to the foreground, for example after
        // SubscriptionActivity closes.
        app_cre_main.setText(StAppData.getString("app_lcredits","0"));
    }

    /**
     * query is sent as the "query" field. Steps: add fields to SecHelp, fetchPost, re-encode
     * the bitmap, check its size, then send the multipart upload.
     */
    public void uploadImg(String query) {
        // Each path out of this method dismisses the HUD: the compress error, the size check,
        // onResponse and onFailure.
        kProgressHUD.show();
        AppReqInt apiService = AppReqClass.getClient().create(AppReqInt.class);
        // Only the device id and the query are added here. Unlike textHashGen, no topic field is
        // sent, and there is no connectivity check before the request.
        SecHelp.addToPost("device_id",StAppData.getString("app_device", ""));
        SecHelp.addToPost("query",query);
        String f_post_data = SecHelp.fetchPost();
        File imgFile;
        // The cache file has a fixed name, so each upload overwrites the last one.
        File tempFile = new File(this.getCacheDir(), "temp.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            // Encodes at JPEG quality 50. bitImg is non-null here because both callers in the
            // button handler run only when bitImg != null.
            bitImg.compress(Bitmap.CompressFormat.JPEG, 50 , fos);
            fos.close();
        } catch (IOException e) {
            kProgressHUD.dismiss();
            Toast.makeText(HashtagGenarateActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
            return;
        }
        imgFile = FileUtils.getFile(HashtagGenarateActivity.this, Uri.fromFile(tempFile));
        Log.e("file_size",""+imgFile.length());
        // The limit is on the encoded JPEG size in bytes. For example, a 320,000-byte file gets
        // "Too large image" and sends nothing, while exactly 300,000 bytes passes.
        if (imgFile.length() > 300000){
            kProgressHUD.dismiss();
            Toast.makeText(HashtagGenarateActivity.this,"Too large image",Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imgFile);

        MultipartBody.Part img =
                MultipartBody.Part.createFormData("img", imgFile.getName(), requestFile);
        // The string from SecHelp.fetchPost goes out as a form-typed part named "info", next to
        // the "img" file part.
        RequestBody infoBody = RequestBody.create(MultipartBody.FORM, f_post_data);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("info", infoBody);
        Call<ResponseBody> postBack = apiService.getAIResponse(map,img);
        postBack.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                kProgressHUD.dismiss();
                // The temp file is deleted on both a response and a failure, once the request no
                // longer needs it.
                imgFile.delete();
                if (response.isSuccessful()) {
                    // Any exception while reading, decrypting or parsing gets the generic
                    // message.
                    try{
                        // A null body makes requireNonNull throw, and the catch below turns that
                        // into the generic message.
                        String encryptedBody = Objects.requireNonNull(response.body()).string();
                        SecHelpClass secHelpClass = new SecHelpClass();
                        // The decrypted bytes must be UTF-8 JSON. On success, response_data is an
                        // object with text, is_mem and coins; on any other status it is a plain
                        // string.
                        byte[] decryptedByte = secHelpClass.decrypt(encryptedBody);
                        String decryptedString = new String(decryptedByte, StandardCharsets.UTF_8);
                        JSONObject ObjController = new JSONObject(decryptedString);
                        int g_response_status = ObjController.getInt("response_status");
                        if (g_response_status==1){
                            JSONArray resultText = ObjController.getJSONObject("response_data").getJSONArray("text");
                            // Runs before the credit fields are read. The inputs are therefore
                            // cleared even if a later field is missing and its exception is
                            // caught.
                            onUpdatePoint(resultText);
                            // Storing is_mem in the shared static flag decides whether the next
                            // tap asks for credits.
                            AppConData.app_is_pro=ObjController.getJSONObject("response_data").getInt("is_mem");
                            StAppData.putValue("app_lcredits",ObjController.getJSONObject("response_data").getString("coins"));
                            StAppData.save();
                            app_cre_main.setText(ObjController.getJSONObject("response_data").getString("coins"));
                        }else {
                            String g_response_data = ObjController.getString("response_data");
                            // "no_subscription" marks the user non-pro and opens
                            // SubscriptionActivity. Any other string is shown to the user as it
                            // is.
                            if (g_response_data.equals("no_subscription")){
                                AppConData.app_is_pro=0;
                                Intent intent=new Intent(HashtagGenarateActivity.this, SubscriptionActivity.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(HashtagGenarateActivity.this,g_response_data, Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e){
                        Toast.makeText(HashtagGenarateActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only 404 and 500 get their own messages; every other non-2xx code gets the
                    // generic one.
                    if (response.code() == 404){
                        Toast.makeText(HashtagGenarateActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();

                    }else if (response.code() == 500){
                        Toast.makeText(HashtagGenarateActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();

                    }else {
                        Toast.makeText(HashtagGenarateActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();

                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                kProgressHUD.dismiss();
                imgFile.delete();
                // Retrofit reports network problems as IOException. Any other Throwable, such as a
                // failure to build the request or read the response, gets the generic message.
                if (t instanceof IOException) {
                    Toast.makeText(HashtagGenarateActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HashtagGenarateActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Unlike uploadImg, this sends the topic and no file. It checks connectivity before showing
     * the HUD and uses the single-string getAIResponse overload. The reply is handled the same way
     * in both.
     */
    private void textHashGen(String topic) {
        AppReqInt apiService = AppReqClass.getClient().create(AppReqInt.class);
        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("topic",topic);
        SecHelp.addToPost("query","hashtag_text");

        String f_post_data = SecHelp.fetchPost();
        // The fields are added and fetchPost is called before this check, so they are built even
        // when offline.
        if(!AppConData.appConnected()){
            Toast.makeText(HashtagGenarateActivity.this,"Please check your Internet Connection",Toast.LENGTH_LONG).show();
            return;
        }
        kProgressHUD.show();
        Call<ResponseBody> postBack = apiService.getAIResponse(f_post_data);

        postBack.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                kProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    try{
                        String encryptedBody = Objects.requireNonNull(response.body()).string();
                        SecHelpClass secHelpClass = new SecHelpClass();
                        byte[] decryptedByte = secHelpClass.decrypt(encryptedBody);
                        String decryptedString = new String(decryptedByte, StandardCharsets.UTF_8);
                        JSONObject ObjController = new JSONObject(decryptedString);
                        int g_response_status = ObjController.getInt("response_status");
                        if (g_response_status==1){
                            // As in uploadImg, onUpdatePoint runs before the credit fields are
                            // read, so the inputs are cleared even if is_mem or coins is missing.
                            JSONArray resultText = ObjController.getJSONObject("response_data").getJSONArray("text");
                            onUpdatePoint(resultText);
                            AppConData.app_is_pro=ObjController.getJSONObject("response_data").getInt("is_mem");
                            StAppData.putValue("app_lcredits",ObjController.getJSONObject("response_data").getString("coins"));
                            StAppData.save();
                            app_cre_main.setText(ObjController.getJSONObject("response_data").getString("coins"));
                        }else {
                            String g_response_data = ObjController.getString("response_data");
                            if (g_response_data.equals("no_subscription")){
                                AppConData.app_is_pro=0;
                                Intent intent=new Intent(HashtagGenarateActivity.this, SubscriptionActivity.class);
                                startActivity(intent);
                            }else {
                                Toast.makeText(HashtagGenarateActivity.this,g_response_data, Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(HashtagGenarateActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (response.code() == 404){
                        Toast.makeText(HashtagGenarateActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();

                    }else if (response.code() == 500){
                        Toast.makeText(HashtagGenarateActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();

                    }else {
                        Toast.makeText(HashtagGenarateActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();

                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                kProgressHUD.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(HashtagGenarateActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HashtagGenarateActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();

                }

            }
        });
    }
}
