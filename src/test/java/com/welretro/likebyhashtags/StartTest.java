/*
 * Start-up tests that take the launcher through the splash for a fresh device id and check where
 * each case ends. Covered are the first start to intro and then home, a later start straight to
 * home, a forced update for an outdated version, notice mode, offline start, a missing device id,
 * and an install-referrer bind that throws. launch() and open() are also used by the settings and
 * splash tests, and click() finds a button by its text.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretro.likebyhashtags.Activity.AppNoticeActivity;
import com.welretro.likebyhashtags.Activity.IntroActivity;
import com.welretro.likebyhashtags.Activity.NewMainActivity;
import com.welretro.likebyhashtags.Helper.StAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Opens the launcher as the device does and returns the screen the splash started (null if none). */
    static Intent launch() throws Exception {
        TestSupport.backend();
        Activity splash = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welretro.likebyhashtags"));
        // Error paths toast and stay instead of finishing, so either outcome ends the wait;
        // nothing started gives null below.
        TestSupport.waitFor(() -> splash.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class comes from the intent's component name; the unchecked cast trusts the
        // caller's type.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Clicks the visible view that shows this text. */
    static boolean click(View view, String text) {
        // contentEquals compares the text as a CharSequence, so a styled text still matches.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Searched depth-first through visible views only; a hidden group hides its whole
            // subtree, and the first match's performClick result is returned.
            if (view.getVisibility() == View.VISIBLE && click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartShowsIntroThenHomeAndLaterStartsGoHome() throws Exception {
        TestSupport.bootDevice("57a27000000000a1");
        Intent next = launch();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        Activity intro = open(next);
        // The intro has three pages: NEXT twice, then DONE on the last.
        assertTrue(click(intro.getWindow().getDecorView(), "NEXT") && click(intro.getWindow().getDecorView(), "NEXT"));
        assertTrue(click(intro.getWindow().getDecorView(), "DONE"));
        assertTrue(intro.isFinishing());
        NewMainActivity home = open(shadowOf(intro).getNextStartedActivity());
        String code = StAppData.getString("app_usr_code", "");
        // The first start creates a user code of LB plus six digits, e.g. LB123456, shown on home.
        assertTrue(code.matches("LB\\d{6}"));
        assertEquals("(Your id: " + code + ")", ((TextView) home.findViewById(R.id.or_act_title_sub)).getText().toString());
        assertEquals("20", ((TextView) home.findViewById(R.id.app_cre_main)).getText().toString());

        assertEquals(NewMainActivity.class.getName(), launch().getComponent().getClassName());
        // A later start reuses the stored code rather than making a new one.
        assertEquals(code, StAppData.getString("app_usr_code", ""));
    }

    @Test
    public void outdatedVersionGetsTheForcedUpdateWithOnlyContinue() throws Exception {
        TestSupport.bootDevice("57a27000000000a2");
        Context app = RuntimeEnvironment.getApplication();
        // Version code 0 is older than any the backend requires, so the splash opens the notice
        // screen with update_status 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Intent next = launch();
        assertEquals(1, next.getIntExtra("update_status", 0));
        AppNoticeActivity notice = open(next);
        assertEquals("App Update Required!", ((TextView) notice.findViewById(R.id.updateSubject)).getText().toString());
        // A forced update hides Cancel, leaving only Continue, which opens the store page; the
        // notice stays open.
        assertEquals(View.GONE, notice.findViewById(R.id.updateCancel).getVisibility());
        notice.findViewById(R.id.updateContinue).performClick();
        Intent store = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.welretro.likebyhashtags", store.getDataString());
        assertTrue(!notice.isFinishing());
    }

    @Test
    public void noticeModeCanBeCancelledOnwards() throws Exception {
        TestSupport.bootDevice("57a27000000000a3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppNoticeActivity.class)
                .putExtra("update_status", 2).putExtra("update_text", " Maintenance tonight ").putExtra("update_link", "");
        AppNoticeActivity notice = Robolectric.buildActivity(AppNoticeActivity.class, intent).setup().get();
        assertEquals("Important Notice!", ((TextView) notice.findViewById(R.id.updateSubject)).getText().toString());
        assertEquals("Maintenance tonight", ((TextView) notice.findViewById(R.id.updateMessage)).getText().toString());
        notice.findViewById(R.id.updateContinue).performClick();
        // With an empty update_link, Continue starts nothing.
        assertEquals(null, shadowOf(notice).getNextStartedActivity());
        notice.findViewById(R.id.updateCancel).performClick();
        // Cancel moves on to the intro and closes the notice.
        assertEquals(IntroActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void offlineStartShowsTheToastAndStays() throws Exception {
        TestSupport.bootDevice("57a27000000000a4");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        // Offline the splash starts nothing and stays.
        assertEquals(null, launch());
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceWithoutIdGetsTheServerMessage() throws Exception {
        // A null device id makes the splash show the server's message and start nothing.
        TestSupport.bootDevice(null);
        assertEquals(null, launch());
        assertEquals("Device not recognised", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referrerServiceRefusingTheBindStillStarts() throws Exception {
        TestSupport.bootDevice("57a27000000000a5");
        // Installs a store package that offers the install-referrer service, and makes every bind
        // throw SecurityException.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        ServiceInfo referrer = new ServiceInfo();
        referrer.packageName = store.packageName;
        referrer.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        store.services = new ServiceInfo[]{referrer};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException());
        // Start-up still reaches the intro when the referrer bind fails.
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
    }
}
