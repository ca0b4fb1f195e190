/*
 * Drives the credit store screen under Robolectric and checks what it shows and what billing and
 * the server credit. Each test starts the app for its own device id and builds ActivityStrNew. It
 * then uses packs() to wait for the pack list and lay it out before reading its rows. Pack clicks
 * go through the test billing client, which answers cancelled until the test delivers a purchase;
 * the balance label then shows what was credited. The second test also calls the API directly with
 * a delivered purchase's JSON and signature, to check that altered or repeated purchases are
 * refused, and the last test only checks how the store list fragment sets up its RecyclerView.
 */
package com.welretro.likebyhashtags;

import static com.welretro.likebyhashtags.EarnSupport.answer;
import static com.welretro.likebyhashtags.EarnSupport.api;
import static com.welretro.likebyhashtags.EarnSupport.body;
import static com.welretro.likebyhashtags.EarnSupport.nextActivity;
import static com.welretro.likebyhashtags.EarnSupport.text;
import static com.welretro.likebyhashtags.EarnSupport.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.welretro.likebyhashtags.Activity.ActivityFreeCredit;
import com.welretro.likebyhashtags.Activity.ActivityStrNew;
import com.welretro.likebyhashtags.Fragment.AppStrFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static RecyclerView packs(ActivityStrNew store) {
        RecyclerView rv = store.findViewById(R.id.purchase_rec);
        // The adapter can appear only after the main looper runs queued work, so waitFor keeps
        // idling that looper for up to 15 s; a false result fails the test here rather than later
        // at a null adapter.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null));
        // RecyclerView creates child views only during layout, and nothing lays it out in the test
        // on its own, so without this measure and layout getChildCount() would be 0; the AT_MOST
        // 1920 height bounds how many rows are bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void storeShowsPacksAndCreditsOnlyADeliveredPurchase() {
        EarnSupport.startApp("5a1e5707e0000001");
        // setup() takes the activity through create, start, resume and visible, so the screen
        // begins its loading as it would on a device.
        ActivityStrNew store = Robolectric.buildActivity(ActivityStrNew.class).setup().get();
        RecyclerView rv = packs(store);

        // Three packs in the configuration's order, with the new-device bonus of 20%.
        assertEquals(3, rv.getChildCount());
        // Row 0 is the first pack: 120 is its 100 credits plus the 20% bonus of 20, with the plain
        // 100 shown as the offer value.
        View first = rv.getChildAt(0);
        assertEquals("120", text(first, R.id.buy_val));
        assertEquals("100", text(first, R.id.buy_val_offer));
        assertEquals("$0.99", text(first, R.id.usr_buy));
        assertEquals("$6.99", text(rv.getChildAt(2), R.id.usr_buy));
        assertEquals("35% OFF", text(rv.getChildAt(2), R.id.usr_buy_offer));
        assertEquals("Min 200 credits guaranteed", text(store.getWindow().getDecorView(), R.id.lucky_val_txt_pur));
        assertEquals("$1.99", text(store.getWindow().getDecorView(), R.id.lucky_buy_pur));
        assertEquals("1500", text(store.getWindow().getDecorView(), R.id.buy_val_one));
        assertEquals(View.VISIBLE, store.findViewById(R.id.str_card_offer).getVisibility());
        assertEquals("New user bonus: extra credits on every pack", text(store.getWindow().getDecorView(), R.id.offer_text));
        assertEquals("01", text(store.getWindow().getDecorView(), R.id.offer_timer_day));
        assertEquals("20", text(store.getWindow().getDecorView(), R.id.app_cre_main));

        // Billing answers unpaid: the app's message, nothing credited.
        first.findViewById(R.id.str_card).performClick();
        assertTrue(toasted("CANCELED"));

        // A purchase the test delivers is consumed and credited by the server: 20 + 100 + 20%.
        BillingClient.deliverTestPurchase("credits_100");
        assertTrue(toasted("Payment Successful "));
        assertEquals("140", text(store.getWindow().getDecorView(), R.id.app_cre_main));
        // Once a purchase has been credited, the one-time pack card is hidden.
        assertEquals(View.GONE, store.findViewById(R.id.str_card_onetime).getVisibility());

        store.findViewById(R.id.buy_info).performClick();
        // The mail intent arrives wrapped in a chooser, so the subject is read from the intent
        // inside EXTRA_INTENT rather than from the started intent itself.
        Intent mail = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Purchase Failure", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        store.findViewById(R.id.usr_ads_watch).performClick();
        assertEquals(ActivityFreeCredit.class.getName(), nextActivity().getComponent().getClassName());
        // Opening the free-credit screen also finishes the store.
        assertTrue(store.isFinishing());
    }

    @Test
    public void serverRefusesPurchasesBillingNeverDeliveredOrAlreadyCredited() throws Exception {
        // Its own device id, which the direct API calls below repeat, so the balance and credited
        // purchase checked here belong to this device alone.
        EarnSupport.startApp("5a1e5707e0000002");
        ActivityStrNew store = Robolectric.buildActivity(ActivityStrNew.class).setup().get();
        packs(store).getChildAt(1).findViewById(R.id.str_card).performClick();
        // The returned Purchase keeps the JSON and signature that the direct calls below reuse.
        Purchase bought = BillingClient.deliverTestPurchase("credits_500");
        assertTrue(toasted("Payment Successful "));
        // 620 is the 20 starting credits plus 500 and the 20% bonus of 100, the same rule as in
        // the first test.
        assertEquals("620", text(store.getWindow().getDecorView(), R.id.app_cre_main));

        // The signature was made over the original JSON, so after the token and product are
        // changed the pair no longer matches and nothing is credited.
        JSONObject forged = new JSONObject(bought.getOriginalJson()).put("purchaseToken", "made-up").put("productId", "credits_1000");
        JSONObject refused = answer(api().sendPurUsrByG(body("device_id", "5a1e5707e0000002", "payment_data", forged.toString(),
                "sign", bought.getSignature(), "transaction_id", "credits_1000")));
        assertEquals(0, refused.getInt("response_status"));
        assertEquals("Purchase could not be verified", refused.getString("response_data"));

        // The genuine data and signature, sent a second time, are refused because this purchase
        // token was credited already.
        JSONObject again = answer(api().sendPurUsrByG(body("device_id", "5a1e5707e0000002", "payment_data", bought.getOriginalJson(),
                "sign", bought.getSignature(), "transaction_id", "credits_500")));
        assertEquals("This purchase was already credited", again.getString("response_data"));
        // The balance is still 620, so neither refused call credited anything.
        assertEquals(620, answer(api().getUserInfo(body("device_id", "5a1e5707e0000002"))).getJSONObject("response_data").getInt("l_cons"));
    }

    @Test
    public void storeListFragmentOpensWithItsList() {
        ActivityStrNew store = Robolectric.buildActivity(ActivityStrNew.class).setup().get();
        AppStrFragment fragment = new AppStrFragment();
        Bundle args = new Bundle();
        args.putString("mode", "l_cre");
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        store.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.purchase_rec);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        assertEquals(1, list.getItemDecorationCount());
    }
}
