package com.welretro.likebyhashtags;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;
import com.welretro.likebyhashtags.AppReq.AppReqClass;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** What the Android host does around the app, and waiting for the app's network calls. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * What a device gives the app before it starts: an ANDROID_ID, and the manifest's content
     * provider (Robolectric starts none).
     */
    public static void bootDevice(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.welretro.likebyhashtags.firebaseinitprovider");
    }

    private static BackendServer backend;

    /** The backend stand-in, started once on a free port, with the app's address setting on it. */
    public static BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty(AppReqClass.BASE_URL_SETTING, backend.baseUrl());
        return backend;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
