package com.welretro.likebyhashtags;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.welretro.likebyhashtags.AppReq.AppReqClass;

import backend.BackendServer;

/**
 * README's start command: runs the app from its launcher under Robolectric against the backend
 * stand-in, as a new user would, and prints each screen it passes through with the texts it shows
 * and the buttons pressed: the first start (splash, intro, Done, home and its banner), then a later
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty(AppReqClass.BASE_URL_SETTING, server.baseUrl());
        try {
            TestSupport.bootDevice("5a1e7c0de0000001");
            System.out.println("First start:");
            Activity intro = launch();
            if (intro != null && press(intro, "NEXT") && press(intro, "NEXT") && press(intro, "DONE")) {
                Activity home = next(intro);
                Activity banner = next(home);
                if (banner != null && press(banner, "Never show again")) {
                    System.out.println("Later start:");
                    launch();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Opens the launcher, waits for the splash to move on and returns the screen it opened. */
    private Activity launch() throws ClassNotFoundException {
        Activity splash = open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welretro.likebyhashtags"));
        TestSupport.waitFor(() -> splash.isFinishing() || ShadowToast.getLatestToast() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        return next(splash);
    }

    /** Opens the app screen that the given one started, if any (the system's permission request is not one). */
    private Activity next(Activity current) throws ClassNotFoundException {
        for (Intent intent; current != null && (intent = shadowOf(current).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return open(intent);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println(" dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        return activity;
    }

    /** Clicks the visible view showing this text, as the user would. */
    private static boolean press(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        System.out.println("  (" + text + ")");
        view.performClick();
        TestSupport.waitFor(() -> true);
        return true;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
