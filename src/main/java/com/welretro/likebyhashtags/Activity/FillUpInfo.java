/*
 * Takes a user name and, if it is not blank after trimming, saves it with an id of 0, a picture
 * value of 0 and an account state of "0". It also resets the post, following and follower count
 * strings to "0", opens NewMainActivity and finishes itself so Back does not return here. A blank
 * name leaves the screen unchanged.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class FillUpInfo extends AppCompatActivity {
    String UserName;
    TextView edtUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_up_info);
        edtUserName = findViewById(R.id.lg_et_usrname);
        FancyButton fancyButton = findViewById(R.id.btn_lg_acc_sub);
        fancyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserName = edtUserName.getText().toString().trim();
                // A name made only of spaces trims to empty and is ignored, with no message.
                if (!UserName.equals("")) {
                    StAppData.putValue("app_usr_name", UserName);
                    StAppData.putValue("app_usr_id", 0);
                    StAppData.putValue("app_usr_pic", 0);
                    StAppData.putValue("app_acc_state", "0");
                    // Values are saved before the main screen opens, so it reads the new name.
                    StAppData.save();
                    AppConData.app_usr_pst_cnt = "0";
                    AppConData.app_usr_flw_cnt = "0";
                    AppConData.app_usr_flr_cnt = "0";

                    Intent intent = new Intent(FillUpInfo.this, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }
}
