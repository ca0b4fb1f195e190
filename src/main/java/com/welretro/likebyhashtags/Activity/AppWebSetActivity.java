/*
 * Shows a web page under a titled toolbar. Callers start it through startSetWeb, which puts the
 * URL and the title in intent extras. A non-cancellable spinner stays up from onCreate until the
 * WebViewClient reports that the page finished or failed, and it is dismissed again in onDestroy.
 * Both the home item and the close menu item finish the screen, and the window is marked secure.
 */
package com.welretro.likebyhashtags.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welretro.likebyhashtags.R;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

public class AppWebSetActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_TITLE = "web_title";
    KProgressHUD kProgressHUD;

    /**
     * This static starter keeps the extra keys private to the class. Callers pass only the URL and
     * the toolbar title.
     */
    public static void startSetWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, AppWebSetActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_web);
        Toolbar toolbar = findViewById(R.id.cus_web_toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden because the title is shown in a separate TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        kProgressHUD.show();
        TextView webTitle = findViewById(R.id.cus_web_title);
        webTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));

        WebView webView = findViewById(R.id.cus_web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                kProgressHUD.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The request-based error callback forwards to the older signature, so both
                // callbacks dismiss the spinner the same way.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                kProgressHUD.dismiss();
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_vw_cls, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.cls_set) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so that it does not stay
        // attached to a window that is going away.
        kProgressHUD.dismiss();
        super.onDestroy();
    }
}
