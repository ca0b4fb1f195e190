/*
 * Asks a server to write post text for an image and shows the text it returns. On start it
 * compresses the image named in the intent extras into bitImg and uploads it as soon as Glide has
 * shown the preview, with no credit check on that path. The post button asks for storage
 * permission and opens a picker. A picked image replaces bitImg, is checked against the stored
 * credits and the cost in AppConData.app_tags_coins, and is uploaded after a confirmation dialog
 * for non-pro users. uploadImg writes bitImg to a cache JPEG, posts it with an encoded info part,
 * decrypts the JSON reply, shows the first text entry and stores the new credit balance.
 */
package com.welretro.likebyhashtags.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreatePostActivity extends AppCompatActivity {

    KProgressHUD kProgressHUD;
    ImageView imgUpCap;
    CardView imgUpPost;
    ImageView idIVPost;
    TextView idTVPostDesc;
    TextView app_cre_main;
    /**
     * Path taken from the "post_image" extra; it feeds both the compressed upload bitmap and the
     * preview.
     */
    String imgPath;
    public String mSelectedImagePath;
    public Uri mSelectedImageUri;
    /**
     * First text entry from the most recent successful reply.
     */
    String postCont;
    /**
     * Compressed bitmap that uploadImg writes out. It is set to null after a successful reply, so
     * it must be set again by a new pick before the next upload.
     */
    Bitmap bitImg = null;

     /**
      * Registered as a field initializer so the launcher exists before the activity starts, which
      * registerForActivityResult requires.
      */
     ActivityResultLauncher<Intent> PostPicGal = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled pick or a missing result intent does nothing; the retry message appears
            // only when the result carries no URI.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    mSelectedImageUri = data.getData();
                    if (mSelectedImageUri != null) {
                        // The URI is turned into a file path, then compressed; Glide previews the
                        // compressed bitmap, not the original file.
                        mSelectedImagePath = AppConData.convertMediaUriToPath(CreatePostActivity.this, mSelectedImageUri);
                        bitImg = FileUtils.getCompressedBitmap(mSelectedImagePath);
                        Glide.with(CreatePostActivity.this).asBitmap().
                                fitCenter().load(bitImg).into(
                                        new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                                idIVPost.setImageBitmap(resource);
                                                // Placeholder shown while the request runs; the
                                                // reply text replaces it.
                                                idTVPostDesc.setText("*****");
                                                int credits;
                                                int credit_req;
                                                // The balance is kept as a string in StAppData and
                                                // defaults to "0".
                                                credits = Integer.parseInt(StAppData.getString("app_lcredits", "0"));
                                                // If no cost is configured under "create_post_img",
                                                // the picked image is only previewed and nothing is
                                                // uploaded.
                                                if (AppConData.app_tags_coins.has("create_post_img")) {
                                                    try {
                                                        credit_req = AppConData.app_tags_coins.getInt("create_post_img");

                                                        // Example: with 5 credits and a cost of 3, a non-pro
                                                        // user gets a dialog saying "3 Credits will be
                                                        // deducted". With 2 credits and a cost of 3, the
                                                        // toast says "You need 3 Credits or Pro Membership".
                                                        // Pro users upload without a dialog.
                                                        if (AppConData.app_is_pro == 1 || credits >= credit_req) {
                                                            if (AppConData.app_is_pro == 0) {
                                                                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(CreatePostActivity.this);
                                                                alertDialogBuilder1.setMessage(credit_req + " Credits will be deducted, Continue?");
                                                                alertDialogBuilder1.setTitle("Warning");
                                                                alertDialogBuilder1.setCancelable(false);
                                                                alertDialogBuilder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        dialogInterface.dismiss();
                                                                    }
                                                                });
                                                                alertDialogBuilder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                                        uploadImg("create_post_img");
                                                                    }
                                                                });
                                                                AlertDialog alertDialog1 = alertDialogBuilder1.create();
                                                                alertDialog1.show();
                                                            } else {
                                                                uploadImg("create_post_img");
                                                            }
                                                        } else {
                                                            Toast.makeText(CreatePostActivity.this, "You need " + credit_req + " Credits or Pro Membership", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadCleared(Drawable placeholder) {
                                            }
                                        }
                                );
                    } else {
                        Toast.makeText(CreatePostActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        app_cre_main = findViewById(R.id.app_cre_main);
        idIVPost = findViewById(R.id.idIVPost);
        idTVPostDesc = findViewById(R.id.idTVPostDesc);
        registerForContextMenu(idTVPostDesc);

        // Built once and reused by every upload. It cannot be cancelled, so it stays until a
        // response or failure callback dismisses it.
        kProgressHUD = KProgressHUD.create(CreatePostActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // The launching intent must carry the "post_image" path and the "post_image_uri" string.
        Bundle extras = getIntent().getExtras();
        imgPath = extras.getString("post_image");
        mSelectedImageUri = Uri.parse(extras.getString("post_image_uri"));
        bitImg = FileUtils.getCompressedBitmap(imgPath);
        // The preview keeps the original width at a height of 300. The first upload starts only
        // from onResourceReady, so a preview that never loads never uploads.
        Glide.with(this).asBitmap().
                override(SIZE_ORIGINAL, 300).load(imgPath).
                into(
                        new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                idIVPost.setImageBitmap(resource);
                                uploadImg("create_post_img");
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        }
                );


        imgUpCap = findViewById(R.id.imgUpCap);
        imgUpCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-empty text is copied, so an untouched description copies nothing.
                String txtDescription = idTVPostDesc.getText().toString().trim();
                if (!txtDescription.equalsIgnoreCase("")) {
                    AppConData.CopyText(txtDescription, CreatePostActivity.this);
                }
            }
        });

        imgUpPost = findViewById(R.id.imgUpPost);
        imgUpPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses permissions by API level: API 33 and up asks for READ_MEDIA_IMAGES, API
                // 29 to 32 asks for READ_EXTERNAL_STORAGE alone, and anything lower asks for both
                // read and write storage.
                String[] requiredPermissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requiredPermissions = new String[]{READ_MEDIA_IMAGES};
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requiredPermissions = new String[]{READ_EXTERNAL_STORAGE};
                }
                // onSameThread delivers the listener calls on the calling UI thread, so they can
                // launch the picker and show toasts directly.
                Dexter.withContext(CreatePostActivity.this)
                        .withPermissions(requiredPermissions)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                // If any permission is refused, the tap ends without a message.
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                                    PostPicGal.launch(Intent.createChooser(intent, "Select Picture"));


                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Lets the system prompt appear again without showing a custom
                                // rationale first.
                                token.continuePermissionRequest();
                            }
                        })
                        .withErrorListener(error -> {
                            Toast.makeText(CreatePostActivity.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                        })
                        .onSameThread()
                        .check();
            }
        });

        findViewById(R.id.tool_sec_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored balance on every return, so changes saved elsewhere are shown.
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The clipboard is written while the menu is being built, so a long press on the
        // description copies its text as soon as the menu opens.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Copy");
        TextView textView = (TextView) v;

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setText(textView.getText());
    }

    /**
     * query names the action and travels inside the info part. Needs bitImg to be non-null, and
     * kProgressHUD and the views from onCreate to be set up.
     */
    public void uploadImg(String query) {


        kProgressHUD.show();
        AppReqInt appReqInt = AppReqClass.
                getClient().
                create(AppReqInt.class);
        // Both pairs must be added before fetchPost builds the info string from them.
        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("query", query);
        String info = SecHelp.fetchPost();
        // The same cache file name is used on every call, so each upload overwrites the previous
        // file.
        File tmpFile = new File(getCacheDir(), "temp.jpg");
        try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
            // JPEG at quality 50. If the write fails, the wait closes with the generic message
            // and nothing is sent.
            bitImg.compress(Bitmap.CompressFormat.JPEG, 50, fos);
        } catch (IOException e) {
            kProgressHUD.dismiss();
            Toast.makeText(CreatePostActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
            return;
        }
        // Turns the file URI back into a File for the size check and the request body.
        File uploadFile = FileUtils.getFile(this, Uri.fromFile(tmpFile));

        // Anything over 300000 bytes after JPEG quality 50 is refused with a toast; no lower
        // quality is tried.
        if (uploadFile.length() > 300000) {
            kProgressHUD.dismiss();
            Toast.makeText(CreatePostActivity.this, "Too large image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The server receives the image in a part named "img" with the file name "temp.jpg", plus
        // the form part "info".
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), uploadFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", uploadFile.getName(), requestFile);

        RequestBody reqBodyInfo = RequestBody.create(MultipartBody.FORM, info);
        HashMap<String, RequestBody> parmMap = new HashMap<>();
        parmMap.put("info", reqBodyInfo);
        Call<ResponseBody> request = appReqInt.getAIResponse(parmMap, body);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The temporary file is deleted on both the response path and the failure path.
                uploadFile.delete();
                kProgressHUD.dismiss();
                // The post button is made visible after any HTTP response, successful or not.
                imgUpPost.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    try {
                        // The body is an encrypted string; decrypt returns bytes, which are read
                        // as UTF-8 and parsed as JSON. Any failure along the way falls through to
                        // the generic toast.
                        final String encryptedBody = response.body().string();
                        SecHelpClass sec = new SecHelpClass();
                        String decryptedJson = new String(sec.decrypt(encryptedBody), StandardCharsets.UTF_8);
                        JSONObject jsonRootObject = new JSONObject(decryptedJson);
                        // On success the JSON carries response_data.text as an array, of which
                        // only element 0 is shown, and response_data.coins as the new balance.
                        if (jsonRootObject.getInt("response_status") == 1) {
                            // Cleared so the next upload needs a newly picked image.
                            bitImg = null;
                            postCont = jsonRootObject.getJSONObject("response_data").getJSONArray("text").getString(0);
                            idTVPostDesc.setText(postCont);
                            // The server's balance overwrites the local one, is persisted, and is
                            // shown in the header.
                            StAppData.putValue("app_lcredits", jsonRootObject.getJSONObject("response_data").getString("coins"));
                            StAppData.save();
                            app_cre_main.setText(jsonRootObject.getJSONObject("response_data").getString("coins"));
                        } else {
                            // On a refusal, response_data is a plain message. "no_subscription"
                            // clears the pro flag and opens the subscription screen; any other
                            // message is shown as a toast.
                            String message = jsonRootObject.getString("response_data");
                            if (message.equals("no_subscription")) {
                                AppConData.app_is_pro = 0;
                                startActivity(new Intent(CreatePostActivity.this, SubscriptionActivity.class));
                            } else {
                                Toast.makeText(CreatePostActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CreatePostActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // HTTP error codes map to messages: 404 gives the connection hint, 500 the
                    // server message, and any other code the generic text.
                    switch (response.code()) {
                        case 404:
                            Toast.makeText(CreatePostActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                            break;
                        case 500:
                            Toast.makeText(CreatePostActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(CreatePostActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uploadFile.delete();
                kProgressHUD.dismiss();
                // IOException means the request never completed, for example no network; other
                // throwables get the generic message.
                if (t instanceof IOException) {
                    Toast.makeText(CreatePostActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(CreatePostActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }

            }
        });

    }
}
