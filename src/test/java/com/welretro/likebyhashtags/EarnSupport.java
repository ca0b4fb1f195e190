/*
 * Shared helpers for the earning tests: starting the app, reading what screens start or show, and
 * calling the API directly. startApp sets the backend, boots the device and runs the splash, in
 * that order. body and answer build and read requests through the app's own SecHelp helpers, so
 * the server gets bodies shaped like the screens' bodies.
 */
package com.welretro.likebyhashtags;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welretro.likebyhashtags.Activity.AppInitSplashActivity;
import com.welretro.likebyhashtags.AppReq.AppReqClass;
import com.welretro.likebyhashtags.AppReq.AppReqInt;
import com.welretro.likebyhashtags.Helper.SecHelp;
import com.welretro.likebyhashtags.Helper.SecHelpClass;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import okhttp3.ResponseBody;

/** The start the store, free-credit, subscription and campaign tests share. */
final class EarnSupport {

    /**
     * Only static helpers, so no instances.
     */
    private EarnSupport() {
    }

    /** Runs the launcher until it opens its next screen, so the server's configuration is loaded. */
    static void splash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welretro.likebyhashtags");
        Robolectric.buildActivity(AppInitSplashActivity.class, launch).setup();
        // Fails loudly when the splash never starts a screen, which would mean the configuration
        // was not loaded.
        if (!TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
            throw new AssertionError("the splash opened no screen");
        }
        // Cleared so the splash's next screen is not taken for one the test itself causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void startApp(String androidId) {
        // The backend is chosen before the splash runs, because the splash asks it for the
        // configuration.
        TestSupport.backend();
        TestSupport.bootDevice(androidId);
        splash();
    }

    static Intent nextActivity() {
        // Consumes the oldest started activity, so each call returns the next one, or null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean toasted(String text) {
        return TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static AppReqInt api() {
        return AppReqClass.getClient().create(AppReqInt.class);
    }

    /** A request body built the way the app's screens build theirs. */
    static String body(String... fields) {
        // Arguments are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            SecHelp.addToPost(fields[i], fields[i + 1]);
        }
        return SecHelp.fetchPost();
    }

    /** Sends the request and returns the server's decrypted answer. */
    static JSONObject answer(Call<ResponseBody> call) throws Exception {
        String data = call.execute().body().string();
        // The answer is decrypted and the bytes are read as UTF-8 JSON.
        return new JSONObject(new String(new SecHelpClass().decrypt(data), StandardCharsets.UTF_8));
    }
}
