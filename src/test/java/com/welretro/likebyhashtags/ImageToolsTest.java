/*
 * Robolectric tests of the image tools: background removal, background replacement, reimagine and
 * text removal. device() boots a device and optionally registers a subscription purchase with the
 * backend. It then installs MediaProvider as the media store. Each tool is opened with a generated
 * 40x40 PNG, either by open() as a launch intent or by pick() through BackReplace's chooser, and
 * result() waits until the output bitmap reaches an ImageView. The checks read single pixels of
 * known regions of that picture. Saves are checked in the provider's rows and file bytes. A full
 * store or an unreadable input should produce the error or retry toasts.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welretro.likebyhashtags.Activity.BackReplace;
import com.welretro.likebyhashtags.Activity.BackgroundRemove;
import com.welretro.likebyhashtags.Activity.ReimagineActivity;
import com.welretro.likebyhashtags.Activity.SubscriptionActivity;
import com.welretro.likebyhashtags.Activity.TextRemoveImageActivity;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.AppConData;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.StAppData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The image tools (remove / replace background, reimagine, remove text) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    /**
     * ARGB values as getPixel returns them; the alpha byte 0xFF marks the pixel opaque.
     */
    private static final int RED = 0xFFFF0000, WHITE = 0xFFFFFFFF;

    @Test
    public void removeBackgroundShowsItAndSavesAPng() throws Exception {
        MediaProvider media = device("1a9e000000000001", true);
        BackgroundRemove screen = open(BackgroundRemove.class, media.add("IMG_0001.png", picture()));
        Bitmap shown = result(screen.findViewById(R.id.backImage));
        // Shifting right by 24 leaves the alpha, so 0 means the white corner became transparent.
        // Pixel (10,20) lies inside the red square (x 6–21, y 12–27) and must stay opaque red.
        assertEquals(0, shown.getPixel(0, 0) >>> 24);
        assertEquals(RED, shown.getPixel(10, 20));
        // device() left app_is_pro at 0, so reaching 1 shows the tool's membership check has
        // answered before the save is tapped.
        assertTrue(TestSupport.waitFor(() -> AppConData.app_is_pro == 1));

        screen.findViewById(R.id.save_img).performClick();
        assertTrue(TestSupport.waitFor(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast())));
        // rows is a LinkedHashMap in insertion order, so keeping the last entry yields the newest
        // insert, the saved image.
        Map.Entry<Uri, ContentValues> saved = media.rows.entrySet().stream().reduce((a, b) -> b).get();
        assertEquals("image/png", saved.getValue().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures", saved.getValue().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] png = media.bytes(saved.getKey());
        // ISO-8859-1 maps each byte to one char, so the first four bytes compare against the PNG
        // signature 0x89 'P' 'N' 'G'.
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(png));
        // The decoded file keeps the transparency and the red square, not just the on-screen
        // bitmap.
        assertEquals(0, back.getRGB(0, 0) >>> 24);
        assertEquals(RED, back.getRGB(10, 20));
    }

    @Test
    public void replaceBackgroundWithAnExamplePrompt() throws Exception {
        MediaProvider media = device("1a9e000000000002", true);
        // Membership is set directly here instead of waiting for the check.
        AppConData.app_is_pro = 1;
        BackReplace screen = Robolectric.buildActivity(BackReplace.class,
                new Intent(RuntimeEnvironment.getApplication(), BackReplace.class)).setup().get();
        View generate = screen.findViewById(R.id.btn_gen_img);
        // The order of the checks matters: with no image the tool asks for one, and only with an
        // image does it ask for a prompt.
        generate.performClick();
        assertEquals("Select Image", ShadowToast.getTextOfLatestToast());
        pick(screen, media.add("IMG_0002.png", picture()));
        generate.performClick();
        assertEquals("Describe desired background", ShadowToast.getTextOfLatestToast());

        RecyclerView examples = screen.findViewById(R.id.horizontalRv);
        // measure(0, 0) passes UNSPECIFIED specs; the layout that follows creates the rows so
        // getChildAt(2) exists.
        examples.measure(0, 0);
        examples.layout(0, 0, 1080, 300);
        assertEquals(7, examples.getAdapter().getItemCount());
        examples.getChildAt(2).performClick();
        assertEquals("sunny beach with a lot of people", ((EditText) screen.findViewById(R.id.back_change_prompt)).getText().toString());

        generate.performClick();
        // Generation runs in the background and shows its result in a bottom sheet, so the test
        // polls for that dialog.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog));
        Dialog sheet = ShadowDialog.getLatestDialog();
        Bitmap shown = result(sheet.findViewById(R.id.ai_image));
        // The corner must differ from white, showing the background was replaced. Pixel (10,20)
        // only needs to stay mostly red (red above 200, green below 60), not exactly RED.
        assertTrue(shown.getPixel(0, 0) != WHITE);
        assertTrue(Color.red(shown.getPixel(10, 20)) > 200 && Color.green(shown.getPixel(10, 20)) < 60);
        sheet.findViewById(R.id.save_img).performClick();
        assertTrue(TestSupport.waitFor(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(sheet.isShowing());
        // Two rows: the picked picture that media.add inserted and the saved result.
        assertEquals(2, media.rows.size());
    }

    @Test
    public void reimagineShowsAVariation() throws Exception {
        MediaProvider media = device("1a9e000000000003", true);
        Activity screen = open(ReimagineActivity.class, media.add("IMG_0003.png", picture()));
        Bitmap shown = result(screen.findViewById(R.id.backImage));
        // 39 - 10 = 29 is column 10 mirrored across the 40-pixel width, and the variation is
        // expected to be opaque green there.
        assertEquals(0xFF00FF00, shown.getPixel(39 - 10, 20));
    }

    @Test
    public void removeTextClearsTheLettering() throws Exception {
        MediaProvider media = device("1a9e000000000004", true);
        Activity screen = open(TextRemoveImageActivity.class, media.add("IMG_0004.png", picture()));
        Bitmap shown = result(screen.findViewById(R.id.backImage));
        // (20,5) lies on the black line of row 5 and must now be white. (16,20) lies in the red
        // square and must be untouched.
        assertEquals(WHITE, shown.getPixel(20, 5));
        assertEquals(RED, shown.getPixel(16, 20));
    }

    @Test
    public void nonMemberIsSentToSubscription() throws Exception {
        MediaProvider media = device("1a9e000000000005", false);
        BackReplace replace = Robolectric.buildActivity(BackReplace.class,
                new Intent(RuntimeEnvironment.getApplication(), BackReplace.class)).setup().get();
        pick(replace, media.add("IMG_0005.png", picture()));
        // Set after the picker's wait, so no reply left from an earlier test can overwrite it.
        AppConData.app_is_pro = 0;
        ((EditText) replace.findViewById(R.id.back_change_prompt)).setText("a quiet lake");
        replace.findViewById(R.id.btn_gen_img).performClick();
        // Generating without membership starts SubscriptionActivity and shows no result sheet.
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(replace).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        BackgroundRemove remove = open(BackgroundRemove.class, media.add("IMG_0006.png", picture()));
        result(remove.findViewById(R.id.backImage));
        // Background removal still shows its result first. The move to the subscription screen
        // comes later, after the membership check, so it is polled.
        assertTrue(TestSupport.waitFor(() -> shadowOf(remove).peekNextStartedActivity() != null));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(remove).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadablePictureGetsTheErrorToast() throws Exception {
        MediaProvider media = device("1a9e000000000006", true);
        // The bytes are plain text under a .jpg name.
        ImageView shown = open(TextRemoveImageActivity.class, media.add("IMG_0007.jpg", "not a picture".getBytes()))
                .findViewById(R.id.backImage);
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Something went to wrong", ShadowToast.getTextOfLatestToast());
        // A failed decode leaves the view without any drawable.
        assertNull(shown.getDrawable());
    }

    @Test
    public void failedSaveIsNotReportedAsSaved() throws Exception {
        MediaProvider media = device("1a9e000000000007", true);
        Activity screen = open(TextRemoveImageActivity.class, media.add("IMG_0008.png", picture()));
        result(screen.findViewById(R.id.backImage));
        assertTrue(TestSupport.waitFor(() -> AppConData.app_is_pro == 1));
        // With full set, MediaProvider.insert returns null, so the save must end in the error
        // toast and not "Image Saved".
        media.full = true;
        screen.findViewById(R.id.save_img).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Something went to wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePickedPictureClosesTheWait() throws Exception {
        MediaProvider media = device("1a9e000000000008", false);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from such bytes
        BackReplace screen = Robolectric.buildActivity(BackReplace.class,
                new Intent(RuntimeEnvironment.getApplication(), BackReplace.class)).setup().get();
        choose(screen, media.add("IMG_0009.jpg", "not a picture".getBytes()));
        // The wait dialog that opened for the pick must close even though no bitmap came from the
        // bytes.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    /** A booted device the app knows (as the splash stores it), a member or not, with its media store. */
    private static MediaProvider device(String id, boolean member) throws Exception {
        // The id is also stored under "app_device", the key the app reads it from.
        TestSupport.bootDevice(id);
        TestSupport.backend();
        StAppData.putValue("app_device", id);
        if (member) {
            // A client is built with a no-op listener before the test purchase is delivered. The
            // purchase's JSON and signature are then posted through SecHelp's fields as the app's
            // purchase path sends them.
            BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener((r, l) -> { }).build();
            Purchase paid = BillingClient.deliverTestPurchase("anlzr.sub.tools");
            SecHelp.addToPost("device_id", id);
            SecHelp.addToPost("payment_data", paid.getOriginalJson());
            SecHelp.addToPost("sign", paid.getSignature());
            SecHelp.addToPost("transaction_id", "weekly");
            // execute() runs the request synchronously, and isSuccessful() requires an HTTP 2xx
            // reply, so a rejected registration fails setup.
            assertTrue(AppReqClass.getClient().create(AppReqInt.class).sendPurUsrByG(SecHelp.fetchPost()).execute().isSuccessful());
        }
        // Every test starts from 0, so a tool's own check is what later sets it.
        AppConData.app_is_pro = 0;
        return MediaProvider.install();
    }

    /** As ToolsActivity's gallery launchers start an image tool with the picked picture. */
    private static <T extends Activity> T open(Class<T> tool, Uri picked) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, tool);
        // The tools read the picture's file path from the "background_remove" extra and its name
        // from "img_name".
        intent.putExtra("background_remove", AppConData.convertMediaUriToPath(app, picked));
        intent.putExtra("img_name", AppConData.getFileNameFromUri(app, picked));
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    /** Taps the picture card, grants the gallery permission and answers the chooser with the picture. */
    private static void pick(BackReplace screen, Uri picked) {
        // choose() only answers the chooser, so pick() also waits until the preview shows the
        // decoded picture.
        choose(screen, picked);
        ImageView preview = screen.findViewById(R.id.selectedImg);
        assertTrue(TestSupport.waitFor(() -> preview.getDrawable() != null));
    }

    private static void choose(BackReplace screen, Uri picked) {
        // The permission is granted first so the tap goes straight to the chooser instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.imgUpBackChang).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The chooser is answered with RESULT_OK and the picture's content URI as data.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Clearing the queue makes later getNextStartedActivity calls, such as the subscription
        // check, see only starts that come after the pick.
        shadowOf(screen).clearNextStartedActivities();
    }

    private static Bitmap result(ImageView view) {
        // The bitmap arrives asynchronously. A drawable that is not a BitmapDrawable would throw
        // ClassCastException.
        assertTrue(TestSupport.waitFor(() -> view.getDrawable() != null));
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** 40x40: a white background, a red square left of the middle and a thin black line of "text". */
    private static byte[] picture() throws Exception {
        // TYPE_INT_RGB has no alpha, so every source pixel is opaque and any transparency in a
        // result comes from the tool.
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                boolean square = x >= 6 && x < 22 && y >= 12 && y < 28;
                // The line wins over the square: row 5 with x 5–34 is black. The square covers x
                // 6–21 and y 12–27, so (16,20) is red and (20,5) is black.
                img.setRGB(x, y, y == 5 && x > 4 && x < 35 ? 0 : square ? 0xFF0000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
