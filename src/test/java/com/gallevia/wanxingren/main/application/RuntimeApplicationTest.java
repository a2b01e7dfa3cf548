/*
 * Checks that the manifest's application is RuntimeApplication and that, with a token and push
 * client id in the UserSession, starting activities sends exactly one session request, which binds
 * the client id to the member. Two plain activities are started, then the test sleeps 20 ms and
 * drains the main looper up to 1500 times, about 30 seconds, until the backend has recorded the
 * client id.
 */
package com.gallevia.wanxingren.main.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gallevia.framework.application.ComponentProvider;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeApplicationTest {

    /** The manifest's application comes up; the first started activity sends the session request with the push client id. */
    @Test
    public void firstStartedActivitySendsTheSessionRequest() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RuntimeApplication);
        Backend backend = Backend.start();
        try {
            ComponentProvider.getInstance().getPreferences().put("net_type", "4");
            ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
            String id = backend.addMember("13800000002", "星星");
            ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000002"));
            ComponentProvider.getInstance().getUserSession().setGetuiClientId("cid-1");
            Robolectric.buildActivity(Activity.class).setup();
            // Started twice so the count below shows a second activity start does not send the
            // request again.
            Robolectric.buildActivity(Activity.class).setup();
            for (int i = 0; i < 1500 && backend.cidOf(id) == null; i++) {
                // Sleeping lets the request thread run; idle then runs any callbacks it posted to
                // the main looper.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("cid-1", backend.cidOf(id));
            assertEquals(1, backend.requests().stream().filter("POST /api/v1/apps/sessions"::equals).count());
        } finally {
            backend.stop();
        }
    }
}
