/*
 * Uploads a local image file to a remote service as a multipart request, shows the image the
 * service returns, and lets the user save it to the shared Pictures collection. onCreate reads the
 * file path and name from the intent extras and, when both are non-empty, shows the progress HUD
 * and calls removeBackImg. A successful response is decoded into a Bitmap, passed to setImg for
 * display, and then reported to a second server through sendServer. setImg binds the save button
 * only after the image is ready, and that button starts SaveImageTask, which writes a PNG through
 * MediaStore off the main thread. One KProgressHUD is shown before the upload and before the save,
 * and their callbacks dismiss it.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextRemoveImageActivity extends AppCompatActivity {
    /**
     * imgPath and imgName come from the "background_remove" and "img_name" extras, and the file at
     * imgPath is deleted as soon as the upload gets a response or fails.
     */
    String imgPath, imgName;
    static TextRemoveImageActivity instance;
    /**
     * The same overlay serves both the upload ("Please Wait") and the save; the save changes its
     * label, and nothing sets the label back.
     */
    KProgressHUD kProgressHUD;
    ImageView updatedImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_remove_image);


        Bundle bundle = getIntent().getExtras();
        imgPath = bundle.getString("background_remove");
        imgName = bundle.getString("img_name");
        updatedImg = findViewById(R.id.backImage);

        // The overlay is not cancellable, so the user cannot dismiss it while a request runs; it
        // is only built here and is not shown until the check below passes.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Both extras must differ from the empty string; otherwise only a toast appears, no
        // request is sent, and the save button stays unbound because setImg is never reached.
        if (!Objects.equals(imgPath, "") && !Objects.equals(imgName, "")) {
            // The overlay is shown before the call so it covers the whole network round trip;
            // removeBackImg's two callbacks or its catch block dismiss it.
            kProgressHUD.show();
            removeBackImg();
            Log.e("imgpath", imgPath);
            Log.e("imgName", imgName);

        } else {
            Toast.makeText(this, "Something wrong", Toast.LENGTH_SHORT).show();
        }

        // This holds the most recently created instance and is set after the upload has been
        // started; onDestroy clears it.
        instance = this;

        findViewById(R.id.close_result_btn).setOnClickListener(v ->
                finish()
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only while it still points at this object, so destroying
        // an older instance after a newer one was created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The bitmap goes through Glide into a CustomTarget rather than straight into the view, so the
     * save listener is bound only once Glide delivers the resource; the listener captures that
     * resource, and each later call replaces it.
     */
    public void setImg(Bitmap bitmap) {


        Glide.with(this)
                .asBitmap()
                .load(bitmap)
                .into(new CustomTarget<Bitmap>() {


                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        updatedImg.setImageBitmap(resource);

                        // Each tap starts a new SaveImageTask with the same bitmap, so repeated
                        // taps create separate gallery entries with different timestamp names.
                        findViewById(R.id.save_img).setOnClickListener(v -> {
                            kProgressHUD.setLabel("Saving Image....");
                            kProgressHUD.show();
                            new SaveImageTask(resource).execute();

                        });


                    }


                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


    }

    /**
     * Sends the file as the "image_file" part of a multipart request to removeText on the client
     * from getClientClipDrop; the call is enqueued, so this method returns at once and results
     * arrive in the callbacks.
     */
    public void removeBackImg() {

        try {
            AppReqInt mAppAIApiServices = AppReqClass.getClientClipDrop().create(AppReqInt.class);


            // OkHttp reads the file when the request body is written, not here, so a missing file
            // reaches onFailure as an IOException and shows the network-failure toast instead of
            // reaching the catch below.
            final File file = new File(imgPath);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file);

            // Create MultipartBody.Part using file request-body,file name and part name
            MultipartBody.Part part = MultipartBody.Part.createFormData("image_file", imgName, requestFile);

            mAppAIApiServices.removeText(part).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,final Response<ResponseBody> response) {
                    // Each outcome dismisses the overlay and deletes the uploaded file, so a retry
                    // needs the file to be created again.
                    kProgressHUD.dismiss();
                    file.delete();
                    if (response.isSuccessful()) {

                        try {
                            // The body holds raw image bytes that are decoded directly into a
                            // Bitmap; sendServer runs only after setImg has been called, so failed
                            // uploads are never reported.
                            byte[] bytes = response.body().bytes();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            setImg(bitmap);
                            sendServer("text_remove");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(TextRemoveImageActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Non-2xx codes map to toasts: 500 and 404 have their own messages, and
                        // any other code, for example 401 or 429, gets the generic one.
                        switch (response.code()) {

                            case 500: {
                                Toast.makeText(TextRemoveImageActivity.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                                break;
                            }
                            case 404: {
                                Toast.makeText(TextRemoveImageActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                                break;
                            }
                            default: {
                                Toast.makeText(TextRemoveImageActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();

                                break;
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {


                    kProgressHUD.dismiss();
                    file.delete();
                    // IOException covers transport problems such as no connection or a timeout;
                    // other throwables, such as a conversion error, get the generic message.
                    if (t instanceof IOException) {
                        Toast.makeText(TextRemoveImageActivity.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TextRemoveImageActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();

                    }

                }
            });

        } catch (Exception e) {
            // This catches failures while building the client or request before anything is
            // enqueued; without the dismiss, the overlay shown in onCreate would stay up.
            kProgressHUD.dismiss();
            e.printStackTrace();
            Toast.makeText(TextRemoveImageActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Adds device_id (StAppData key "app_device", default "") and the query to SecHelp's post
     * data, sends it to getAIResponse, and decrypts the reply with SecHelpClass into UTF-8 JSON.
     */
    public void sendServer(String query) {
        AppReqInt mAppServices = AppReqClass.getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id", StAppData.getString("app_device", ""));
        SecHelp.addToPost("query", query);
        String postData = SecHelp.fetchPost();

        // The connectivity check comes after the post data is built; when it fails, the method
        // shows a toast and sends nothing.
        if (!AppConData.appConnected()) {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        Call<ResponseBody> call = mAppServices.getAIResponse(postData);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        String encBody = response.body().string();
                        SecHelpClass secHelpClass = new SecHelpClass();
                        byte[] decMsg = secHelpClass.decrypt(encBody);
                        String result = new String(decMsg, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(result);
                        // A response_status of 1 means response_data is an object whose is_mem
                        // integer goes into AppConData.app_is_pro. Any other status carries a
                        // string, and "no_subscription" in any letter case opens
                        // SubscriptionActivity instead of showing that string as a toast.
                        int status = jsonObject.getInt("response_status");
                        Log.e("hash_img", jsonObject.toString());
                        if (status == 1) {
                            AppConData.app_is_pro = jsonObject.getJSONObject("response_data").getInt("is_mem");


                        } else {
                            String err_msg = jsonObject.getString("response_data");

                            if (err_msg.equalsIgnoreCase("no_subscription")) {
                                startActivity(new Intent(TextRemoveImageActivity.this, SubscriptionActivity.class));
                            } else {
                                Toast.makeText(TextRemoveImageActivity.this, err_msg, Toast.LENGTH_LONG).show();
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure here only dismisses the overlay and shows no message.
                kProgressHUD.dismiss();

            }
        });
    }


    /**
     * Writes the bitmap as a PNG on a background thread; saved records whether compress succeeded,
     * and onPostExecute reads it on the UI thread to choose the toast.
     */
    private final class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        private ProgressDialog dialog;
        boolean saved;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ContentValues values = new ContentValues();

            // The display name uses the current time in milliseconds, so saves made at different
            // milliseconds get distinct names.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_" + System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // The saved image goes under Pictures in shared storage; the column exists from API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }

            // insert returns null when the row cannot be created; in that case nothing is written,
            // saved stays false, and the failure toast appears.
            Uri uri = TextRemoveImageActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    OutputStream outputStream = TextRemoveImageActivity.this.getContentResolver().openOutputStream(uri);
                    // PNG is lossless, so the quality argument 90 has no effect; a false result or
                    // an exception here leaves saved false.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    saved = written;


                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Both cancel overloads dismiss the overlay so that a cancelled save cannot leave it
            // on screen.
            kProgressHUD.dismiss();
        }

        @Override
        protected void onCancelled(Void unused) {
            super.onCancelled(unused);
            kProgressHUD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The overlay is dismissed before the toast, whichever result saved holds.
            kProgressHUD.dismiss();
            Toast.makeText(TextRemoveImageActivity.this, saved ? "Image Saved" : "Something went to wrong", Toast.LENGTH_SHORT).show();


        }
    }
}
