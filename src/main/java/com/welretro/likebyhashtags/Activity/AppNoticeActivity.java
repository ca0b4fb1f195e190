/*
 * Shows an update or notice screen built from intent extras, or passes the user straight on.
 * onCreate reads update_status, update_text and update_link. Status 1 shows a warning with only
 * the continue button, and any other positive status shows an info notice that can also be
 * dismissed. Continue opens the link in whatever app can view it. Cancel and a non-positive status
 * both go through doRedirect, which picks the intro or main screen from the stored user name.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;

public class AppNoticeActivity extends AppCompatActivity {

    /**
     * Defaults to 0 when the extra is absent, which onCreate treats as "no notice to show".
     */
    int updateStatus = 0;
    String updateSubjectText = "",updateText = "",updateLink = "";
    int updateImageDrawable = R.drawable.ic_info;
    ImageView updateImage;
    TextView updateSubject,updateMessage;

    AppCompatButton updateContinue,updateCancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_notice);

        final Intent app_intent = getIntent();

        // Each extra is read only when present, so a missing one keeps the field default: 0 for
        // the status and empty strings for the text and link.
        if (app_intent.hasExtra("update_status")){
            updateStatus = app_intent.getIntExtra("update_status",0);
        }
        if (app_intent.hasExtra("update_text")){
            updateText = app_intent.getStringExtra("update_text").trim();
        }
        if (app_intent.hasExtra("update_link")){
            updateLink = app_intent.getStringExtra("update_link").trim();
        }

        // Zero or negative means no notice. For example, an intent without update_status leaves 0
        // here and sends the user on at once.
        if (updateStatus <= 0){
            doRedirect();
        }

        updateImage = findViewById(R.id.updateImage);
        updateSubject = findViewById(R.id.updateSubject);
        updateMessage = findViewById(R.id.updateMessage);
        updateContinue = findViewById(R.id.updateContinue);
        updateCancel = findViewById(R.id.updateCancel);


        // Status 1 hides cancel, so continue is the only button left.
        if (updateStatus == 1){
            updateCancel.setVisibility(View.GONE);
            updateSubjectText = "App Update Required!";
            updateImageDrawable = R.drawable.ic_warning;
        }else {
            updateCancel.setVisibility(View.VISIBLE);
            updateSubjectText = "Important Notice!";
            updateImageDrawable = R.drawable.ic_info;
        }

        updateImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), updateImageDrawable));
        updateSubject.setText(updateSubjectText);
        updateMessage.setText(updateText);

        updateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRedirect();
            }
        });

        updateContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty link continue does nothing, and a link that no installed app can
                // view shows a toast instead of failing.
                if (!updateLink.equals("")){
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                    try {
                        startActivity(updateIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AppNoticeActivity.this, "Unable to open link", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });



    }

    private void doRedirect(){

        // An empty stored user name leads to the intro screen, and any other value leads to the
        // main screen. Either way finish takes this screen off the back stack.
        if (StAppData.getString("app_usr_name", "").equals("")) {
            Intent introIntent = new Intent(AppNoticeActivity.this, IntroActivity.class);
            startActivity(introIntent);
            finish();
        } else {
            Intent mainIntent = new Intent(AppNoticeActivity.this, NewMainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }
}
