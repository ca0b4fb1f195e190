/*
 * Walks one device through the subscription screen: plans loading, restore and subscribe with
 * nothing bought, a cancelled flow, a delivered weekly subscription, a restore and the legal
 * links. It reads plan labels and prices, then drives clicks whose results show as toasts and in
 * the static AppConData fields app_is_pro and ads_reward. The steps must run in this order,
 * because the restore checks depend on whether a subscription has been delivered yet.
 */
package com.welretro.likebyhashtags;

import static com.welretro.likebyhashtags.EarnSupport.nextActivity;
import static com.welretro.likebyhashtags.EarnSupport.text;
import static com.welretro.likebyhashtags.EarnSupport.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.welretro.likebyhashtags.Activity.AppWebSetActivity;
import com.welretro.likebyhashtags.Activity.SubscriptionActivity;
import com.welretro.likebyhashtags.Helper.AppConData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    // The only test that has billing deliver a subscription: restoring finds none before it.
    @Test
    public void plansSubscribeOnlyWhenDeliveredAndRestore() {
        // Test purchases held by the billing client may remain from other tests in the same run,
        // so they are cleared before restore is tried.
        BillingClient.clearTestPurchases();
        EarnSupport.startApp("5a1e5ab5c0000001");
        SubscriptionActivity sub = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        View root = sub.getWindow().getDecorView();
        // Waits up to 15 s, idling the main looper, until the prepaid plan row is visible, and
        // only then reads the labels and prices.
        assertTrue(TestSupport.waitFor(() -> sub.findViewById(R.id.rlPrepaid).getVisibility() == View.VISIBLE));
        assertEquals("Weekly", text(root, R.id.weeklyLable));
        assertEquals("$1.99 / week", text(root, R.id.weeklyPrice));
        assertEquals("$4.99 / month", text(root, R.id.monthlyPrice));
        assertEquals("One Day", text(root, R.id.prepaidLable));
        assertEquals("Go Pro", text(root, R.id.sub_page_title));
        RecyclerView features = sub.findViewById(R.id.features_rv);
        // The features list gets child views only once it is measured and laid out, so its three
        // rows can be counted.
        features.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        features.layout(0, 0, 1080, 1920);
        assertEquals(3, features.getChildCount());
        assertEquals("No credits charged for AI tools", text(features.getChildAt(2), R.id.feature_text));

        // Before any purchase, restore finds no subscription, and subscribing with no plan chosen
        // only asks for a plan.
        sub.findViewById(R.id.tvRestore).performClick();
        assertTrue(toasted("Oops, No Subscription found"));
        sub.findViewById(R.id.btnSubscribe).performClick();
        assertTrue(toasted("Please Select A Subscription Plan."));

        // Unpaid: the flow ends cancelled and nothing changes.
        sub.findViewById(R.id.rlWeekly).performClick();
        sub.findViewById(R.id.btnSubscribe).performClick();
        assertTrue(toasted("CANCELED"));
        assertEquals(0, AppConData.app_is_pro);

        // Delivered by the test: acknowledged, then the server makes the device a member.
        sub.findViewById(R.id.rlWeekly).performClick();
        // anlzr.sub.tools is the subscription product, and the weekly row selected just before is
        // the plan this delivery completes.
        BillingClient.deliverTestPurchase("anlzr.sub.tools");
        assertTrue(toasted("Subscription Successful"));
        assertEquals(1, AppConData.app_is_pro);
        // ads_reward becomes 10 once the device is a member.
        assertEquals(10, AppConData.ads_reward);

        // The flag is reset by hand so that the assertion below shows that restore itself sets it
        // back to 1.
        AppConData.app_is_pro = 0;
        sub.findViewById(R.id.tvRestore).performClick();
        assertTrue(toasted("Successfully Restored"));
        assertEquals(1, AppConData.app_is_pro);

        sub.findViewById(R.id.terms_link).performClick();
        Intent terms = nextActivity();
        assertEquals(AppWebSetActivity.class.getName(), terms.getComponent().getClassName());
        // The terms link hands the configured terms URL to the web screen as web_url; the privacy
        // link is checked by its web_title.
        assertEquals(AppConData.app_terms_url, terms.getStringExtra("web_url"));
        sub.findViewById(R.id.privacy_link).performClick();
        assertEquals("Privacy Policy", nextActivity().getStringExtra("web_title"));
    }
}
