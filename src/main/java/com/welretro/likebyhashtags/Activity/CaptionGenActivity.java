/*
 * Generates AI captions either from a picked photo or from a typed topic, with tone, hashtag and
 * emoji options, and charges credits unless the user is a member. Tapping the image card asks for
 * media permission through Dexter and launches a picker; its result callback decodes the picture
 * into bitImg and shows a preview. The generate button reads the option fields, checks membership
 * and the stored credit balance, confirms the cost, then calls uploadImg when bitImg is set or
 * captionText otherwise. Both requests build an encoded post with SecHelp, decrypt the reply with
 * SecHelpClass, show the returned texts and store the new balance that onResume also displays.
 */
package com.welretro.likebyhashtags.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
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
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.suke.widget.SwitchButton;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaptionGenActivity extends AppCompatActivity {

    TextView app_cre_main;
    EditText topic_info;
    KProgressHUD kProgressHUD;
    /**
     * Set by the picker result callback: the path is resolved from the picked URI and is the
     * source that bitImg is decoded from.
     */
    public String mSelectedImagePath;
    public Uri mSelectedImageUri;
    ImageView imageView;
    CardView imgUpCap;
    /**
     * 1 while the hashtag switch is on, 0 otherwise; as an int field it starts at 0, so hashtags
     * are off until the switch is turned on.
     */
    int selHash;
    int selEmoji = 0;
    /**
     * Stays empty until a spinner item is chosen, and the generate button refuses to continue
     * while it is empty.
     */
    String selTone = "";

    /**
     * Non-null once a picture has been picked and decoded; reset to null after a successful
     * request of either kind.
     */
    Bitmap bitImg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caption_gen);

        app_cre_main = findViewById(R.id.app_cre_main);
        topic_info = findViewById(R.id.topic_info);
        // Not cancellable, so the user cannot dismiss it while work runs; every path that shows it
        // must dismiss it itself, including early returns and both network callbacks.
        kProgressHUD = KProgressHUD.create(CaptionGenActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        imageView = findViewById(R.id.selectedImg);
        imgUpCap = findViewById(R.id.imgUpCap);

        imgUpCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission set depends on the API level: 33 and up asks only for
                // READ_MEDIA_IMAGES, 29 to 32 only for READ_EXTERNAL_STORAGE, and anything older
                // asks for both read and write storage.
                String[] perms = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    perms = new String[]{READ_MEDIA_IMAGES};
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    perms = new String[]{READ_EXTERNAL_STORAGE};
                }

                // onSameThread makes Dexter deliver the listener callbacks on the calling thread,
                // which here is the main thread, so the picker can be launched directly from
                // onPermissionsChecked.
                Dexter.withContext(CaptionGenActivity.this)
                        .withPermissions(perms)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The picker opens only when every requested permission is
                                // granted; any denial leaves the screen unchanged with no message.
                                if (report.areAllPermissionsGranted()) {
                                    Intent nIntent = new Intent(Intent.ACTION_PICK);
                                    nIntent.setType("image/*");
                                    String[] mimeTypes = new String[]{"image/*"};
                                    nIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                    // The chooser's result is handled by the capImg launcher
                                    // registered below, which fills bitImg and the preview.
                                    capImg.launch(Intent.createChooser(nIntent, "Select Picture"));
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continuing the request lets the system permission dialog appear
                                // again instead of stalling on the rationale step.
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(error -> Toast.makeText(CaptionGenActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show()).onSameThread().check();
            }
        });

        SwitchButton sw_hash = findViewById(R.id.switch_button_hash);
        SwitchButton sw_emoj = findViewById(R.id.switch_button_emoji);

        sw_hash.setEnabled(true);
        sw_hash.setEnableEffect(false);
        // The boolean is stored as 0 or 1 because uploadImg and captionText test the flag against
        // 1 before adding the hashtag field to the post.
        sw_hash.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    selHash = 1;
                } else {
                    selHash = 0;
                }
            }
        });

        sw_emoj.setEnabled(true);
        sw_emoj.setEnableEffect(false);
        // Same mapping as the hashtag switch; the emoji field is sent only when this flag is 1.
        sw_emoj.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    selEmoji = 1;
                } else {
                    selEmoji = 0;
                }
            }
        });

        PowerSpinnerView selTn = findViewById(R.id.seltTone);
        selTn.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int oldIndex, String oldItem, int newIndex, String newItem) {
                // Keeps letters, marks, digits, punctuation, separators, format characters and
                // whitespace, and drops everything else. Symbols such as emoji fall outside these
                // categories, so an item made of an emoji, a space and a word becomes just the
                // space and the word.
                selTone = newItem.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
            }
        });

        findViewById(R.id.btn_gen_hash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tone is checked first, so a missing tone is reported even when neither an
                // image nor a topic is given.
                if (selTone.equals("")) {
                    Toast.makeText(CaptionGenActivity.this, "Please select tone", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no picture and a blank topic there is nothing to caption, and the tap is
                // ignored silently.
                if (bitImg == null && Objects.requireNonNull(topic_info.getText()).toString().trim().equals("")) {
                    return;
                }

                // The balance is kept as a string in StAppData and parsed here; the default "0"
                // means an unset balance counts as no credits.
                int discount_val = Integer.parseInt(StAppData.getString("app_lcredits", "0"));
                // A picked image takes priority: the topic text is not sent on the image path,
                // even if the user typed one.
                if (bitImg != null) {
                    // Members skip the credit check and the confirmation dialog entirely.
                    if (AppConData.app_is_pro == 1) {
                        uploadImg("caption_img", selHash, selEmoji, selTone);
                    } else {
                        // When the cost table has no entry for this query, nothing happens at all
                        // for a non-member.
                        if (AppConData.app_tags_coins.has("caption_img")) {
                            try {
                                int msg_coins = AppConData.app_tags_coins.getInt("caption_img");
                                // With 10 credits and a cost of 5 the confirmation dialog is
                                // shown; with 3 credits the "You need 5 Credits" toast is shown
                                // and no request is made.
                                if (discount_val >= msg_coins) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CaptionGenActivity.this);
                                    builder1.setMessage(msg_coins + " Credits will be deducted, Continue?");
                                    builder1.setTitle("Warning");
                                    builder1.setCancelable(false);
                                    builder1.setNegativeButton("CANCEL",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    // Only OK sends the request; the local balance is not reduced
                                    // here but replaced by the coins value the server returns.
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    uploadImg("caption_img", selHash, selEmoji, selTone);
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                } else {
                                    Toast.makeText(CaptionGenActivity.this, "You need " + msg_coins + " Credits or Pro Membership", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else {
                    // Text path, taken when no image is held; mirrors the image branch but uses
                    // the caption_text cost and sends the topic.
                    if (AppConData.app_is_pro == 1) {
                        captionText("caption_text", selHash, selEmoji, selTone, topic_info.getText().toString());
                    } else {
                        if (AppConData.app_tags_coins.has("caption_text")) {
                            try {
                                int msg_coins = AppConData.app_tags_coins.getInt("caption_text");
                                if (discount_val >= msg_coins) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CaptionGenActivity.this);
                                    builder1.setMessage(msg_coins + " Credits will be deducted, Continue?");
                                    builder1.setTitle("Warning");
                                    builder1.setCancelable(false);
                                    builder1.setNegativeButton("CANCEL",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    captionText("caption_text", selHash, selEmoji, selTone, topic_info.getText().toString());
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                } else {
                                    Toast.makeText(CaptionGenActivity.this, "You need " + msg_coins + " Credits or Pro Membership", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        });

        // The toolbar back control behaves like the system back action.
        findViewById(R.id.tool_sec_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the displayed balance from storage each time the screen returns to the
        // foreground, so changes made on other screens appear here.
        app_cre_main.setText(StAppData.getString("app_lcredits", "0"));
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches the started state.
     */
    ActivityResultLauncher<Intent> capImg = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled picker returns a code other than RESULT_OK and is ignored
                    // without a message.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            mSelectedImageUri = data.getData();
                            if (mSelectedImageUri != null) {
                                // The HUD is dismissed in onResourceReady, once Glide has
                                // delivered the bitmap for the preview, or in onLoadFailed.
                                kProgressHUD.show();
                                mSelectedImagePath = AppConData.convertMediaUriToPath(CaptionGenActivity.this, mSelectedImageUri);

                                // bitImg holds the only copy of the picked image. uploadImg
                                // compresses it, and its being non-null routes the generate button
                                // to the image path.
                                bitImg = FileUtils.getCompressedBitmap(mSelectedImagePath);
                                // Glide loads the already decoded bitmap off the main thread and
                                // hands it back to the target for the preview; the HUD stays up
                                // until one of the target callbacks runs.
                                Glide.with(CaptionGenActivity.this)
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
                                                Toast.makeText(CaptionGenActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                                            }

                                            // The preview is set directly on the ImageView, so
                                            // there is nothing for the target to release here.
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });

                            } else {
                                // A result without a data URI leaves bitImg and the preview as
                                // they were.
                                Toast.makeText(CaptionGenActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

    /**
     * Opens the content URI read-only, decodes the full-size bitmap from its descriptor and closes
     * the descriptor; an IOException is logged and null is returned.
     */
    private Bitmap uriToBitmap(Uri selectedFileUri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap resultImage = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return resultImage;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the ORIENTATION column from the first MediaStore row for the URI and returns a
     * filtered, rotated copy of the bitmap by that many degrees.
     */
    public Bitmap rotateBitmap(Bitmap selectedImage, Uri photoUri) {

        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = getContentResolver().query(photoUri, orientationColumn, null, null, null);
        int orientation = -1;
        if (cur != null && cur.moveToFirst()) {
            // Stays at its initial value when the query returns no cursor or no rows.
            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
        }

        Log.d("tryOrientation", orientation + "");
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        // For an orientation of 90, a 4000 by 3000 bitmap comes back as 3000 by 4000, since
        // createBitmap sizes the result to the rotated bounds.
        return Bitmap.createBitmap(selectedImage, 0, 0, selectedImage.getWidth(), selectedImage.getHeight(), matrix, true);
    }


    /**
     * Sends the held bitImg with the query, tone and option flags as a multipart request. On
     * success it clears the picture and topic, shows the generated texts, and stores the
     * membership flag and the credit balance from the reply.
     */
    public void uploadImg(String query, int hash_flag, int emoj_flag, String tone) {
        // Shown before any work, so the compression failure and the size check below must both
        // dismiss it before returning.
        kProgressHUD.show();
        AppReqInt myInterface = AppReqClass.getClient().create(AppReqInt.class);

        // Fields are added to SecHelp one by one and fetchPost is called only after all of them,
        // so any new field must be added before that call.
        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("query", query);
        SecHelp.addToPost("tone", tone);
        // The hashtag and emoji fields are omitted entirely when their flag is 0 rather than sent
        // as "0".
        if (hash_flag == 1) {
            SecHelp.addToPost("hashtag", "1");
        }
        if (emoj_flag == 1) {
            SecHelp.addToPost("emoji", "1");
        }
        String encodePost = SecHelp.fetchPost();

        // The same cache file name is used for every upload, so each new upload overwrites the
        // previous one.
        File imageFile = new File(getCacheDir(), "temp.jpg");
        try {
            OutputStream os;
            os = new FileOutputStream(imageFile);
            // Re-encodes the picture as JPEG at quality 50 to shrink the upload before the size
            // check.
            bitImg.compress(Bitmap.CompressFormat.JPEG, 50, os);
            os.close();
        } catch (IOException e) {
            kProgressHUD.dismiss();
            Toast.makeText(this, "Something went to wrong", Toast.LENGTH_LONG).show();
            return;
        }

        File file = FileUtils.getFile(this, Uri.fromFile(imageFile));
        // The limit applies to the compressed file: 300000 bytes is about 293 KB, and anything
        // larger is rejected without contacting the server.
        if (file.length() > 300000) {
            kProgressHUD.dismiss();
            Toast.makeText(this, "Too large image", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // The picture goes in the "img" form part under the file's own name, while the encoded
        // post travels as a separate text part named "info".
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", file.getName(), requestFile);
        RequestBody info = RequestBody.create(MultipartBody.FORM, encodePost);

        HashMap<String, RequestBody> info_params = new HashMap<>();
        info_params.put("info", info);

        // Retrofit delivers the enqueue callbacks on the Android main thread, which is why they
        // update views and show toasts directly.
        Call<ResponseBody> call = myInterface.getAIResponse(info_params, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                kProgressHUD.dismiss();
                // The temp file is deleted in both onResponse and onFailure, after the request
                // body has been sent.
                file.delete();
                if (response.isSuccessful()) {
                    try {
                        String res_data_enc = response.body().string();
                        SecHelpClass secHelpClass = new SecHelpClass();
                        // The body is an encrypted string; it is decrypted and read as UTF-8
                        // before JSON parsing, and any failure in this chain falls into the catch
                        // below.
                        byte[] decrypted = secHelpClass.decrypt(res_data_enc);
                        String dec = new String(decrypted, StandardCharsets.UTF_8);

                        JSONObject json = new JSONObject(dec);
                        int sts_res = json.getInt("response_status");
                        Log.e("hash_img", json.toString());
                        // A response_status of 1 means success, and response_data is then an
                        // object; any other status carries a string message in response_data
                        // instead.
                        if (sts_res == 1) {
                            // Clearing bitImg and the topic resets the screen, so the next tap of
                            // the generate button needs a new picture or topic.
                            bitImg = null;
                            imageView.setImageDrawable(ContextCompat.getDrawable(CaptionGenActivity.this, R.drawable.post));
                            topic_info.setText("");

                            // The server's is_mem value replaces the cached membership flag, so
                            // the next tap takes the member or credit path according to it.
                            AppConData.app_is_pro = json.getJSONObject("response_data").getInt("is_mem");
                            AppConData.showAiTextResult(CaptionGenActivity.this, json.getJSONObject("response_data").getJSONArray("text"));
                            // The server's coins value becomes the stored and displayed balance,
                            // which is how the deduction reaches the client.
                            StAppData.putValue("app_lcredits", json.getJSONObject("response_data").getString("coins"));
                            StAppData.save();
                            app_cre_main.setText(json.getJSONObject("response_data").getString("coins"));
                        } else {
                            String msg = json.getString("response_data");
                            // The "no_subscription" answer clears the cached membership flag and
                            // opens the subscription screen; any other message is shown as a
                            // toast.
                            if (msg.equals("no_subscription")) {
                                AppConData.app_is_pro = 0;
                                startActivity(new Intent(CaptionGenActivity.this, SubscriptionActivity.class));
                            } else {
                                Toast.makeText(CaptionGenActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(CaptionGenActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }

                    return;
                }
                // Only non-2xx responses reach here: 404 and 500 get their own messages, and every
                // other code gets the generic one.
                int errCode = response.code();
                switch (errCode) {
                    case 404:
                        Toast.makeText(CaptionGenActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                        break;
                    case 500:
                        Toast.makeText(CaptionGenActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(CaptionGenActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                kProgressHUD.dismiss();
                file.delete();
                // Retrofit reports connection and timeout problems as an IOException, which gets
                // the retry hint; other throwables get the generic message.
                if (t instanceof IOException) {
                    Toast.makeText(CaptionGenActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CaptionGenActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the typed topic with the query, tone and option flags as an encoded post without an
     * image. The reply is handled like uploadImg's, but only the credit balance is refreshed on
     * success.
     */
    public void captionText(String query, int hash_flag, int emoj_flag, String tone, String topic_query) {
        AppReqInt myInterface = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("query", query);
        // Unlike the image request, this post carries the topic text.
        SecHelp.addToPost("topic", topic_query);
        SecHelp.addToPost("tone", tone);
        if (hash_flag == 1) {
            SecHelp.addToPost("hashtag", "1");
        }
        if (emoj_flag == 1) {
            SecHelp.addToPost("emoji", "1");
        }

        String encodePost = SecHelp.fetchPost();
        // Connectivity is checked after the post is built but before the HUD is shown, so this
        // early return needs no dismiss.
        if (!AppConData.appConnected()) {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        kProgressHUD.show();
        // This request uses the other getAIResponse overload, which takes only the encoded post
        // string.
        Call<ResponseBody> call = myInterface.getAIResponse(encodePost);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                kProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    try {
                        String res_data_enc = response.body().string();
                        SecHelpClass secHelpClass = new SecHelpClass();
                        byte[] decrypted = secHelpClass.decrypt(res_data_enc);
                        String dec = new String(decrypted, StandardCharsets.UTF_8);
                        JSONObject json = new JSONObject(dec);
                        int sts_res = json.getInt("response_status");
                        Log.e("hash_img", json.toString());
                        if (sts_res == 1) {
                            // Clearing bitImg here also matters if a picture was picked after this
                            // request started, since the next tap then falls back to the text
                            // path.
                            bitImg = null;
                            imageView.setImageDrawable(ContextCompat.getDrawable(CaptionGenActivity.this, R.drawable.post));
                            topic_info.setText("");

                            // Shows the returned texts and stores the new balance; the cached
                            // membership flag changes only when the server answers
                            // no_subscription.
                            AppConData.showAiTextResult(CaptionGenActivity.this, json.getJSONObject("response_data").getJSONArray("text"));
                            StAppData.putValue("app_lcredits", json.getJSONObject("response_data").getString("coins"));
                            StAppData.save();
                            app_cre_main.setText(json.getJSONObject("response_data").getString("coins"));
                        } else {
                            String msg = json.getString("response_data");
                            if (msg.equals("no_subscription")) {
                                AppConData.app_is_pro = 0;
                                startActivity(new Intent(CaptionGenActivity.this, SubscriptionActivity.class));
                            } else {
                                Toast.makeText(CaptionGenActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(CaptionGenActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                int errCode = response.code();
                switch (errCode) {
                    case 404:
                        Toast.makeText(CaptionGenActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                        break;
                    case 500:
                        Toast.makeText(CaptionGenActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(CaptionGenActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                kProgressHUD.dismiss();
                // The same IOException split as in uploadImg, but there is no temp file to delete
                // on this path.
                if (t instanceof IOException) {
                    Toast.makeText(CaptionGenActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CaptionGenActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
