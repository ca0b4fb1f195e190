/*
 * Two failure paths of the splash: no server listening at the base URL, and a server that answers
 * 200 with a body the app cannot use. Both are set through AppReqClass.BASE_URL_SETTING before the
 * launcher is built. Each test waits for the toast the splash shows.
 */
package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.welretro.likebyhashtags.AppReq.AppReqClass;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherWithoutServerShowsNetworkFailure() throws Exception {
        // A free port is taken and released at once, so the base URL points at a port with nothing
        // listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(AppReqClass.BASE_URL_SETTING, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        TestSupport.bootDevice("5a1e7c0de0000001");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welretro.likebyhashtags");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The app runs under its own Application class, InitAppClass.
        assertEquals(InitAppClass.class, splash.getApplication().getClass());
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Network Failure :( Retry Once4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableReplyShowsTheErrorToast() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Length 2 matches the "{}" body written next; an empty JSON object is not a usable
            // reply.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        http.start();
        System.setProperty(AppReqClass.BASE_URL_SETTING, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        TestSupport.bootDevice("5a1e7c0de0000002");
        StartTest.open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welretro.likebyhashtags"));
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        // Stopped only after the toast, so the request is answered first.
        http.stop(0);
        assertEquals("Something went to wrong", ShadowToast.getTextOfLatestToast());
    }
}
