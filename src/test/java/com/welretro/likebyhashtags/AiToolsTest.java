/*
 * Runs each AI tool and its hub under Robolectric, from a fresh device to a shown result, and
 * checks balances, started screens, extras and the clipboard. start boots a device, calls
 * TestSupport.backend and, for a member, buys the subscription before the splash runs. Requests
 * the tests make themselves collect their fields with SecHelp and decrypt the reply with
 * SecHelpClass. The balances assume a non-member starts at 20: text tools take 3, image tools 5
 * and create post 8, so one caption from text plus one from an image leaves 12.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.suke.widget.SwitchButton;
import com.welretro.likebyhashtags.Activity.*;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The AI tools, each run through its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AiToolsTest {

    // ---- helpers ----

    /** A new device starts the app (the splash fills prices, credits and membership); a member first buys the subscription. */
    static void start(String id, boolean member) throws Exception {
        // The order matters: the device and backend exist before subscribe posts to the server,
        // and the purchase exists before the splash reads membership.
        TestSupport.bootDevice(id);
        TestSupport.backend();
        if (member) {
            subscribe(id);
        }
        Activity splash = Robolectric.buildActivity(AppInitSplashActivity.class).setup().get();
        // The splash counts as done once it has started its next activity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null));
    }

    /** The device buys the weekly subscription and the server is told, as the subscription screen does. */
    static void subscribe(String id) throws Exception {
        // A client is built first, then the test purchase of the subscription product is
        // delivered. Its JSON and signature go to the server the way the subscription screen sends
        // them.
        BillingClient.newBuilder(app()).setListener((r, l) -> { }).build();
        Purchase p = BillingClient.deliverTestPurchase("anlzr.sub.tools");
        SecHelp.addToPost("device_id", id);
        SecHelp.addToPost("payment_data", p.getOriginalJson());
        SecHelp.addToPost("sign", p.getSignature());
        SecHelp.addToPost("transaction_id", "weekly");
        // Each fetchPost empties SecHelp, so the next request starts with no fields. A
        // response_status of 1 means the server accepted.
        assertEquals(1, post(api().sendPurUsrByG(SecHelp.fetchPost())).getInt("response_status"));
    }

    /** Another session of the same device spends credits on the server (hashtags from a text). */
    static void spendElsewhere(String id, int times) throws Exception {
        // Each pass is one hashtags-from-text charge of 3, so six passes take 20 credits down to
        // 2.
        for (int i = 0; i < times; i++) {
            SecHelp.addToPost("device_id", id);
            SecHelp.addToPost("topic", "elsewhere");
            SecHelp.addToPost("query", "hashtag_text");
            assertEquals(1, post(api().getAIResponse(SecHelp.fetchPost())).getInt("response_status"));
        }
    }

    static AppReqInt api() {
        return AppReqClass.getClient().create(AppReqInt.class);
    }

    static JSONObject post(retrofit2.Call<okhttp3.ResponseBody> call) throws Exception {
        // Runs the call synchronously on the test thread, decrypts the Base64 body, reads it as
        // UTF-8 and parses it as JSON.
        return new JSONObject(new String(new SecHelpClass().decrypt(call.execute().body().string()), StandardCharsets.UTF_8));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> type) {
        // setup runs create, start, resume and visible, so the views can be clicked at once.
        return Robolectric.buildActivity(type).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A picture of the given size and colour in the device's gallery; returns the Uri the picker hands back. */
    static Uri picture(int w, int h, int colour) throws Exception {
        // The PNG is registered under the name shot.png, which the tools hub later passes on as
        // img_name.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        return MediaProvider.install().add("shot.png", png.toByteArray());
    }

    /** Taps the view that opens the system picker (media permission granted) and hands back the picture. */
    static void pick(Activity a, int viewId, Uri picture) {
        // With the permission granted, the click opens the system chooser rather than a permission
        // request, so the result can be handed straight back.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        a.findViewById(viewId).performClick();
        // The picker is started for a result, so it is read from the for-result queue.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Checks the charge warning and answers it. */
    static void confirm(int credits, boolean ok) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(credits + " Credits will be deducted, Continue?", shadowOf(d).getMessage().toString());
        d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the button posted before the caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the result sheet and returns its rows. */
    static List<String> results() {
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.gen_hash_rec);
        // The dialog's list is measured and laid out by hand, at 1080 by at most 1920 pixels, so
        // that its rows exist. Rows past that height would be missing from the result.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.hash_cont)).getText().toString());
        }
        return rows;
    }

    static String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Each call takes one started intent off the queue. null means none is left, or the intent
     * names no component.
     */
    static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    // ---- tests ----

    @Test
    public void toolsHubRefreshesMembershipAndGatesTheImageTools() throws Exception {
        start("a1000000000000021", false);
        org.robolectric.android.controller.ActivityController<ToolsActivity> c = Robolectric.buildActivity(ToolsActivity.class).setup();
        ToolsActivity tools = c.get();
        assertTrue(TestSupport.waitFor(() -> text(tools, R.id.pro_text_tv).equals("Pro - Get Unlimited Access")));
        assertEquals("20", text(tools, R.id.app_cre_main));
        // cards and opens are matched by index. For a non-member, the three image tools lead to
        // SubscriptionActivity.
        int[] cards = {R.id.hashtag_post, R.id.title_image, R.id.bioGen, R.id.app_cre_more, R.id.proLayout, R.id.imgGen, R.id.imgEdit};
        Class<?>[] opens = {HashtagGenarateActivity.class, CaptionGenActivity.class, BioGenarateAi.class, ActivityStrNew.class,
                SubscriptionActivity.class, SubscriptionActivity.class, SubscriptionActivity.class};
        for (int i = 0; i < cards.length; i++) {
            tools.findViewById(cards[i]).performClick();
            assertEquals(opens[i], next(tools));
        }
        View help = tools.findViewById(R.id.tools_help_fb);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        Intent guide = shadowOf(tools).getNextStartedActivity();
        // The help page address is the backend's base URL followed by page/help.
        assertEquals(TestSupport.backend().baseUrl() + "page/help", guide.getStringExtra("web_url"));

        // The subscription bought elsewhere shows when the hub comes back to the front.
        subscribe("a1000000000000021");
        // Pausing and resuming the same controller makes the hub refresh membership, which picks
        // up the purchase made after it opened.
        c.pause().resume();
        assertTrue(TestSupport.waitFor(() -> text(tools, R.id.pro_text_tv).equals("Manage/Upgrade Membership")));
        tools.findViewById(R.id.imgGen).performClick();
        assertEquals(BackReplace.class, next(tools));
        Uri shot = picture(40, 40, 0xFF2E7D32);
        // pickers and tool are matched by index. Each picked image reaches its tool with its
        // display name and a path to a non-empty file copy.
        int[] pickers = {R.id.imgEdit, R.id.imgCollage, R.id.bgRemove};
        Class<?>[] tool = {ReimagineActivity.class, TextRemoveImageActivity.class, BackgroundRemove.class};
        for (int i = 0; i < pickers.length; i++) {
            pick(tools, pickers[i], shot);
            Intent started = shadowOf(tools).getNextStartedActivity();
            assertEquals(tool[i], classOf(started));
            assertEquals("shot.png", started.getStringExtra("img_name"));
            assertTrue(new File(started.getStringExtra("background_remove")).length() > 0);
        }
    }

    // The home tools card: hashtag opens the hub; in reduced mode (the splash stores mn_shw 1) hashtag_dm opens the quick tool.
    @Test
    public void homeToolsCardOpensHubOrQuickToolInReducedMode() throws Exception {
        NewMainActivity home = OrdersTest.home("a1000000000000029");
        home.findViewById(R.id.hashtag).performClick();
        assertEquals(ToolsActivity.class, next(home));
        AppConData.app_mnw_shw = 1;
        NewMainActivity reduced = open(NewMainActivity.class);
        // Drains whatever the home screen started on launch, so the next intent read is the one
        // from the click.
        while (next(reduced) != null) {
        }
        reduced.findViewById(R.id.hashtag_dm).performClick();
        // The flag is reset before the assertion, so a failure here does not leave reduced mode
        // set for later tests.
        AppConData.app_mnw_shw = 0;
        assertEquals(ToolsNewActivity.class, next(reduced));
    }

    @Test
    public void quickToolNeedsTopicAndActionThenShowsResults() throws Exception {
        start("a1000000000000022", false);
        org.robolectric.android.controller.ActivityController<ToolsNewActivity> c = Robolectric.buildActivity(ToolsNewActivity.class).create().start().resume();
        ToolsNewActivity quick = c.get();
        // These first clicks show that the checks run in order: an empty topic is reported before
        // a missing action.
        quick.findViewById(R.id.btn_gen_hash).performClick();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        ((EditText) quick.findViewById(R.id.topic_info)).setText("  Sunset at the beach  ");
        quick.findViewById(R.id.btn_gen_hash).performClick();
        assertEquals("Please select an action", ShadowToast.getTextOfLatestToast());

        c.visible();
        ((Spinner) quick.findViewById(R.id.toolActions)).setSelection(1);
        assertTrue(TestSupport.waitFor(() -> text(quick, R.id.pro_text_tv).equals("Pro - Get Unlimited Access")));
        quick.findViewById(R.id.btn_gen_hash).performClick();
        confirm(3, true);
        List<String> rows = results();
        assertEquals(3, rows.size());
        // The topic's surrounding spaces are trimmed, and the field is cleared after success. 17
        // is 20 minus 3.
        assertEquals("#sunset #beach #sunsetbeach", rows.get(0));
        assertEquals("17", text(quick, R.id.app_cre_main));
        assertEquals("", text(quick, R.id.topic_info));
    }

    @Test
    public void hashtagsFromAPickedImage() throws Exception {
        start("a1000000000000023", false);
        HashtagGenarateActivity screen = open(HashtagGenarateActivity.class);
        // An 80 by 40 picture. The typed text is ignored once an image is chosen, and the price of
        // 5 leaves 15.
        pick(screen, R.id.imgUpHash, picture(80, 40, 0xFF1565C0));
        assertTrue(TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.selectedImg)).getDrawable() instanceof BitmapDrawable));
        ((EditText) screen.findViewById(R.id.topic_info)).setText("ignored for a picture");
        screen.findViewById(R.id.btn_gen_hash).performClick();
        confirm(5, true);
        List<String> rows = results();
        assertTrue(rows.get(0), rows.get(0).startsWith("#blue #landscape"));
        assertEquals("15", text(screen, R.id.app_cre_main));
    }

    @Test
    public void captionsFollowToneAndSwitchesFromTextOrImage() throws Exception {
        start("a1000000000000024", false);
        CaptionGenActivity screen = open(CaptionGenActivity.class);
        ((EditText) screen.findViewById(R.id.topic_info)).setText("Pizza night with friends");
        screen.findViewById(R.id.btn_gen_hash).performClick();
        assertEquals("Please select tone", ShadowToast.getTextOfLatestToast());
        ((PowerSpinnerView) screen.findViewById(R.id.seltTone)).selectItemByIndex(0);
        ((SwitchButton) screen.findViewById(R.id.switch_button_hash)).toggle();
        ((SwitchButton) screen.findViewById(R.id.switch_button_emoji)).toggle();
        screen.findViewById(R.id.btn_gen_hash).performClick();
        confirm(3, true);
        List<String> rows = results();
        assertEquals("Plot twist: Pizza night with friends was the plan all along. \uD83D\uDE02\uD83C\uDF55\uD83C\uDF19\uD83D\uDC6F"
                + "\n#pizza #night #friends #pizzanight #pizzaaesthetic #instapizza", rows.get(0));
        // The sheet is dismissed so that the next results call waits for a new sheet rather than
        // reading this one.
        ShadowDialog.getLatestDialog().dismiss();

        ((SwitchButton) screen.findViewById(R.id.switch_button_hash)).toggle();
        ((SwitchButton) screen.findViewById(R.id.switch_button_emoji)).toggle();
        ((PowerSpinnerView) screen.findViewById(R.id.seltTone)).selectItemByIndex(3);
        pick(screen, R.id.imgUpCap, picture(40, 80, 0xFFFFEB3B));
        assertTrue(TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.selectedImg)).getDrawable() instanceof BitmapDrawable));
        screen.findViewById(R.id.btn_gen_hash).performClick();
        confirm(5, true);
        assertEquals("Introducing a bright portrait shot in yellow tones, made with care.", results().get(0));
        assertEquals("12", text(screen, R.id.app_cre_main));
    }

    @Test
    public void bioNeedsToneAndDescription() throws Exception {
        start("a1000000000000025", false);
        BioGenarateAi screen = open(BioGenarateAi.class);
        screen.findViewById(R.id.btn_gen_bio).performClick();
        assertEquals("Please select tone", ShadowToast.getTextOfLatestToast());
        ((PowerSpinnerView) screen.findViewById(R.id.seltTone)).selectItemByIndex(3);
        screen.findViewById(R.id.btn_gen_bio).performClick();
        assertEquals("Describe yourself in a few words", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.describe_info)).setText("Travel photographer from Lisbon");
        screen.findViewById(R.id.btn_gen_bio).performClick();
        confirm(3, true);
        assertEquals("Travel photographer from Lisbon | Open for collaborations", results().get(0));
        assertEquals("17", text(screen, R.id.app_cre_main));
        assertEquals("", text(screen, R.id.describe_info));
    }

    @Test
    public void createPostCaptionsThePickedImageAndCopiesIt() throws Exception {
        start("a1000000000000026", false);
        ToolsActivity tools = open(ToolsActivity.class);
        // This wait is not asserted. It only gives the hub time to load membership before the
        // click.
        TestSupport.waitFor(() -> text(tools, R.id.pro_text_tv).length() > 0);
        Uri shot = picture(60, 60, 0xFFE53935);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tools.findViewById(R.id.createPost).performClick();
        // The 8-credit warning comes before the chooser, and the picked uri is passed on as
        // post_image_uri.
        confirm(8, true);
        Intent chooser = shadowOf(tools).getNextStartedActivityForResult().intent;
        shadowOf(tools).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(shot));
        Intent started = shadowOf(tools).getNextStartedActivity();
        assertEquals(shot.toString(), started.getStringExtra("post_image_uri"));

        // The screen is built from the exact intent the hub started, extras included.
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, started).setup().get();
        // The screen makes the caption request itself. 12 is 20 minus 8.
        assertTrue(TestSupport.waitFor(() -> text(post, R.id.app_cre_main).equals("12")));
        String caption = text(post, R.id.idTVPostDesc);
        assertTrue(caption, caption.startsWith("Current mood: a soft square shot in red tones. "));
        post.findViewById(R.id.imgUpCap).performClick();
        assertEquals(caption, clipboard());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePickedImageClosesTheWait() throws Exception {
        // Only the device is booted, and the failure comes when the picked bytes are decoded.
        TestSupport.bootDevice("a100000000000002a");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from such bytes
        Uri bad = MediaProvider.install().add("bad.jpg", "not a picture".getBytes());
        int[] cards = {R.id.imgUpHash, R.id.imgUpCap};
        List<Class<? extends Activity>> screens = List.of(HashtagGenarateActivity.class, CaptionGenActivity.class);
        for (int i = 0; i < cards.length; i++) {
            pick(open(screens.get(i)), cards[i], bad);
            // For both the hashtag and the caption screens, the waiting dialog must close and the
            // retry toast must show.
            assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void presetHashtagsRevealAfterTheWaitAndCopy() throws Exception {
        TestSupport.bootDevice("a1000000000000027");
        AppGenHashActivity screen = open(AppGenHashActivity.class);
        RecyclerView grid = screen.findViewById(R.id.app_hash_rec);
        // Eighteen preset categories. Row 1 is Food, with its own drawable.
        assertEquals(18, grid.getAdapter().getItemCount());
        View food = grid.getChildAt(1);
        assertEquals("Food", ((TextView) food.findViewById(R.id.pre_hash_txt)).getText().toString());
        ImageView icon = food.findViewById(R.id.pre_hash_img);
        assertEquals(R.drawable.food, shadowOf(icon.getDrawable()).getCreatedFromResId());

        food.findViewById(R.id.pre_hash_card).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Food HashTags", ((TextView) d.findViewById(R.id.hed_dg_hash_title)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.hashtags).getVisibility());
        d.findViewById(R.id.gen_tag_btn).performClick();
        // The generate button stays disabled during the wait. The tags are still hidden at 2
        // seconds and are shown after 7 seconds in all.
        assertFalse(d.findViewById(R.id.gen_tag_btn).isEnabled());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, d.findViewById(R.id.hashtags).getVisibility());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, d.findViewById(R.id.hashtags).getVisibility());
        d.findViewById(R.id.btn_sel_cpy_hash).performClick();
        // Copying puts the tags on the clipboard and closes the dialog.
        assertTrue(clipboard().startsWith("#food #foodporn #foodie"));
        assertFalse(d.isShowing());

        grid.getChildAt(0).findViewById(R.id.pre_hash_card).performClick();
        Dialog popular = ShadowDialog.getLatestDialog();
        // The close button dismisses a dialog without copying.
        popular.findViewById(R.id.dg_hash_cls).performClick();
        assertFalse(popular.isShowing());
    }

    @Test
    public void resultSheetCopiesOneRowAndCloses() throws Exception {
        TestSupport.bootDevice("a1000000000000028");
        AppGenHashActivity host = open(AppGenHashActivity.class);
        // Calls the result sheet directly with two rows, so no request is made.
        AppConData.showAiTextResult(host, new JSONArray().put("first line").put("#second #line"));
        assertEquals(List.of("first line", "#second #line"), results());
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.gen_hash_rec);
        // Each row's copy button copies only that row.
        rv.getChildAt(1).findViewById(R.id.hash_cont_copy).performClick();
        assertEquals("#second #line", clipboard());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_result_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
