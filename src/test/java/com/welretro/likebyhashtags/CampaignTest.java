/*
 * Tests the campaign screen, where a device earns credits by acting on other devices' orders.
 * Before each test a fresh server is started and its base URL is set as a system property, so
 * every app client built afterwards talks to it; after the test it is stopped and
 * TestSupport.backend() is called again. Orders are placed straight through the API under other
 * device ids, and the screen then offers them as campaigns. The watch helper plays the whole watch
 * flow: the button starts the overlay service, the service counts down on the main looper, and it
 * sends a finished task back to the screen, which the test delivers with newIntent.
 */
package com.welretro.likebyhashtags;

import static com.welretro.likebyhashtags.EarnSupport.answer;
import static com.welretro.likebyhashtags.EarnSupport.api;
import static com.welretro.likebyhashtags.EarnSupport.body;
import static com.welretro.likebyhashtags.EarnSupport.nextActivity;
import static com.welretro.likebyhashtags.EarnSupport.text;
import static com.welretro.likebyhashtags.EarnSupport.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.welretro.likebyhashtags.Activity.CampActActivity;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.Helper.AdsUtility;
import com.welretro.likebyhashtags.Service.OverlayService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import backend.BackendServer;

/** Campaigns are other devices' orders, so each test has a server of its own with only its orders. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * Replaced before every test, so the orders one test places are never visible to another.
     */
    private BackendServer server;
    private ActivityController<CampActActivity> controller;

    /**
     * Runs before any activity is built, because the app reads the base URL setting when it
     * creates its client.
     */
    @Before
    public void ownServer() {
        server = BackendServer.start(0);
        System.setProperty(AppReqClass.BASE_URL_SETTING, server.baseUrl());
    }

    /**
     * Stops this test's server and calls TestSupport.backend() so that tests run later have a
     * backend again.
     */
    @After
    public void sharedServer() {
        server.stop();
        TestSupport.backend();
    }

    /**
     * Places a like order of quantity 10 for the given device, pointing at the server's post page
     * for the code. Asserts a response_status of 1, so a refused order fails here and not in a
     * later screen check.
     */
    private void order(String device, String code) throws Exception {
        assertEquals(1, answer(api().sendOrderReq(body("device_id", device, "service_type", "lk", "or_type", "lk",
                "quantity", "10", "or_url", server.baseUrl() + "p/" + code + "/", "or_img", ""))).getInt("response_status"));
    }

    /**
     * Boots the device and runs the splash first, so the server's configuration is loaded. The
     * controller is kept so tests can later drive pause, resume and newIntent on the same screen.
     */
    private CampActActivity open(String androidId) {
        TestSupport.bootDevice(androidId);
        EarnSupport.splash();
        controller = Robolectric.buildActivity(CampActActivity.class).setup();
        return controller.get();
    }

    /** What the screen shows once its request is answered (its progress dialog closed). */
    private static String shown(CampActActivity screen) {
        // Assumes the screen has shown a progress dialog; getLatestDialog() returning null would
        // throw here. A hidden credits view is reported as "none", so callers compare a single
        // string.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return screen.findViewById(R.id.camp_credits).getVisibility() == View.VISIBLE
                ? text(screen.getWindow().getDecorView(), R.id.camp_credits) : "none";
    }

    /** Watch: the overlay service counts the duration down and brings the finished task back. */
    private Intent watch(CampActActivity screen, String code, int actsCount) {
        screen.findViewById(R.id.watch_video_camp).performClick();
        // The click must have started exactly this service, and it carries the number of acts
        // finished so far.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), service.getComponent().getClassName());
        assertEquals(actsCount, service.getIntExtra("acts_count", -1));
        // The post page opened for the user ends with the order's path, which is how each campaign
        // is told apart.
        assertTrue(nextActivity().getDataString().endsWith("/p/" + code + "/"));
        ServiceController<OverlayService> overlay = Robolectric.buildService(OverlayService.class, service).create().startCommand(0, 1);
        // The countdown is 15 seconds: after 14 nothing has come back yet, and after two more
        // seconds (16 in all) the finished task has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(nextActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = nextActivity();
        assertEquals(CampActActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("taskFinished", false));
        // Besides reporting back, the service must have stopped itself.
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        return back;
    }

    /**
     * The interstitial is a private static field, so it is read by reflection and get(null) is
     * used.
     */
    private static LevelPlayInterstitialAd interstitial() throws Exception {
        Field ad = AdsUtility.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return (LevelPlayInterstitialAd) ad.get(null);
    }

    @Test
    public void watchEarnAndInterstitialEveryThirdAct() throws Exception {
        String[] codes = {"AAA", "BBB", "CCC"};
        for (int i = 0; i < codes.length; i++) {
            order("orderer-" + i, codes[i]);
        }
        CampActActivity screen = open("5a1ec3a3e0000001");
        // Each of the three orders is offered for +2 credits with a 15 second duration.
        assertEquals("+2 Credits", shown(screen));
        assertEquals("15 Seconds", text(screen.getWindow().getDecorView(), R.id.camp_duration));

        // Without overlay permission the button sends the user to the overlay settings and starts
        // no service.
        ShadowSettings.setCanDrawOverlays(false);
        screen.findViewById(R.id.watch_video_camp).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        for (int i = 0; i < codes.length; i++) {
            // i is also the expected acts_count: 0, 1 and then 2 acts have finished before each
            // watch.
            Intent back = watch(screen, codes[i], i);
            assertTrue(interstitial().isAdReady());
            controller.newIntent(back);
            // rt_status is 3: the third finished act shows the interstitial.
            assertEquals(i == 2, !interstitial().isAdReady());
            // After the third act all three orders are used up, so no campaign remains.
            assertEquals(i == 2 ? "none" : "+2 Credits", shown(screen));
            // The balance starts at 20 and grows by 2 per act: 22, 24 and 26.
            assertEquals(String.valueOf(20 + 2 * (i + 1)), text(screen.getWindow().getDecorView(), R.id.app_cre_main));
        }
        assertTrue(toasted("+2 credits added"));
    }

    @Test
    public void noCampaignSkipAndCreditedOnce() throws Exception {
        CampActActivity screen = open("5a1ec3a3e0000002");
        // A new device with no orders to act on sees no campaign and a 0 second duration, and the
        // button opens nothing.
        assertEquals("none", shown(screen));
        assertEquals("0 Seconds", text(screen.getWindow().getDecorView(), R.id.camp_duration));
        screen.findViewById(R.id.watch_video_camp).performClick();
        assertNull(nextActivity());

        // The device's own order (its 20 credits spent) is no campaign for it; two other devices' orders are.
        order("5a1ec3a3e0000002", "OWN");
        order("orderer-a", "AAA");
        order("orderer-b", "BBB");
        // Pausing and resuming makes the screen load its campaign again, now that orders exist.
        controller.pause().resume();
        assertEquals("+2 Credits", shown(screen));
        // Skip: the next campaign is loaded (BBB instead of AAA).
        screen.findViewById(R.id.skip_video_camp).performClick();
        assertEquals("+2 Credits", shown(screen));
        ShadowSettings.setCanDrawOverlays(true);
        // acts_count is 0 because this device has not finished an act yet.
        Intent back = watch(screen, "BBB", 0);
        // Copied before delivery so the same finished task can be reported a second time.
        Intent again = new Intent(back);
        controller.newIntent(back);
        assertTrue(toasted("+2 credits added"));
        // The own order spent the 20 start credits, so the balance is 0 + 2.
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.app_cre_main));

        // The same finished task reported again is not credited again.
        controller.newIntent(again);
        assertTrue(toasted("This campaign was already credited"));
        // The server's count shows the campaign was credited only once.
        assertEquals(2, answer(api().getUserInfo(body("device_id", "5a1ec3a3e0000002"))).getJSONObject("response_data").getInt("l_cons"));
        // The skipped one is not handed out again: none left.
        assertEquals("none", shown(screen));
        assertFalse(screen.findViewById(R.id.camp_credits).isShown());
    }
}
