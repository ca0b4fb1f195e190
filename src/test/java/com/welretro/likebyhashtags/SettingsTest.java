/*
 * Tests of the settings screen, each run on settings built after StartTest.launch() has taken a
 * new device id through the splash. They check the id and version labels and copying the id. They
 * check the contact mail, the FAQ and privacy pages served by the backend, the store links and
 * their fallback toast, the web page screen and its close item. The last test clears data and
 * checks that the next start shows the intro again.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welretro.likebyhashtags.Activity.AppInitSplashActivity;
import com.welretro.likebyhashtags.Activity.AppSettingsActivity;
import com.welretro.likebyhashtags.Activity.AppWebSetActivity;
import com.welretro.likebyhashtags.Activity.IntroActivity;
import com.welretro.likebyhashtags.Helper.StAppData;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings after a start, as the home screen's settings entry opens them. */
    private static AppSettingsActivity settings(String androidId) throws Exception {
        TestSupport.bootDevice(androidId);
        StartTest.launch();
        return Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private static Intent click(AppSettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsShowIdAndVersionAndOpenTheirEntries() throws Exception {
        AppSettingsActivity set = settings("5e7000000000c1");
        String code = StAppData.getString("app_usr_code", "");
        assertEquals("Your ID : " + code, ((TextView) set.findViewById(R.id.more_unique)).getText().toString());
        assertEquals("Version : 1.0", ((TextView) set.findViewById(R.id.code_version)).getText().toString());

        // Tapping the id starts nothing; it copies the code to the clipboard and toasts.
        assertEquals(null, click(set, R.id.more_unique));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(code, ((ClipboardManager) set.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // Contact starts a chooser; the send intent is its EXTRA_INTENT, carrying the user's code
        // in the text.
        Intent mail = click(set, R.id.more_con).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("User Id : " + code, mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent faq = click(set, R.id.more_faq);
        assertEquals(AppWebSetActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("Faq", faq.getStringExtra("web_title"));
        // Jsoup fetches the page the extra points at and checks its title, showing that the URL
        // really serves the FAQ.
        assertEquals("FAQ", Jsoup.connect(faq.getStringExtra("web_url")).get().title());
        Intent privacy = click(set, R.id.more_pry);
        assertEquals("Privacy Policy", Jsoup.connect(privacy.getStringExtra("web_url")).get().title());

        assertEquals("market://details?id=com.welretro.likebyhashtags", click(set, R.id.more_rate).getDataString());
        assertEquals("https://play.google.com/store/account/subscriptions", click(set, R.id.manage_sub).getDataString());
    }

    @Test
    public void rateWithoutAStoreAppShowsAToast() throws Exception {
        AppSettingsActivity set = settings("5e7000000000c4");
        // With activity checking on, starting an intent no activity can handle throws, so the rate
        // entry falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(null, click(set, R.id.more_rate));
        assertEquals("Unable to open store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageShowsTitleAndPageAndItsCloseItemCloses() throws Exception {
        AppSettingsActivity set = settings("5e7000000000c2");
        AppWebSetActivity web = StartTest.open(click(set, R.id.more_faq));
        assertEquals("Faq", ((TextView) web.findViewById(R.id.cus_web_title)).getText().toString());
        WebView page = web.findViewById(R.id.cus_web_webview);
        assertEquals(TestSupport.backend().baseUrl() + "page/faq", shadowOf(page).getLastLoadedUrl());
        // A progress dialog stays up while the page loads.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand; it
        // hides the spinner.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(spinner.isShowing());
        Menu menu = ((Toolbar) web.findViewById(R.id.cus_web_toolbar)).getMenu();
        // The toolbar menu is inflated after setup, so the test waits for the close item.
        assertTrue(TestSupport.waitFor(() -> menu.findItem(R.id.cls_set) != null));
        assertEquals("Close", menu.findItem(R.id.cls_set).getTitle().toString());
        menu.performIdentifierAction(R.id.cls_set, 0);
        assertTrue(web.isFinishing());
    }

    @Test
    public void clearDataRestartsAtTheSplashAndTheIntroComesAgain() throws Exception {
        AppSettingsActivity set = settings("5e7000000000c3");
        StAppData.putValue("app_usr_name", "done");
        // Stores and saves the intro marker, so the cleared value below proves the clear removed
        // it.
        StAppData.save();
        set.findViewById(R.id.more_log).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(set::isFinishing));
        assertEquals(AppInitSplashActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", StAppData.getString("app_usr_name", ""));
        // With the marker gone, the next start shows the intro again.
        assertEquals(IntroActivity.class.getName(), StartTest.launch().getComponent().getClassName());
    }
}
