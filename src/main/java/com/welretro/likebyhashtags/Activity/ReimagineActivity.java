/*
 * Uploads the image file named in the starting Intent as a multipart request, shows the image
 * returned in the reply and lets the user save it to the device's Pictures collection. onCreate
 * checks the path and name, shows the HUD and calls removeBackImg. On success the response bytes
 * are decoded into a Bitmap, which goes to setImg through Glide, and sendServer("reimagine") is
 * posted. The save button is wired only once Glide delivers the bitmap, and it then starts a
 * SaveImageTask that writes a PNG through MediaStore off the main thread. The local file is
 * deleted after the upload gets a response or fails.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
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

public class ReimagineActivity extends AppCompatActivity {
    /**
     * Static reference to the current screen, guarded in onDestroy so that an older instance being
     * destroyed does not clear a newer one.
     */
    static ReimagineActivity instance;
    ImageView updatedImg;
    String imgPath;
    String imgName;
    KProgressHUD kProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimagine);

        Bundle data = getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, and then this line throws
        // before any check runs.
        imgPath = data.getString("background_remove");
        imgName = data.getString("img_name");
        updatedImg = findViewById(R.id.backImage);

        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Only empty strings are rejected here. A null path passes this check and fails inside
        // removeBackImg (new File(null) throws), whose catch dismisses the HUD and shows a toast.
        if(!Objects.equals(imgPath, "") && !Objects.equals(imgName, ""))
        {
            kProgressHUD.show();
            removeBackImg();
            Log.e("imgpath",imgPath);
            Log.e("imgName",imgName);
        }else{
            Toast.makeText(ReimagineActivity.this,"Something wrong", Toast.LENGTH_SHORT).show();
        }

        // The static reference is set after the request has been started; onDestroy clears it.
        instance = ReimagineActivity.this;
        findViewById(R.id.close_result_btn).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Loads into a CustomTarget instead of straight into the ImageView, so the delivered bitmap
     * can also be handed to the save button.
     */
    public void setImg(Bitmap result)
    {
        Glide.with(this)
                .asBitmap()
                .load(result)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        updatedImg.setImageBitmap(resource);

                        // The save listener is set only here, so a tap on save before a result
                        // arrives does nothing. A later result replaces the listener with one that
                        // holds the new bitmap.
                        findViewById(R.id.save_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The label is switched to the saving text and is not set back
                                // afterwards.
                                kProgressHUD.setLabel("Saving Image....");
                                kProgressHUD.show();
                                new SaveImageTask(resource).execute();
                            }
                        });
                    }
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    public void removeBackImg() {
        try {

            // This upload uses a different client from getClient, and its reply is read as raw
            // image bytes instead of being decrypted into JSON like the other calls.
            AppReqInt api_ser = AppReqClass.getClientClipDrop().create(AppReqInt.class);

            //creating a file
            File file = new File(imgPath);
            RequestBody fileReqBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The form field is image_file, and the filename sent is imgName whatever the file on
            // disk is called.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image_file", imgName, fileReqBody);
            Call<ResponseBody> call = api_ser.getReimagine(part);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    kProgressHUD.dismiss();
                    // The local file is deleted whatever the response code is.
                    file.delete();
                    if (response.isSuccessful()) {
                        try {
                            byte[] imageBytes = response.body().bytes();
                            // decodeByteArray returns null when the bytes are not a decodable
                            // image, and that null is still passed on to setImg.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            setImg(bitmap);
                            // sendServer runs only after a successful image response, with the
                            // query value reimagine.
                            sendServer("reimagine");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ReimagineActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Only 404 and 500 get their own texts, and every other unsuccessful code
                        // gets the generic message.
                        switch (response.code()) {
                            case 404:
                                Toast.makeText(ReimagineActivity.this, "Please check your connection", Toast.LENGTH_LONG).show();
                                break;
                            case 500:
                                Toast.makeText(ReimagineActivity.this, "Enable to reach server",Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(ReimagineActivity.this, "Something went to wrong",Toast.LENGTH_LONG).show();
                                break;
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    kProgressHUD.dismiss();
                    file.delete();
                    if (t instanceof IOException) {
                        Toast.makeText(ReimagineActivity.this,"Network Failure :( Retry Once",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ReimagineActivity.this,"Something went to wrong",Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueueing the request throws. No callback will run then,
            // so the HUD is dismissed here.
            kProgressHUD.dismiss();
            e.printStackTrace();
            Toast.makeText(ReimagineActivity.this, "Something went to wrong", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Posts device_id and query through SecHelp and reads a reply shaped like the other calls. On
     * status 1 it stores response_data.is_mem in AppConData.app_is_pro. On any other status, a
     * message equal to no_subscription in any letter case opens SubscriptionActivity, and any
     * other message is shown as a toast.
     */
    public void sendServer(String query){

        AppReqInt api_ser = AppReqClass.getClient().create(AppReqInt.class);
        SecHelp.addToPost("device_id",StAppData.getString("app_device",""));
        SecHelp.addToPost("query",query);
        String postData = SecHelp.fetchPost();

        // When offline it shows a toast through the application context and returns, so no
        // callback runs.
        if (!AppConData.appConnected()) {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }
        Call<ResponseBody> call = api_ser.getAIResponse(postData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        String encData = response.body().string();
                        SecHelpClass secHelp = new SecHelpClass();
                        byte[] decryptData = secHelp.decrypt(encData);
                        String jsonString = new String(decryptData, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        int status = jsonObject.getInt("response_status");
                        Log.e("hash_img",jsonObject.toString());
                        if(status==1){
                            JSONObject resValue = jsonObject.getJSONObject("response_data");
                            AppConData.app_is_pro = resValue.getInt("is_mem");
                        }else{
                            String rdata = jsonObject.getString("response_data");
                            // The comparison ignores case, so "No_Subscription" also opens the
                            // subscription screen.
                            if(rdata.equalsIgnoreCase("no_subscription")){
                                Intent intent = new Intent(ReimagineActivity.this, SubscriptionActivity.class);
                                startActivity(intent);
                            }else{
                                Toast.makeText(ReimagineActivity.this,rdata,Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // On failure the HUD is dismissed and no message is shown.
                kProgressHUD.dismiss();
            }
        });
    }


    /**
     * Writes the bitmap as a PNG into MediaStore's external images on a background thread, then
     * reports the outcome on the main thread. The saved flag carries the result from
     * doInBackground to onPostExecute.
     */
    private final class SaveImageTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Bitmap bitmap;
        boolean saved;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Both cancel callbacks dismiss the HUD, so a cancelled save does not leave the spinner
         * showing.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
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
        protected Void doInBackground(Void... voids) {
            // Add a specific media item.
            ContentResolver resolver = getContentResolver();


            ContentValues values = new ContentValues();
            // The name comes from the current time in milliseconds, so two saves get the same name
            // only if they fall in the same millisecond.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_" + System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from Android Q (API 29). On older versions MediaStore
            // chooses where the file goes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }

            // insert returns null if the row cannot be created, and then nothing is written and
            // saved stays false.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // write data
            OutputStream os = null;
            try {
                if (imageUri != null) {
                    os = getContentResolver().openOutputStream(imageUri);
                    // PNG is lossless, so compress ignores the quality value 90. compress returns
                    // false if the bitmap could not be written.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                }
                // os is null when the insert or openOutputStream gave no stream, and then there is
                // nothing to flush or close.
                if (os != null) {
                    os.flush();
                    os.close();
                }

            } catch (Exception e) {
                // Any exception during the write is treated as a failed save, even if compress had
                // already returned true.
                saved = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            kProgressHUD.dismiss();
            // saved stays false when the insert returned null or the write failed or threw.
            Toast.makeText(ReimagineActivity.this, saved ? "Image Saved" : "Something went to wrong", Toast.LENGTH_SHORT).show();
        }

    }
}
