/*
 * Uploads an image file named by the launching intent to a background-removal client, shows the
 * returned image and lets the user save it to the device's pictures. When both extras are
 * non-empty, onCreate shows the progress HUD and calls removeBackImg. Its success callback decodes
 * the response bytes, passes the bitmap to setImg, and reports the "bg_remove" query through
 * sendServer, which refreshes the shared membership flag in AppConData. setImg attaches the save
 * button only after the bitmap is displayed, and SaveImageTask then writes it as a PNG through the
 * media store.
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

public class BackgroundRemove extends AppCompatActivity {
    /**
     * Set in onCreate and returned by getActInstance, so it holds the most recently created
     * instance; onDestroy clears it.
     */
    static BackgroundRemove instance;

    /**
     * Path of the file to upload; both upload callbacks delete this file, so it cannot be re-sent
     * after any response or failure.
     */
    String imgPath;
    /**
     * Sent as the file name of the multipart part, next to the path's contents.
     */
    String imgName;

    /**
     * A single HUD shared by the upload and the save; the save relabels it to "Saving Image....",
     * and nothing sets the label back.
     */
    KProgressHUD kProgressHUD;

    ImageView updatedImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_remove);

        Bundle extras=getIntent().getExtras();

        imgPath=extras.getString("background_remove");
        imgName=extras.getString("img_name");

        updatedImg=findViewById(R.id.backImage);

        kProgressHUD=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Only empty strings stop the upload here; in that case the HUD is never shown and only
        // the toast appears.
        if(Objects.equals(imgPath, "") || Objects.equals(imgName, "")){
            Toast.makeText(this, "Something wrong", Toast.LENGTH_SHORT).show();
        }else{
            kProgressHUD.show();

            removeBackImg();

            Log.e("imgpath",imgPath);
            Log.e("imgName",imgName);
        }



        instance=this;

        findViewById(R.id.tool_sec_acc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public static BackgroundRemove getActInstance(){
        return instance;
    }



    /**
     * Glide loads into a CustomTarget rather than straight into the ImageView, so the ready bitmap
     * can also be captured for saving. The save listener is attached only in onResourceReady, so
     * the save button has no effect until a result is shown; a later result replaces the listener
     * and the bitmap it saves.
     */
    public void setImg(Bitmap bitmap) {

        Glide.with(this)
                .asBitmap()
                .load(bitmap)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        updatedImg.setImageBitmap(resource);

                        findViewById(R.id.save_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                kProgressHUD.setLabel("Saving Image....");
                                kProgressHUD.show();
                                new SaveImageTask(resource).execute();
                            }
                        });

                    }

                    // Left empty, so the ImageView keeps the bitmap set in onResourceReady when
                    // Glide clears this target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    public void removeBackImg(){
        try {
            AppReqInt apiInterface = AppReqClass.getClientClipDrop().create(AppReqInt.class);


            File file =new File(imgPath);

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

            MultipartBody.Part image = MultipartBody.Part.createFormData("image_file",imgName, requestBody);

            Call<ResponseBody> call = apiInterface.getRemoveback(image);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The HUD is dismissed and the file deleted before the status is checked, so
                    // both happen for every HTTP response, including error codes.
                    kProgressHUD.dismiss();
                    file.delete();
                    if (response.isSuccessful()) {
                        try {

                            // The whole body is treated as encoded image bytes; decodeByteArray
                            // returns null if they are not a decodable image.
                            byte[] imageBytes = response.body().bytes();

                            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                            setImg(image);

                            // Runs only after the bytes were read and decoded without throwing; an
                            // exception above skips this report and shows the generic toast
                            // instead.
                            sendServer("bg_remove");



                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BackgroundRemove.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // For example, a 404 gives the connection message, a 500 gives the server
                        // message, and any other code, such as 403, gives the generic one.
                        int statusCode = response.code();
                        switch (statusCode) {
                            case 404:
                                Toast.makeText(BackgroundRemove.this, "Please check your connection",  Toast.LENGTH_LONG).show();
                                break;

                            case 500:
                                Toast.makeText(BackgroundRemove.this, "Enable to reach server",  Toast.LENGTH_LONG).show();
                                break;

                            default:
                                Toast.makeText(BackgroundRemove.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    kProgressHUD.dismiss();

                    file.delete();

                    // IOException covers transport problems such as timeouts or no network, which
                    // get the retry message; any other throwable gets the generic one.
                    if(t instanceof IOException){
                        Toast.makeText(BackgroundRemove.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(BackgroundRemove.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
        catch (Exception e) {
            // Reaching here means the request was never enqueued, so no callback will dismiss the
            // HUD; it is dismissed here, and the file is not deleted on this path.
            kProgressHUD.dismiss();
            e.printStackTrace();
            Toast.makeText(BackgroundRemove.this, "Something went to wrong",  Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Stages the stored device id and the query through SecHelp, and fetchPost then turns them
     * into the parameter string that is sent. The reply is decrypted with SecHelpClass into JSON.
     * A response_status of 1 carries an object whose is_mem value is stored in
     * AppConData.app_is_pro. Any other status carries a message string: "no_subscription", in any
     * case, opens SubscriptionActivity, and any other text is shown as a toast.
     */
    public void sendServer(String query){
        AppReqInt apiInterface = AppReqClass
                .getClient().create(AppReqInt.class);

        SecHelp.addToPost("device_id",StAppData.getString("app_device",""));
        SecHelp.addToPost("query",query);

        String user_params=SecHelp.fetchPost();

        // The parameters are staged before this check, so they are built even when the request is
        // not sent.
        if(!AppConData.appConnected()){
            Toast.makeText(getApplicationContext(),"Please check your Internet Connection", Toast.LENGTH_LONG).show();

        }else{
            Call<ResponseBody> call = apiInterface.getAIResponse(user_params);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String enc = response.body().string();
                            SecHelpClass aesHelper = new SecHelpClass();
                            byte[] decryptedBytes = aesHelper.decrypt(enc);
                            String decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
                            JSONObject jsonObject = new JSONObject(decryptedString);

                            int responseCode = jsonObject.getInt("response_status");

                            Log.e("hash_img",jsonObject.toString());

                            if (responseCode == 1) {
                                JSONObject share_resp=jsonObject.getJSONObject("response_data");

                                // A shared static flag; BioGenarateAi reads it to decide whether
                                // credits are checked.
                                AppConData.app_is_pro=share_resp.getInt("is_mem");


                            }else {
                                String err_des = jsonObject.getString("response_data");
                                if(err_des.equalsIgnoreCase("no_subscription")){
                                    startActivity(new Intent(BackgroundRemove.this, SubscriptionActivity.class));
                                }else{
                                    Toast.makeText(BackgroundRemove.this, err_des, Toast.LENGTH_LONG).show();
                                }
                            }


                        } catch (Exception e) {
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    kProgressHUD.dismiss();

                }
            });
        }
    }

    /**
     * Holds the bitmap to save. doInBackground writes it and sets saved on the worker thread, and
     * onPostExecute reads saved on the main thread after the work has finished.
     */
    private final class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        private ProgressDialog dialog;
        boolean saved;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected Void doInBackground(Void... params) {

            ContentValues contentValues = new ContentValues();

            // The current time in milliseconds is appended to "Image_", so saves made at different
            // moments get different display names.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

            // RELATIVE_PATH exists from API 29 and places the file under Pictures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }

            // If insert returns null, nothing is written, and onPostExecute reports the failure.
            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            if (imageUri != null) {
                try {
                    OutputStream outputStream = getContentResolver().openOutputStream(imageUri);
                    // For PNG, Bitmap.compress ignores the quality value of 90 because the format
                    // is lossless; written is false if compression fails.
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    // saved becomes true only if compress succeeded and the stream closed without
                    // throwing. An exception leaves it false, so the failure toast is shown, but
                    // the media store row inserted above stays in place.
                    saved = written;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * A cancelled task never reaches onPostExecute, so both cancel callbacks dismiss the HUD
         * themselves.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            kProgressHUD.dismiss();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            kProgressHUD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Both outcomes end here; the toast reports whether the PNG was fully written.
            kProgressHUD.dismiss();
            Toast.makeText(BackgroundRemove.this, saved ? "Image Saved" : "Something went to wrong", Toast.LENGTH_SHORT).show();


        }
    }
}
