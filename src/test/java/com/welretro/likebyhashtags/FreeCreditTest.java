/*
 * Tests the free-credit screen and its ad countdown dialog. The first test walks through the
 * earning offers: a rewarded video, the offerwall, rating, the custom ad card, and the buttons
 * that lead to other screens. The second test covers the daily cap on rewarded videos and how a
 * new day resets it. The third test drives AdDialogFragment in a plain host activity, either
 * letting its countdown run out or cancelling it, and records which listener callbacks fire.
 */
package com.welretro.likebyhashtags;

import static com.welretro.likebyhashtags.EarnSupport.nextActivity;
import static com.welretro.likebyhashtags.EarnSupport.text;
import static com.welretro.likebyhashtags.EarnSupport.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welretro.likebyhashtags.Activity.ActivityFreeCredit;
import com.welretro.likebyhashtags.Activity.ActivityStrNew;
import com.welretro.likebyhashtags.Activity.CampActActivity;
import com.welretro.likebyhashtags.Activity.SubscriptionActivity;
import com.welretro.likebyhashtags.Fragment.AdDialogFragment;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.StAppData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FreeCreditTest {

    /**
     * The button's label can change after the screen opens, so the test waits for the expected
     * label before it clicks.
     */
    private static Button watchButton(ActivityFreeCredit screen, String label) {
        Button watch = screen.findViewById(R.id.usr_ads_watch_admob);
        assertTrue(TestSupport.waitFor(() -> label.equals(watch.getText().toString())));
        return watch;
    }

    @Test
    public void videoOfferwallRatingAndEntries() {
        EarnSupport.startApp("5a1ef5eec0000001");
        AppConData.RateLater = 0;
        ActivityFreeCredit screen = Robolectric.buildActivity(ActivityFreeCredit.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("+5 Free credits", text(root, R.id.reward_val_txt_admob));

        // The rewarded video adds its credits on the phone only.
        watchButton(screen, "Watch Video").performClick();
        assertTrue(toasted("5 Credits Added"));
        // 20 start credits plus the video's 5.
        assertEquals("25", text(root, R.id.app_cre_main));

        // The offerwall closes and the balance is read back from the server.
        Button wall = screen.findViewById(R.id.iron_usr_ads_walloffer);
        assertTrue(TestSupport.waitFor(() -> "GO".contentEquals(wall.getText())));
        wall.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The balance read back from the server is 20, because the video's 5 were never sent
        // there, so 25 drops to 20.
        assertTrue(TestSupport.waitFor(() -> "20".equals(text(root, R.id.app_cre_main))));

        assertEquals("Rate Us & Earn 20 Credits", text(root, R.id.rate_us_tv));
        screen.findViewById(R.id.rate_us_btn).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Confirming the rating dialog opens the store page of this package.
        rate.findViewById(R.id.done_rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.welretro.likebyhashtags"), nextActivity().getData());

        // The custom ad card shows its title and rating and links to a page ending in /page/help.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cusads).getVisibility());
        assertEquals("Try the AI tools", text(root, R.id.primary));
        assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.rating_bar)).getRating(), 0.01);
        screen.findViewById(R.id.cta).performClick();
        assertTrue(nextActivity().getDataString().endsWith("/page/help"));

        screen.findViewById(R.id.go_pro).performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextActivity().getComponent().getClassName());
        screen.findViewById(R.id.go_to_acts).performClick();
        assertEquals(CampActActivity.class.getName(), nextActivity().getComponent().getClassName());
        screen.findViewById(R.id.go_to_purchase_btn).performClick();
        assertEquals(ActivityStrNew.class.getName(), nextActivity().getComponent().getClassName());
        // The last button also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardedVideoStopsAtTheDailyCapUntilTheNextDay() {
        EarnSupport.startApp("5a1ef5eec0000002");
        ActivityFreeCredit screen = Robolectric.buildActivity(ActivityFreeCredit.class).setup().get();
        // Five videos raise the balance to 20 + 5 * i: 25, 30 and so on up to 45.
        for (int i = 1; i <= 5; i++) {
            watchButton(screen, "Watch Video").performClick();
            String balance = String.valueOf(20 + 5 * i);
            assertTrue(TestSupport.waitFor(() -> balance.equals(text(screen.getWindow().getDecorView(), R.id.app_cre_main))));
        }
        // After the fifth video the button offers no more videos, and pressing it explains the
        // limit.
        watchButton(screen, "TRY NEXT DAY").performClick();
        assertTrue(toasted("Daily limit is 5. Try next day."));

        // Opened again the same day: still capped.
        ActivityFreeCredit sameDay = Robolectric.buildActivity(ActivityFreeCredit.class).setup().get();
        assertEquals("TRY NEXT DAY", ((TextView) sameDay.findViewById(R.id.usr_ads_watch_admob)).getText().toString());

        // The count was kept for a day that has passed: the next start rolls it over.
        StAppData.putValue("ads_date", "2000-01-01");
        StAppData.save();
        EarnSupport.splash();
        ActivityFreeCredit nextDay = Robolectric.buildActivity(ActivityFreeCredit.class).setup().get();
        watchButton(nextDay, "Watch Video").performClick();
        assertTrue(toasted("5 Credits Added"));
    }

    @Test
    public void adCountdownShowsTheAdOrCancels() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdDialogFragment.AdDialogInteractionListener listener = new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onShowAd() {
                calls.add("show");
            }

            @Override
            public void onCancelAd() {
                calls.add("cancel");
            }
        };
        // The 5 shows up both in the timer text and in the title.
        AdDialogFragment countdown = AdDialogFragment.newInstance(5, "Credits");
        countdown.setAdDialogInteractionListener(listener);
        countdown.show(host.getSupportFragmentManager(), "ad");
        // Idling lets the dialog show before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) countdown.getDialog();
        assertEquals("Video starting in 5…", ((TextView) dialog.findViewById(R.id.timer)).getText().toString());
        assertEquals("Watch a video to get 5 more Credits", shadowOf(dialog).getTitle().toString());
        // When the 5 second countdown runs out, onShowAd is called once and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("show"), calls);
        assertFalse(dialog.isShowing());

        AdDialogFragment closed = AdDialogFragment.newInstance(5, "Credits");
        closed.setAdDialogInteractionListener(listener);
        closed.show(host.getSupportFragmentManager(), "ad2");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) closed.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling past the 5 seconds after cancelling adds only "cancel", so a cancelled countdown
        // never shows the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("show", "cancel"), calls);
    }
}
