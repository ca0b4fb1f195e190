/*
 * Checks the limits the AI tool screens share by filling each screen and pressing its button under
 * Robolectric. The private helpers fill one screen each. start, open, confirm, results, text, pick
 * and spendElsewhere come from AiToolsTest through the static import. Each test boots its own
 * device id, and start leaves a non-member with 20 credits, as the balances here assert.
 * spendElsewhere then lowers the server-side balance without the open screens knowing.
 */
package com.welretro.likebyhashtags;

import static com.welretro.likebyhashtags.AiToolsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import com.skydoves.powerspinner.PowerSpinnerView;
import com.sun.net.httpserver.HttpServer;
import com.welretro.likebyhashtags.Activity.*;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.Helper.AppConData;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules every AI tool shares: membership, credits, the charge warning, the server's refusal and errors. */
@RunWith(RobolectricTestRunner.class)
public class AiToolsRulesTest {

    /**
     * Tone index 1 and a description are both required before the bio tool shows its charge
     * warning.
     */
    private static void bio(BioGenarateAi screen, String about) {
        ((PowerSpinnerView) screen.findViewById(R.id.seltTone)).selectItemByIndex(1);
        ((EditText) screen.findViewById(R.id.describe_info)).setText(about);
        screen.findViewById(R.id.btn_gen_bio).performClick();
    }

    private static void caption(CaptionGenActivity screen) {
        ((PowerSpinnerView) screen.findViewById(R.id.seltTone)).selectItemByIndex(1);
        ((EditText) screen.findViewById(R.id.topic_info)).setText("city lights");
        screen.findViewById(R.id.btn_gen_hash).performClick();
    }

    private static void hashtags(HashtagGenarateActivity screen) {
        ((EditText) screen.findViewById(R.id.topic_info)).setText("city lights");
        screen.findViewById(R.id.btn_gen_hash).performClick();
    }

    /**
     * Action index 2 is selected. The wait for the non-member label then makes sure the membership
     * refresh is over before a test clicks.
     */
    private static ToolsNewActivity quickTool() {
        ToolsNewActivity quick = open(ToolsNewActivity.class);
        ((Spinner) quick.findViewById(R.id.toolActions)).setSelection(2);
        assertTrue(TestSupport.waitFor(() -> text(quick, R.id.pro_text_tv).equals("Pro - Get Unlimited Access")));
        ((EditText) quick.findViewById(R.id.topic_info)).setText("city lights");
        return quick;
    }

