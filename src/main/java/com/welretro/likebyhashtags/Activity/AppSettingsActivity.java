/*
 * Settings screen whose rows share one click handler that branches on the view id. The rows manage
 * subscriptions, contact support by email with the user code, open the FAQ or privacy pages in
 * AppWebSetActivity, rate the app in the store, clear all stored data, and copy the user code. The
 * subscription row appears only when AppConData carries button text. The user code and the app
 * version are filled in when the screen is built. Clearing data wipes and saves StAppData, then
 * restarts from the splash screen.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.StAppData;
import com.welretro.likebyhashtags.R;

/**
 * The activity registers itself as the listener, so onClick below serves every settings row except
 * the back icon, which has its own listener.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_set_more);
        findViewById(R.id.more_con).setOnClickListener(this);
        findViewById(R.id.more_rate).setOnClickListener(this);
        findViewById(R.id.more_faq).setOnClickListener(this);
        findViewById(R.id.more_pry).setOnClickListener(this);
        findViewById(R.id.more_log).setOnClickListener(this);
        findViewById(R.id.more_unique).setOnClickListener(this);

        TextView manageSub = findViewById(R.id.manage_sub);
        View manageSubBor = findViewById(R.id.manage_sub_border);
        // Whitespace-only text counts as empty. In that case the row and its divider are hidden
        // and the row gets no listener.
        if (!AppConData.pro_btn_text.trim().equals("")){
            manageSub.setOnClickListener(this);
            manageSub.setVisibility(View.VISIBLE);
            manageSubBor.setVisibility(View.VISIBLE);
        }else {
            manageSub.setVisibility(View.GONE);
            manageSubBor.setVisibility(View.GONE);
        }

        TextView userIdText = findViewById(R.id.more_unique);
        // This is the same stored code that is copied when the row is tapped and that goes into
        // the support email. It shows as empty when none is stored.
        userIdText.setText("Your ID : "+StAppData.getString("app_usr_code", ""));

        ImageView backPress = findViewById(R.id.tool_sec_acc);
        backPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView codeVersion = findViewById(R.id.code_version);
        try {
            // The checked NameNotFoundException for this app's own package name is rethrown as an
            // unchecked exception.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            codeVersion.setText("Version : "+version);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.manage_sub){
            try {
                // Opens the store's subscription page as a web URL. Any exception while starting
                // it, not only a missing handler, ends in a toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            }catch (Exception e){
                Toast.makeText(this, "Unable to open browser",Toast.LENGTH_SHORT).show();
            }
        }
        else if (v.getId() == R.id.more_con) {
            String[] mailto = {"support@app.example"};
            // setType is called after setData, and on Intent that clears the mailto data. The
            // chooser therefore lists any app that accepts plain text. The user code goes into
            // both the subject and the body.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "User Id : "+ StAppData.getString("app_usr_code", ""));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Id : "+ StAppData.getString("app_usr_code", ""));
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/plain");
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }
        else if (v.getId() == R.id.more_faq) {
            // A blank URL makes the FAQ or privacy row do nothing instead of opening an empty
            // page.
            if (!AppConData.app_faq_url.trim().equals("")) {
                AppWebSetActivity.startSetWeb(AppSettingsActivity.this, AppConData.app_faq_url, "Faq");
            }
        } else if (v.getId() == R.id.more_pry) {
            if (!AppConData.app_privacy_url.trim().equals("")) {
                AppWebSetActivity.startSetWeb(AppSettingsActivity.this, AppConData.app_privacy_url, "Privacy Policy");
            }
        } else if (v.getId() == R.id.more_rate) {
            final String appPackageName = getPackageName(); // Get with PackageName
            // The market scheme is handled by the installed store app and opens this app's own
            // listing. With no store app installed, startActivity throws and a toast says so.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Unable to open store", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.more_log) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Clear Data");
            builder.setMessage("Your data will be remove, Continue?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // save persists the emptied store. Finishing this screen before
                            // starting the splash screen keeps it off the back stack once the app
                            // flow begins again.
                            StAppData.clear();
                            StAppData.save();
                            finish();
                            Intent splashIntent = new Intent(AppSettingsActivity.this, AppInitSplashActivity.class);
                            startActivity(splashIntent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }else if (v.getId() == R.id.more_unique) {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the same code shown in the row, or an empty string if none is stored.
            ClipData clip = ClipData.newPlainText("text", StAppData.getString("app_usr_code", ""));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(AppSettingsActivity.this, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Up navigation is routed to the back handling, which closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); //  call the onBackPressed() method.
        return true;
    }
}
