package com.welretro.likebyhashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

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
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(AppReqClass.BASE_URL_SETTING, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        TestSupport.bootDevice("5a1e7c0de0000001");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welretro.likebyhashtags");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(InitAppClass.class, splash.getApplication().getClass());
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Network Failure :( Retry Once4", ShadowToast.getTextOfLatestToast());
    }
}
