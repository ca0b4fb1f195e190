/*
 * Robolectric tests that drive the order flows end to end, each starting from a fresh device id
 * booted through TestSupport and a splash run against its backend. Service cards, order screens,
 * the premium sheet, order history, rating and feedback dialogs are operated through their views.
 * Results are read back from view texts, toasts, started intents and the shared static state in
 * AppConData and StAppData. The static helpers build activities, force layout so RecyclerView rows
 * exist, and read views of an activity, a dialog or a plain view alike. Most tests expect a
 * starting balance of 20 credits that an order spends down to 0.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.welretro.likebyhashtags.Activity.ActivityStrNew;
import com.welretro.likebyhashtags.Activity.AppInitSplashActivity;
import com.welretro.likebyhashtags.Activity.NewMainActivity;
import com.welretro.likebyhashtags.Activity.NewOrderService;
import com.welretro.likebyhashtags.Activity.OrderHistoryActivity;
import com.welretro.likebyhashtags.Activity.PreSerActivity;
import com.welretro.likebyhashtags.Activity.PremServiceOrderActivity;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.StAppData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** Runs the splash against the backend stand-in, as the app starts; returns the finished splash. */
    static Activity start(String androidId) {
        // splash() has already waited for the splash to finish; popping its started intent
        // discards the next screen, so the caller works from a splash whose queue is empty.
        Activity splash = splash(androidId);
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    private static Activity splash(String androidId) {
        // Device id and backend are prepared before the activity is built, because setup() runs
        // the splash's start-up code immediately.
        TestSupport.bootDevice(androidId);
        TestSupport.backend();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welretro.likebyhashtags");
        Activity splash = Robolectric.buildActivity(AppInitSplashActivity.class, launch).setup().get();
        // Finishing means the splash has chosen and started its next screen; waitFor returns false
        // if that never happens.
        assertTrue(TestSupport.waitFor(splash::isFinishing));
        return splash;
    }

    /** Home as the splash opens it on a later start (the intro's marker stored); what home started is skipped. */
    static NewMainActivity home(String androidId) {
        // With this marker stored the splash goes to home; without it the first start goes to the
        // intro, as StartTest shows.
        StAppData.putValue("app_usr_name", "done");
        Intent intent = shadowOf(splash(androidId)).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), intent.getComponent().getClassName());
        NewMainActivity home = open(NewMainActivity.class, intent);
        // Drains every intent home started while being created, so later started(home) calls see
        // only what the test's own clicks start.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    static Intent started(Activity from) {
        // Waits for asynchronous work to queue an intent; the wait result is not asserted, so a
        // timeout yields null from the pop below.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // Robolectric does not lay views out by itself, and RecyclerView binds no rows until laid
        // out, so row() would find nothing without this.
        layout(a.getWindow().getDecorView());
        return a;
    }

    /**
     * Three passes at a fixed 1080x1920, each followed by 500 ms of main-looper time, so work
     * posted or replies delivered after one pass, such as adapter updates or a newly selected
     * tab's page, are laid out by the next.
     */
    static void layout(View root) {
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    static View view(Object in) {
        // Accepts an Activity, a Dialog or a View; any other object fails the cast with
        // ClassCastException.
        return in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
    }

    static View row(Object in, int listId, int i) {
        // Needs an earlier layout(); a position that has no laid-out view holder gives null here
        // and a NullPointerException on itemView.
        return ((RecyclerView) view(in).findViewById(listId)).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(Object in, int id) {
        return ((TextView) view(in).findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, parent before children, with no visibility check, so hidden TextViews and
     * Buttons, which extend TextView, are collected too; texts are appended to out and out is
     * returned.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static String toastAfter(Runnable action) {
        // Reset first so a toast left by an earlier step cannot satisfy the wait; the assertion
        // fails if the action never toasts.
        ShadowToast.reset();
        action.run();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent the service card's page fetch (AppConData.Content) starts NewOrderService with. */
    static Intent orderIntent(Activity from, int card, String input) throws Exception {
        // Cards come from AppConData.our_services, filled during start; the page URL is the card's
        // pref_link with input appended, e.g. card 1 with "C0DE1/".
        JSONObject c = AppConData.our_services.getJSONObject(card);
        AppConData.getMetaInfoByUrl(c.getString("pref_link") + input, c.toString(), from);
        return started(from);
    }

    // A service card's page -> NewOrderService -> variant tab -> package -> order placed.
    @Test
    public void orderFromServiceCard() throws Exception {
        Activity splash = start("0d0e000000000001");
        Intent intent = orderIntent(splash, 1, "C0DE1/");
        assertEquals(NewOrderService.class.getName(), intent.getComponent().getClassName());
        // The post image URL is taken from the fetched page, so it carries the code passed in
        // above.
        assertEquals(TestSupport.backend().baseUrl() + "img/post_C0DE1.png", AppConData.or_sel_pst_img_url);

        NewOrderService order = open(NewOrderService.class, intent);
        assertEquals("Likes & Views", text(order, R.id.or_act_title));
        // The balance the order screen shows right after start.
        assertEquals("20", text(order, R.id.app_cre_main));
        TabLayout tabs = order.findViewById(R.id.tabs);
        // Tab 1 holds the Views variant; the re-layout lets the newly selected ViewPager page
        // build its list before row() reads it.
        tabs.getTabAt(1).select();
        layout(order.getWindow().getDecorView());
        View page = order.findViewById(R.id.viewpager);
        assertEquals("Views", text(page, R.id.pre_order_type));
        row(page, R.id.serviceListRec, 0).performClick();
        // Choosing the first package shows its price, 20, which equals the whole balance.
        assertEquals("20", text(order, R.id.order_credit_type));
        order.findViewById(R.id.btn_or_place).performClick();
        // Ordering spends 20 of 20 credits, so the balance reaches 0 once the server reply is
        // handled.
        assertTrue(TestSupport.waitFor(() -> text(order, R.id.app_cre_main).equals("0")));
        assertTrue(texts(order.getWindow().getDecorView(), new ArrayList<>()).toString().contains("(20 credits)"));
        // The stored balance is updated as well as the label.
        assertEquals("0", StAppData.getString("app_lcredits", ""));
    }

    // Premium card tab -> service card -> sheet (username) -> package -> addPremiumCampaign.
    @Test
    public void premiumOrder() throws Exception {
        start("0d0e000000000002");
        PreSerActivity services = open(PreSerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreSerActivity.class));
        TabLayout tabs = services.findViewById(R.id.tabs);
        // Tab 1 is labelled Likes while the page shown by default, tab 0, lists Followers.
        assertEquals("Likes", tabs.getTabAt(1).getText().toString());
        View page = services.findViewById(R.id.viewpager);
        assertEquals("Followers", text(page, R.id.pre_order_type));
        row(page, R.id.serviceListRec, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Enter your username", text(sheet, R.id.popText));
        ((EditText) sheet.findViewById(R.id.lt_order_input)).setText("bob");
        sheet.findViewById(R.id.btncountinue).performClick();
        // A bare username is accepted for this card, so Continue closes the sheet.
        assertFalse(sheet.isShowing());
        Intent intent = started(services);
        // The username is passed on unchanged, not turned into a URL.
        assertEquals("bob", intent.getStringExtra("or_act_url"));

        // Cleared so the wait below can only succeed on the value this order sets.
        AppConData.app_pre_lk_ser = "";
        PremServiceOrderActivity order = open(PremServiceOrderActivity.class, intent);
        assertEquals("Premium Followers", text(order, R.id.order_type));
        row(order, R.id.sel_package, 0).performClick();
        order.findViewById(R.id.btn_or_place).performClick();
        assertTrue(TestSupport.waitFor(() -> text(order, R.id.app_cre_main).equals("0") && !AppConData.app_pre_lk_ser.isEmpty()));
        assertTrue(texts(order.getWindow().getDecorView(), new ArrayList<>()).toString().contains("Order placed"));
    }

    // The device's orders, pull to refresh, a row opens its link.
    @Test
    public void orderHistory() throws Exception {
        start("0d0e000000000003");
        OrderHistoryActivity history = open(OrderHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.order_rr);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // A newly booted device starts with no orders.
        assertEquals(0, list.getAdapter().getItemCount());

        // Opens the premium order screen directly with the extras the sheet would pass, taking the
        // slabs of the first service of the first exclusive group.
        Intent premium = new Intent().putExtra("name", "Premium Followers").putExtra("service_type", "pre_flw")
                .putExtra("or_act_type", "pflw").putExtra("or_act_url", "carol")
                .putExtra("slabs", AppConData.app_exclusive_ser.getJSONObject(0).getJSONArray("services").getJSONObject(0).getJSONArray("slabs").toString());
        PremServiceOrderActivity order = open(PremServiceOrderActivity.class, premium);
        row(order, R.id.sel_package, 0).performClick();
        order.findViewById(R.id.btn_or_place).performClick();
        assertTrue(TestSupport.waitFor(() -> text(order, R.id.app_cre_main).equals("0")));

        SwipeRefreshLayout swipe = history.findViewById(R.id.swipeContainer);
        // The refresh listener is read by reflection so the test can trigger a refresh without a
        // swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After refreshing, the one order placed above is listed.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1));
        layout(history.getWindow().getDecorView());
        View item = row(history, R.id.order_rr, 0);
        // Service name and package size are joined into one label.
        assertEquals("Premium Followers - 5 Followers", text(item, R.id.order_type));
        assertEquals("Pending", text(item, R.id.order_status));
        assertEquals(View.VISIBLE, history.findViewById(R.id.order_notice).getVisibility());
        item.findViewById(R.id.str_card).performClick();
        Intent view = shadowOf(history).getNextStartedActivity();
        // A row opens the profile page built from the order's username, carol.
        assertEquals(TestSupport.backend().baseUrl() + "profile/carol/", view.getDataString());
    }

    // Rules: the credit check before ordering, and the server's no_balance.
    @Test
    public void creditCheckAndNoBalance() throws Exception {
        Activity splash = start("0d0e000000000004");
        NewOrderService order = open(NewOrderService.class, orderIntent(splash, 0, "dave"));
        row(order.findViewById(R.id.viewpager), R.id.serviceListRec, 0).performClick();
        // The balance is too low for the first package of card 0, so the local check toasts and
        // starts nothing.
        assertEquals("Insufficient Credits", toastAfter(() -> order.findViewById(R.id.btn_or_place).performClick()));
        assertNull(shadowOf(order).getNextStartedActivity());

        // A stored balance of 500 passes the local check against the package's price of 50; the
        // server still holds 20, so it refuses with no_balance and the message below.
        StAppData.putValue("app_lcredits", "500");
        assertEquals("Insufficient credits: this package needs 50 credits, you have 20",
                toastAfter(() -> order.findViewById(R.id.btn_or_place).performClick()));
        // After the no_balance reply a credits screen, ActivityStrNew, is opened.
        assertEquals(ActivityStrNew.class.getName(), started(order).getComponent().getClassName());
    }

    // Rules: username vs link in the premium sheet; a page that doesn't answer 200 is an invalid link.
    @Test
    public void usernameOrLinkAndInvalidPage() throws Exception {
        Activity splash = start("0d0e000000000005");
        String card = AppConData.our_services.getJSONObject(1).toString();
        // This URL does not answer 200, so the fetch toasts "Invalid Url" and starts nothing.
        assertEquals("Invalid Url", toastAfter(() -> AppConData.getMetaInfoByUrl(TestSupport.backend().baseUrl() + "p/", card, splash)));
        assertNull(shadowOf(splash).getNextStartedActivity());

        PreSerActivity services = open(PreSerActivity.class, new Intent());
        ((TabLayout) services.findViewById(R.id.tabs)).getTabAt(1).select();
        layout(services.getWindow().getDecorView());
        row(services.findViewById(R.id.viewpager), R.id.serviceListRec, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.lt_order_input)).setText("bob");
        assertEquals("Enter Valid Url", toastAfter(() -> sheet.findViewById(R.id.btncountinue).performClick()));
        assertNull(shadowOf(services).getNextStartedActivity());
    }

    // Rules: the HTTP error toasts and an error status of the order history.
    @Test
    public void historyErrors() throws Exception {
        TestSupport.bootDevice("0d0e000000000006");
        TestSupport.backend();
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // The activity is built without running the splash, and the backend answers this device id
        // with "Device not recognised".
        assertTrue(TestSupport.waitFor(() -> "Device not recognised".equals(ShadowToast.getTextOfLatestToast())));

        // A one-element array lets the handler read a status code the test changes between calls.
        int[] code = {404};
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Length -1 sends the status with an empty body.
            ex.sendResponseHeaders(code[0], -1);
            ex.close();
        });
        server.start();
        try {
            // Points AppReqClass at this server; each status then maps to its own toast: 404 to
            // the connection message, 500 to the unreachable message, 503 to the generic one.
            System.setProperty(AppReqClass.BASE_URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertEquals("Please check your connection", toastAfter(history::getOrHistory));
            code[0] = 500;
            assertEquals("Enable to reach server", toastAfter(history::getOrHistory));
            code[0] = 503;
            assertEquals("Something went to wrong", toastAfter(history::getOrHistory));
        } finally {
            server.stop(0);
            // The base URL property was overwritten above, so backend() is called again once the
            // server stops.
            TestSupport.backend();
        }
    }

    // Rules: offline, the history toasts and its refresh spinner stops.
    @Test
    public void historyOffline() {
        TestSupport.bootDevice("0d0e00000000000a");
        // With every network removed the history screen sees no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        // The toast is checked without waiting, as the offline branch shows it during setup.
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        // The refresh spinner must not be left running after the offline check.
        assertFalse(((SwipeRefreshLayout) history.findViewById(R.id.swipeContainer)).isRefreshing());
    }

    // Rules: which rating dialog follows an order, and its buttons.
    @Test
    public void ratingDialogChoice() throws Exception {
        Activity splash = start("0d0e000000000007");
        NewOrderService order = open(NewOrderService.class, orderIntent(splash, 1, "C0DE7/"));
        // Both counters are reset so the dialog choice below starts from a known state.
        AppConData.RateLater = 0;
        AppConData.app_is_pre = 0;
        ShadowDialog.reset();
        order.onUpdatePoint();
        // After the reset the first call shows no dialog; only the second one does.
        assertNull(ShadowDialog.getLatestDialog());
        order.onUpdatePoint();
        Dialog free = ShadowDialog.getLatestDialog();
        // With app_is_pre 0 the free variant shows, with a title offering 20 credits.
        assertEquals("Rate Us and get 20", text(free, R.id.rate_title));
        free.findViewById(R.id.late_rate).performClick();
        // Choosing later records RateLater 1, after which no dialog is shown.
        assertEquals(1, AppConData.RateLater);
        ShadowDialog.reset();
        order.onUpdatePoint();
        assertNull(ShadowDialog.getLatestDialog());

        AppConData.RateLater = 0;
        // With app_is_pre 1 a different dialog appears at once, one without the rate title view.
        AppConData.app_is_pre = 1;
        order.onUpdatePoint();
        Dialog paid = ShadowDialog.getLatestDialog();
        assertNull(paid.findViewById(R.id.rate_title));
        paid.findViewById(R.id.aldone_rate).performClick();
        // Saying it is already rated stores rate_done "1", which stops any further dialog.
        assertEquals("1", StAppData.getString("rate_done", "0"));
        ShadowDialog.reset();
        order.onUpdatePoint();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Home: a card -> order sheet; blank input keeps it; a username goes after
    // the card's pref_link, the page is fetched and NewOrderService gets the card; a bad link toasts.
    @Test
    public void orderFromHomeCard() throws Exception {
        NewMainActivity home = home("0d0e000000000008");
        row(home, R.id.service_rv, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Enter your username", text(sheet, R.id.popText));
        sheet.findViewById(R.id.btncountinue).performClick();
        // Blank input leaves the sheet open and starts nothing.
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.lt_order_input)).setText(" alice ");
        sheet.findViewById(R.id.btncountinue).performClick();
        assertFalse(sheet.isShowing());
        Intent intent = started(home);
        assertEquals(NewOrderService.class.getName(), intent.getComponent().getClassName());
        // " alice " is trimmed to "alice" and appended to the card's pref_link, giving the profile
        // URL that is fetched.
        assertEquals(TestSupport.backend().baseUrl() + "profile/alice", intent.getStringExtra("or_act_url"));
        // NewOrderService receives the whole card JSON as service_data.
        assertEquals(AppConData.our_services.getJSONObject(0).toString(), intent.getStringExtra("service_data"));
        assertEquals(TestSupport.backend().baseUrl() + "img/profile_alice.png", AppConData.or_sel_pst_img_url);

        row(home, R.id.service_rv, 1).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.lt_order_input)).setText("not a link");
        // Card 1 wants a link, so text that is not one toasts and nothing starts.
        assertEquals("Enter Valid Link", toastAfter(() -> link.findViewById(R.id.btncountinue).performClick()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // Home: the feedback form (shw_fdbk 1) needs every field; an answer, the text
    // and a rating are sent and the reply toasted; the next start no longer asks.
    @Test
    public void feedbackFromHome() throws Exception {
        home("0d0e000000000009");
        // With shw_fdbk 1 the feedback form is the latest dialog shown on home.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // Submitting with no field filled toasts; every field is needed.
        assertEquals("All fields are required ", toastAfter(() -> form.findViewById(R.id.done_rate).performClick()));
        form.findViewById(R.id.chkPython).performClick();
        ((EditText) form.findViewById(R.id.brief_sugg)).setText("Faster delivery");
        form.findViewById(R.id.radioButton12).performClick();
        assertEquals("Thank you for your feedback!", toastAfter(() -> form.findViewById(R.id.done_rate).performClick()));
        assertFalse(form.isShowing());
        // A second start with the same device id reports shwFbk 0, so the form is not asked for
        // again.
        start("0d0e000000000009");
        assertEquals(0, AppConData.shwFbk);
    }
}