    @Test
    public void membersAreNeitherAskedNorCharged() throws Exception {
        // A member keeps 20 credits after a bio and gets no charge warning. Create post goes
        // straight to the system chooser.
        start("b1000000000000001", true);
        BioGenarateAi screen = open(BioGenarateAi.class);
        bio(screen, "baker");
        assertEquals("Baker | Spreading smiles daily", results().get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("20", text(screen, R.id.app_cre_main));

        ToolsActivity tools = open(ToolsActivity.class);
        assertTrue(TestSupport.waitFor(() -> text(tools, R.id.pro_text_tv).equals("Manage/Upgrade Membership")));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tools.findViewById(R.id.createPost).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(tools).getNextStartedActivityForResult().intent.getAction());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tooFewCreditsStopEveryTool() throws Exception {
        start("b1000000000000002", false);
        // Six text charges of 3 take 20 credits down to 2. That is below the 8 that create post
        // needs and the 3 that each text tool needs, so every tool stops with a toast before any
        // warning.
        spendElsewhere("b1000000000000002", 6);
        ToolsActivity tools = open(ToolsActivity.class);
        assertTrue(TestSupport.waitFor(() -> text(tools, R.id.app_cre_main).equals("2")));
        tools.findViewById(R.id.createPost).performClick();
        assertEquals("You need 8 Credits or Pro Membership", ShadowToast.getTextOfLatestToast());
        ToolsNewActivity quick = quickTool();
        quick.findViewById(R.id.btn_gen_hash).performClick();
        assertEquals("You need 3 Credits or Pro Membership", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        hashtags(open(HashtagGenarateActivity.class));
        assertEquals("You need 3 Credits or Pro Membership", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        caption(open(CaptionGenActivity.class));
        assertEquals("You need 3 Credits or Pro Membership", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        bio(open(BioGenarateAi.class), "baker");
        assertEquals("You need 3 Credits or Pro Membership", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cancellingTheWarningSendsNothing() throws Exception {
        start("b1000000000000003", false);
        HashtagGenarateActivity screen = open(HashtagGenarateActivity.class);
        hashtags(screen);
        // The first answer cancels. The balance of 17 afterwards (20 minus 3) shows that only the
        // confirmed second request was charged.
        confirm(3, false);
        screen.findViewById(R.id.btn_gen_hash).performClick();
        confirm(3, true);
        assertEquals("#city #lights #citylights", results().get(0));
        assertEquals("17", text(screen, R.id.app_cre_main));
    }

    @Test
    public void noSubscriptionFromTheServerOpensTheSubscriptionScreen() throws Exception {
        String id = "b1000000000000004";
        start(id, false);
        String path = AppConData.convertMediaUriToPath(app(), picture(30, 30, 0xFF8E24AA));
        // All screens open while the balance is still 20, so their own check passes and each one
        // shows the warning. Spending six times afterwards leaves 2 on the server, which then
        // refuses each request.
        ToolsNewActivity quick = quickTool();
        HashtagGenarateActivity tags = open(HashtagGenarateActivity.class);
        CaptionGenActivity caption = open(CaptionGenActivity.class);
        BioGenarateAi bio = open(BioGenarateAi.class);
        spendElsewhere(id, 6);

        quick.findViewById(R.id.btn_gen_hash).performClick();
        confirm(3, true);
        assertTrue(TestSupport.waitFor(() -> SubscriptionActivity.class.equals(next(quick))));
        hashtags(tags);
        confirm(3, true);
        assertTrue(TestSupport.waitFor(() -> SubscriptionActivity.class.equals(next(tags))));
        caption(caption);
        confirm(3, true);
        assertTrue(TestSupport.waitFor(() -> SubscriptionActivity.class.equals(next(caption))));
        bio(bio, "baker");
        confirm(3, true);
        assertTrue(TestSupport.waitFor(() -> SubscriptionActivity.class.equals(next(bio))));
        Intent picked = new Intent().putExtra("post_image", path).putExtra("post_image_uri", "content://media/external/images/media/1");
        // No warning is answered for this screen: it sends its request during setup, with the
        // picked image already in its extras.
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, picked).setup().get();
        assertTrue(TestSupport.waitFor(() -> SubscriptionActivity.class.equals(next(post))));
        // The refusal leaves the membership flag at 0.
        assertEquals(0, AppConData.app_is_pro);
    }

    @Test
    public void picturesTooLargeAfterCompressionAreNotSent() throws Exception {
        start("b1000000000000005", false);
        // Random pixels from the fixed seed 7 barely compress, so the PNG stays large. 1024 is
        // also exactly FileUtils.MAX_SIDE, which getCompressedBitmap does not scale down, since
        // 1024 / 1 is not above it.
        Bitmap noise = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[1024 * 1024];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 1024, 0, 0, 1024, 1024);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        HashtagGenarateActivity screen = open(HashtagGenarateActivity.class);
        pick(screen, R.id.imgUpHash, MediaProvider.install().add("noise.png", png.toByteArray()));
        assertTrue(TestSupport.waitFor(() -> ((android.widget.ImageView) screen.findViewById(R.id.selectedImg)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        screen.findViewById(R.id.btn_gen_hash).performClick();
        // The warning asks for 5, the image price. The unchanged balance of 20 checked below shows
        // that nothing was charged.
        confirm(5, true);
        assertEquals("Too large image", ShadowToast.getTextOfLatestToast());
        ToolsActivity tools = open(ToolsActivity.class);
        // Waiting for the membership label makes sure the tools screen has refreshed before the
        // balance is read.
        assertTrue(TestSupport.waitFor(() -> text(tools, R.id.pro_text_tv).length() > 0));
        assertEquals("20", text(tools, R.id.app_cre_main));
    }

    @Test
    public void httpErrorsAndNetworkFailuresGetTheirToasts() throws Exception {
        start("b1000000000000006", false);
        // Port 0 lets the system pick a free port. The handler answers with the status taken from
        // the first path segment. With a base ending in "404/", the client built from it asks for
        // /404/app/..., so split("/")[1] is "404". A length of -1 sends no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(Integer.parseInt(ex.getRequestURI().getPath().split("/")[1]), -1);
            ex.close();
        });
        failing.start();
        int closed;
        // A free port is bound and closed again at once, so connections to it are refused and
        // count as a network failure.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String base = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        String[][] cases = {{base + "404/", "Please check your connection"}, {base + "500/", "Enable to reach server"},
                {base + "503/", "Something went to wrong"}, {"http://127.0.0.1:" + closed + "/", "Network Failure :( Retry Once"}};
        try {
            BioGenarateAi screen = open(BioGenarateAi.class);
            for (String[] c : cases) {
                // AppReqClass reads this setting every time a client is built, so the next request
                // goes to this case's address.
                System.setProperty(AppReqClass.BASE_URL_SETTING, c[0]);
                ShadowToast.reset();
                bio(screen, "baker");
                confirm(3, true);
                // The case's expected toast is also the assertion message, so a failure names the
                // case.
                assertTrue(c[1], TestSupport.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast())));
            }
        } finally {
            // TestSupport.backend is called again after the loop has overwritten the base URL
            // setting.
            failing.stop(0);
            TestSupport.backend();
        }
    }
}
