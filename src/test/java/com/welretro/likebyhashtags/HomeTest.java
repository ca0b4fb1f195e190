/*
 * Robolectric tests of the home screen (NewMainActivity), each building it after the device and
 * app state it reads have been set up. The tests cover the services list, the premium card,
 * reduced mode and the settings buttons. Most of them also follow the banner the home starts
 * (AppNotiCusActivity) through its close, never and enter buttons. State persists between the
 * several home() builds within one test through the StAppData key "app_noti_ids", so the banner's
 * choice decides whether a later home starts it again. Some tests also check the backend's click
 * counts.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.AppNotiCusActivity;
import com.welretro.likebyhashtags.Activity.AppSettingsActivity;
import com.welretro.likebyhashtags.Activity.NewMainActivity;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.StAppData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The home screen as the intro's Done opens it. */
    private static NewMainActivity home() {
        // setup() runs create, start and resume, so the views exist and any activity the home
        // starts on creation is already queued for started().
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    /** The screen of this class that the activity started, skipping others (the permission request). */
    private static Intent started(Activity activity, Class<?> screen) {
        // Each getNextStartedActivity() call removes one intent, so intents for other screens
        // ahead of the match are consumed. It returns null once the queue is empty and nothing
        // matched.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Implicit intents such as the banner's ACTION_VIEW have no component, and this check
            // skips them.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheServersCardsAndPremiumCardAndOpensSettings() throws Exception {
        // The home is built only after the launch, so the cards and banner checked below come from
        // that run.
        TestSupport.bootDevice("40e0000000000b1");
        StartTest.launch();
        NewMainActivity home = home();
        RecyclerView rv = home.findViewById(R.id.service_rv);
        // Measuring at an exact width of 1080 and a height of at most 1920, then laying out, makes
        // the RecyclerView create its rows. Without it getChildCount() would be 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, rv.getChildCount());
        assertEquals("Followers", ((TextView) rv.getChildAt(0).findViewById(R.id.service_title)).getText().toString());
        assertEquals("Boost one post", ((TextView) rv.getChildAt(1).findViewById(R.id.service_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.premiumServices).getVisibility());
        assertEquals("Premium Services", text(home, R.id.premiumServicesTitle));
        // hashtag_dm is the reduced-mode view, and the next test shows it visible when app_mnw_shw
        // is 1.
        assertEquals(View.GONE, home.findViewById(R.id.hashtag_dm).getVisibility());
        home.findViewById(R.id.floating_set).performClick();
        assertNotNull(started(home, AppSettingsActivity.class));
    }

    @Test
    public void reducedModeHidesBuyingAndCardsAndAnEmptyExclusiveListHidesPremium() {
        // No device is booted here; the static fields are set directly before the home is built.
        AppConData.app_mnw_shw = 1;
        // A non-empty exclusive list, yet the premium card is still expected hidden while
        // app_mnw_shw is 1.
        AppConData.app_exclusive_ser = new JSONArray().put("x");
        NewMainActivity home = home();
        for (int id : new int[]{R.id.service_rv, R.id.hashtag, R.id.bottomPay, R.id.floating_buy, R.id.premiumServices}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.hashtag_dm).getVisibility());
        home.findViewById(R.id.floating_set_dm).performClick();
        assertNotNull(started(home, AppSettingsActivity.class));

        // With app_mnw_shw back at 0 and an empty exclusive list, only the premium card is hidden
        // and the cards return.
        AppConData.app_mnw_shw = 0;
        AppConData.app_exclusive_ser = new JSONArray();
        home = home();
        assertEquals(View.GONE, home.findViewById(R.id.premiumServices).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_rv).getVisibility());
    }

    @Test
    public void bannerOpensOnHomeUntilNeverIsPressedAndCloseOnlyCloses() throws Exception {
        TestSupport.bootDevice("40e0000000000b2");
        StartTest.launch();
        NewMainActivity home = home();
        AppNotiCusActivity banner = StartTest.open(started(home, AppNotiCusActivity.class));
        assertEquals("New: AI captions and hashtags", text(banner, R.id.cus_noti_txt));
        banner.findViewById(R.id.cus_noti_cls).performClick();
        assertTrue(banner.isFinishing());
        // Close finishes the banner without storing its id, so the next home starts it again.
        assertEquals("", StAppData.getString("app_noti_ids", ""));

        banner = StartTest.open(started(home(), AppNotiCusActivity.class));
        banner.findViewById(R.id.cus_noti_never).performClick();
        assertTrue(banner.isFinishing());
        // Never stores the banner's id in a JSON array, and a fresh home then starts no banner.
        assertEquals("[\"bnr1\"]", StAppData.getString("app_noti_ids", ""));
        assertNull(started(home(), AppNotiCusActivity.class));
    }

    @Test
    public void bannerEnterOpensItsUrlAndTheServerRecordsTheClick() throws Exception {
        TestSupport.bootDevice("40e0000000000b3");
        StartTest.launch();
        BackendServer server = TestSupport.backend();
        // The count before the tap is the baseline, so the check below needs exactly one new
        // click.
        int clicks = server.bannerClicks("bnr1");
        AppNotiCusActivity banner = StartTest.open(started(home(), AppNotiCusActivity.class));
        banner.findViewById(R.id.cus_noti_enter).performClick();
        // Enter starts an ACTION_VIEW intent for the server's page/help address.
        Intent page = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl() + "page/help", page.getDataString());
        assertTrue(banner.isFinishing());
        // The click reaches the server asynchronously, so the count is polled.
        assertTrue(TestSupport.waitFor(() -> server.bannerClicks("bnr1") == clicks + 1));
        // Entering also stops the banner from reappearing, as the next test shows by its stored
        // id.
        assertNull(started(home(), AppNotiCusActivity.class));
    }

    @Test
    public void bannerEnterWithNoAppForItsUrlToastsAndStillRecordsTheClick() throws Exception {
        TestSupport.bootDevice("40e0000000000b4");
        StartTest.launch();
        BackendServer server = TestSupport.backend();
        int clicks = server.bannerClicks("bnr1");
        AppNotiCusActivity banner = StartTest.open(started(home(), AppNotiCusActivity.class));
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, which the banner answers with the toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        banner.findViewById(R.id.cus_noti_enter).performClick();
        assertEquals("Unable to open link", ShadowToast.getTextOfLatestToast());
        assertTrue(banner.isFinishing());
        assertEquals("[\"bnr1\"]", StAppData.getString("app_noti_ids", ""));
        assertTrue(TestSupport.waitFor(() -> server.bannerClicks("bnr1") == clicks + 1));
    }
}
