/*
 * Lets the user pick a gallery image, describe a new background, send both to a remote image
 * service, and view and save the returned picture. Picking a photo fills bitImg. The generate
 * button needs that bitmap, a non-blank prompt and app_is_pro equal to 1 before uploadImg runs. A
 * successful upload opens the result sheet through showAiImageResult and then calls sendServer,
 * which refreshes app_is_pro. The sheet's save button hands bitImg to SaveImageTask. One
 * non-cancellable progress HUD is shared by these steps and is closed by whichever callback ends
 * each step.
 */
package com.welretro.likebyhashtags.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.BackReplaceAdapter;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackReplace extends AppCompatActivity {
    EditText back_change_prompt;
    ImageView tool_sec_acc;
    RecyclerView rv;
    FancyButton btn_gen_img;
    ImageView imageView;
    KProgressHUD kProgressHUD;
    /**
     * Null until a pick succeeds. It then holds the compressed picked photo, and once a result
     * sheet has loaded it holds the result image, so the save button and any later generate tap
     * both use whatever was stored last.
     */
    Bitmap bitImg=null;
    BackReplaceAdapter backReplaceAdapter;
    /**
     * Kept as a field so SaveImageTask can close the sheet after a successful save; each call to
     * showAiImageResult replaces it.
     */
    BottomSheetDialog bottomSheetDialog;
    CardView imgUpBackChang;
    /**
     * Set at the end of onCreate and returned by getActInstance; it is null until the first
     * onCreate, points at the most recently created instance, and is cleared when that instance
     * is destroyed.
     */
    static BackReplace backReplace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_replace);
        back_change_prompt=findViewById(R.id.back_change_prompt);
        tool_sec_acc=findViewById(R.id.tool_sec_acc);
        imageView=findViewById(R.id.selectedImg);
        btn_gen_img=findViewById(R.id.btn_gen_img);
        // The HUD cannot be cancelled by the user, so each path that shows it must reach a dismiss
        // call, or the screen stays dimmed. The label is changed for saving and then set back to
        // "Please Wait".
        kProgressHUD= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        btn_gen_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws if the field returns no Editable, and trim makes a prompt
                // of only spaces count as empty; for example "   " becomes "" and ends up in the
                // else branch below.
                if (bitImg!=null && !Objects.requireNonNull(back_change_prompt.getText()).toString().trim().equals("")) {
                    // Only the exact value 1 allows the upload. Any other value, including one set
                    // by an earlier sendServer response, opens the subscription screen and nothing
                    // is sent.
                    if (AppConData.app_is_pro == 1) {
                        kProgressHUD.show();
                        uploadImg();
                    } else {
                        startActivity(new Intent(BackReplace.this, SubscriptionActivity.class));
                    }
                } else {
                    // The image is checked first, so when both the image and the prompt are
                    // missing, only "Select Image" is shown.
                    if (bitImg==null){
                        Toast.makeText(BackReplace.this, "Select Image", Toast.LENGTH_SHORT).show();
                    }else if(back_change_prompt.getText().toString().trim().equals("")){
                        Toast.makeText(BackReplace.this, "Describe desired background", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        imgUpBackChang=findViewById(R.id.imgUpBackChang);
        imgUpBackChang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission set depends on the API level: below 29 both storage permissions
                // are requested, from 29 to 32 only READ_EXTERNAL_STORAGE, and from 33 only
                // READ_MEDIA_IMAGES. On API 31, for example, the second branch applies.
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                Dexter.withContext(BackReplace.this)
                        .withPermissions(permissions)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The picker opens only when every requested permission is
                                // granted; if any is denied, the listener returns without a
                                // message.
                                if (report.areAllPermissionsGranted()) {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                                    pickImage.launch(Intent.createChooser(intent, "Select picture"));

                                }
                            }
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continuing the request lets the system permission dialog appear
                                // again without a custom rationale screen.
                                token.continuePermissionRequest();
                            }
                        }).withErrorListener(error -> Toast.makeText(BackReplace.this, "Error occurred!", Toast.LENGTH_SHORT).show())
                        .onSameThread()
                        .check();
            }
        });
        tool_sec_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv=findViewById(R.id.horizontalRv);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL, false);
        backReplaceAdapter=new BackReplaceAdapter(AppConData.buildReplaceBgExamples(),this);
        rv.setLayoutManager(horizontalLayoutManager);
        rv.setAdapter(backReplaceAdapter);
        // Assigned last, after every view is bound, so code that reaches this activity through
        // getActInstance can call setData safely.
        backReplace=this;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when it still points to this instance. If A is created,
        // then B (backReplace becomes B), and then A is destroyed, backReplace stays B.
        if (backReplace == this) {
            backReplace = null;
        }
    }
    public static BackReplace getActInstance(){
        return backReplace;
    }
    /**
     * Overwrites the whole prompt. It has to run on the main thread and after onCreate, because
     * back_change_prompt is unbound before that.
     */
    public void setData(String data){
        back_change_prompt.setText(data);
    }
    /**
     * Set from the picked URI and used only to load the bitmap on the next line.
     */
    public String mSelectedImagePath;
    public Uri mSelectedImageUri;
    /**
     * Registered in a field initializer so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> pickImage =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    // A cancelled pick, or a result without data, changes nothing, and bitImg
                    // keeps any earlier image.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data = activityResult.getData();
                        if (data!=null) {
                            mSelectedImageUri = data.getData();
                            if (mSelectedImageUri != null) {
                                // bitImg is assigned here, before Glide finishes, so the generate
                                // button accepts the image even while the preview is still
                                // loading. The progress is shown first, since a failed load
                                // (a null bitmap) is reported at once.
                                kProgressHUD.show();
                                mSelectedImagePath = AppConData.convertMediaUriToPath(BackReplace.this,mSelectedImageUri);
                                bitImg = FileUtils.getCompressedBitmap(mSelectedImagePath);

                                Glide.with(BackReplace.this)
                                        .asBitmap()
                                        .load(bitImg)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                // Closes the progress shown just before the
                                                // preview load was queued.
                                                kProgressHUD.dismiss();
                                                imageView.setImageBitmap(resource);
                                            }
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                kProgressHUD.dismiss();
                                                Toast.makeText(BackReplace.this, "Please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }else{
                                Toast.makeText(BackReplace.this, "Please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
    /**
     * Sends bitImg and the prompt as one multipart request. The bitmap is first written as a JPEG
     * at quality 80 to the cache, then sent as the part "image_file", and the trimmed prompt goes
     * in a form map under "prompt". The caller must have checked bitImg and shown the HUD, because
     * every callback below dismisses it.
     */
    public void uploadImg(){
        try{
            AppReqInt appReqInt=AppReqClass.getClientClipDrop().create(AppReqInt.class);
            // A fixed name, so each upload overwrites the previous temp file; both network
            // callbacks delete it when the request ends.
            File outputFile = new File(getCacheDir(), "temp.jpg");
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            bitImg.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            final File file = FileUtils.getFile(BackReplace.this, Uri.fromFile(outputFile));

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image_file", file.getName(), requestBody);

            // Trimmed here in the same way as in the button check, so surrounding spaces are never
            // sent.
            RequestBody newPrompt=RequestBody.create(MultipartBody.FORM, back_change_prompt.getText().toString().trim());

            Map<String, RequestBody> postData = new HashMap<>();
            postData.put("prompt",newPrompt);
            Call<ResponseBody> call=appReqInt.getChangeback(postData,body);
            // Retrofit on Android runs these callbacks on the main thread, so toasts and the
            // bottom sheet can be created inside them.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    kProgressHUD.dismiss();
                    file.delete();
                    if (response.isSuccessful()) {
                        try {
                            Log.e("resp","success");
                            // The whole response body is read into memory as the result image's
                            // bytes.
                            byte[] imageBytes = response.body().bytes();
                            showAiImageResult(BackReplace.this, imageBytes);
                            // Runs only when showAiImageResult returns without throwing; an
                            // exception while reading or showing the result goes to the catch,
                            // which skips this report and shows the generic toast.
                            sendServer("bg_replace");
                        } catch (Exception e) {
                            Log.e("resp","error");
                            e.printStackTrace();
                            Toast.makeText(BackReplace.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Error codes map to messages: 404 shows the connection text, 500 the
                        // server text, and any other code, such as 402, the generic one.
                        int statusCode  = response.code();

                        if(statusCode==404){
                            Toast.makeText(BackReplace.this, "Please check your connection", Toast.LENGTH_LONG).show();
                        }
                        else if(statusCode==500){
                            Toast.makeText(BackReplace.this, "Enable to reach server", Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(BackReplace.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    kProgressHUD.dismiss();
                    file.delete();
                    // An IOException means the request failed in transport, so a retry prompt is
                    // shown; any other throwable gets the generic message.
                    if (t instanceof IOException) {
                        Toast.makeText(BackReplace.this, "Network Failure :( Retry Once", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BackReplace.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (IOException e){
            kProgressHUD.dismiss();
            Toast.makeText(BackReplace.this, "Something went to wrong", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reports the finished AI action with the stored device id and updates app_is_pro from the
     * reply. Both values are added with addToPost before fetchPost builds the payload.
     * Connectivity is checked only after that, and when offline nothing is sent.
     */
    public void sendServer(String aiType){
        AppReqInt appReqInt = AppReqClass.getClient().create(AppReqInt.class);
        SecHelp.addToPost("device_id", StAppData.getString("app_device",""));
        SecHelp.addToPost("query", aiType);
        String sec_data=SecHelp.fetchPost();

        if (!AppConData.appConnected()) {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }else{
            Call<ResponseBody> call= appReqInt.getAIResponse(sec_data);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()) {

                        try {
                            String responseString = response.body().string();
                            SecHelpClass secHelpClass=new SecHelpClass();
                            // The body is decrypted, decoded as UTF-8 and parsed as JSON. An
                            // exception at any of these steps is ignored, so app_is_pro keeps its
                            // earlier value.
                            byte[] decrypted = secHelpClass.decrypt(responseString);
                            String readable_json = new String(decrypted, StandardCharsets.UTF_8);
                            JSONObject json= new JSONObject(readable_json);
                            // With status 1, is_mem inside response_data becomes the new
                            // app_is_pro, which the next generate tap checks. Otherwise
                            // response_data is read as a string, and "no_subscription", in any
                            // letter case, opens the subscription screen.
                            if(json.getInt("response_status")==1){
                                JSONObject data=json.getJSONObject("response_data");
                                AppConData.app_is_pro=data.getInt("is_mem");
                            }else{
                                String message=json.getString("response_data");
                                if(message.equalsIgnoreCase("no_subscription")){
                                    startActivity(new Intent(BackReplace.this,SubscriptionActivity.class));
                                }
                            }
                        } catch (Exception ignored) {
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
     * Decodes the returned bytes, shows them in a full-height bottom sheet, stores the decoded
     * image in bitImg for saving, and wires the close and save buttons. It must be called on the
     * main thread.
     */
    public void showAiImageResult(Context context, byte[] imageBytes){
        bottomSheetDialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.ai_result_image_bs, null);
        bottomSheetDialog.setContentView(view);
        // The parent is the container that BottomSheetDialog wraps the content in, so it exists
        // only after setContentView; BottomSheetBehavior.from needs that container, not the
        // inflated view.
        View parent = (View) view.getParent();
        parent.setFitsSystemWindows(true);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(parent);
        view.measure(0, 0);

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The peek height equals the full display height, for example 2340 px on a 2340 px tall
        // screen, so the sheet opens at full size instead of half-collapsed.
        bottomSheetBehavior.setPeekHeight(screenHeight);

        // Back press and outside touches do not close the sheet; the close button or a successful
        // save are the only ways out.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
        ImageView close_result_btn=bottomSheetDialog.findViewById(R.id.close_result_btn);
        Button save_img=bottomSheetDialog.findViewById(R.id.save_img);
        ImageView ai_image=bottomSheetDialog.findViewById(R.id.ai_image);
        // The whole byte array is decoded in a single call on the main thread.
        Bitmap resultBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        Glide.with(context)
                .asBitmap()
                .load(resultBitmap)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ai_image.setImageBitmap(resource);
                        // Until this runs, bitImg still holds the picked photo, so a save tapped
                        // before the preview loads writes that photo.
                        bitImg=resource;
                    }
                });
        close_result_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BackReplace.this, "Saving Image...", Toast.LENGTH_SHORT).show();
                // The label is changed for saving here and restored in onPostExecute, so the next
                // upload shows "Please Wait" again.
                kProgressHUD.setLabel("Saving Image....");
                kProgressHUD.show();
                // The task receives whatever bitImg refers to at the moment of the tap.
                new SaveImageTask(bitImg).execute();
            }
        });
    }
    /**
     * Writes a bitmap to the MediaStore images collection off the main thread, then closes the
     * progress and, once the image is written, the result sheet.
     */
    private final class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * saved starts false and becomes true only when compress reports success, so a failed
         * insert, an exception or a failed compress all lead to the failure toast.
         */
        Bitmap bitmap;
        private ProgressDialog dialog;
        boolean saved;
        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ContentValues contentValues = new ContentValues();
            // The name ends with the current milliseconds, so two saves made at different moments
            // get different names.
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Image_" + System.currentTimeMillis());
            // The MIME type matches the PNG format used at the compress call; PNG is lossless, so
            // Bitmap.compress ignores the quality value 90.
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            // Puts the file under the shared Pictures directory; the column exists from API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }

            // insert can return null, for example when the provider refuses the row; saved then
            // stays false.
            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri != null) {
                try {
                    OutputStream outputStream = getContentResolver().openOutputStream(imageUri);
                    boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                    // openOutputStream may return null, so the stream is flushed and closed only
                    // when one was opened.
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    saved = written;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            kProgressHUD.dismiss();
        }
        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            kProgressHUD.dismiss();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so the toast and dialog calls are
            // allowed here. A failed write keeps the sheet open for another try.
            kProgressHUD.dismiss();
            // Restores the default label for later uploads, whatever the outcome of the save.
            kProgressHUD.setLabel("Please Wait");
            if (!saved) {
                Toast.makeText(BackReplace.this, "Something went to wrong", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(BackReplace.this, "Image Saved", Toast.LENGTH_SHORT).show();
            bottomSheetDialog.dismiss();
        }
    }

}
