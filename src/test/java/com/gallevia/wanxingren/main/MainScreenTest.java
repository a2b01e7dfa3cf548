/*
 * Checks MainActivity's bottom tabs against the Backend. Each test gets a fresh backend,
 * preferences pointing at it and a MainActivity taken through setup with the main looper drained.
 * click drains the looper after each tab press; nextStarted waits through MomentFeedTest's
 * idleUntil until an activity start is recorded, then consumes it and resolves its class; meTabUrl
 * reads the last URL loaded by the me tab's WebView. One test walks the tabs logged out, then
 * signed in, then logged out again; the other presses back twice.
 */
package com.gallevia.wanxingren.main;

import static com.gallevia.wanxingren.moment.MomentFeedTest.find;
import static com.gallevia.wanxingren.moment.MomentFeedTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.GenericEvent;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.activity.LoginActivity;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.message.fragment.MessageFragment;
import com.gallevia.wanxingren.moment.activity.PostActivity;
import com.gallevia.wanxingren.topic.fragment.TopicFragment;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, login-gated entries, login announcements and the double back press. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    Backend backend;
    MainActivity main;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Drains work that setup posted to the main looper so the first tab is in place before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The controller is taken through the rest of its lifecycle so each test's activity is
        // torn down before the backend stops.
        controller.pause().stop().destroy();
        backend.stop();
    }

    private Class<?> nextStarted() {
        // peek leaves the intent queued while waiting; getNextStartedActivity then removes it, so
        // the next call sees only later starts.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return classOf(shadowOf(main).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception as an AssertionError fails the test without a throws
            // clause on every caller.
            throw new AssertionError(e);
        }
    }

    private void click(int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String meTabUrl() {
        WebView web = find(main.getMeFragment().getView(), WebView.class);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void tabsShowTheirPagesAndAskForLoginFirst() {
        assertTrue(main.findViewById(R.id.main_moment_layout).isSelected());

        click(R.id.main_topic_layout);
        assertTrue(main.findViewById(R.id.main_topic_layout).isSelected());
        assertFalse(main.findViewById(R.id.main_moment_layout).isSelected());
        // Index 1 of the fragment list holds the topic tab only because of the order MainActivity
        // adds its fragments.
        TopicFragment topic = (TopicFragment) main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(shadowOf(find(topic.getView(), WebView.class)).getLastLoadedUrl().contains("/app/topic"));

        click(R.id.main_msg_layout);
        // Logged out, the message and rocket tabs start LoginActivity instead of switching.
        assertEquals(LoginActivity.class, nextStarted());
        click(R.id.main_rocket_layout);
        assertEquals(LoginActivity.class, nextStarted());

        click(R.id.main_me_layout);
        // Logged out, the me tab's web view loads the homeless page.
        assertTrue(meTabUrl().contains("app/homeless"));

        String me = backend.addMember("13800000005", "我");
        // Signing in by hand: a token issued by the backend, the member id, then the GenericEvent
        // the app posts on login, which makes the me tab reload the home/me page.
        ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000005"));
        ComponentProvider.getInstance().getUserSession().setMemberId(me);
        EventBus.getInstance().post(new GenericEvent());
        idleUntil(() -> meTabUrl().contains("app/home/me"));

        click(R.id.main_rocket_layout);
        // Once signed in, the same tabs act: rocket starts PostActivity and the message tab
        // switches to the MessageFragment at index 3.
        assertEquals(PostActivity.class, nextStarted());
        click(R.id.main_msg_layout);
        assertTrue(main.findViewById(R.id.main_msg_layout).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().get(3) instanceof MessageFragment);

        // logout alone, with no event posted by the test, returns the me tab to the homeless page.
        ComponentProvider.getInstance().getUserSession().logout();
        idleUntil(() -> meTabUrl().contains("app/homeless"));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        // The first back press only shows the exit tip; the second follows at once, without
        // advancing the clock, and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.str_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
