/*
 * Tests the messages tab, a letter thread and push handling for a member signed in against the
 * Backend. setUp adds two members, signs in as the first, clears the ActivityStack name, and
 * initializes ARouter once. open records each controller so tearDown destroys the newest first;
 * waitFor advances the main looper in 20 ms steps until a condition holds or 20 seconds pass,
 * since requests run on other threads. messagesTab builds the tab from its route on a bare
 * FragmentActivity, and letter builds a push payload for delivery through PushManager.
 */
package com.gallevia.wanxingren.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.getui.GeTuiIntentService;
import com.gallevia.wanxingren.getui.GeTuiPushService;
import com.gallevia.wanxingren.message.activity.PrivateLetterActivity;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.igexin.sdk.PushManager;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Messages tab, letter thread and push, signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Static because JUnit makes a new instance for each test while ARouter.init is to run once.
     */
    private static boolean routerReady;
    /**
     * Controllers are added at the front, so tearDown destroys the most recently opened activity
     * first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity host;
    private Backend backend;
    private String me, friend;

    @Before
    public void setUp() {
        backend = Backend.start();
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        me = backend.addMember("13800000001", "阿星");
        friend = backend.addMember("13800000002", "小明");
        ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000001"));
        ComponentProvider.getInstance().getUserSession().setMemberId(me);
        // Cleared here; the thread test sets it to the thread's class name as the application does
        // on resume.
        ActivityStack.getInstance().setName("");
        if (!routerReady) {
            ARouter.init(app);
            routerReady = true;
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void messagesTabListsConversationsAndMarksReadOnReturn() {
        // Two letters from one partner make a single row showing the latest content and an unread
        // count of 2.
        backend.sendLetter(friend, me, "在吗");
        backend.sendLetter(friend, me, "明天见");
        ListView list = messagesTab();
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("小明", text(row, R.id.name));
        assertEquals("明天见", text(row, R.id.content));
        assertEquals("2", text(row, R.id.un_read_num));
        assertTrue(text(row, R.id.time).length() > 0);

        // The row's click starts the thread from the host; the thread is built from that very
        // intent.
        row.performClick();
        PrivateLetterActivity thread = open(Robolectric.buildActivity(PrivateLetterActivity.class,
                shadowOf(host).getNextStartedActivity())).get();
        // After back from the thread, the unread badge on the row becomes GONE.
        thread.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.un_read_num).getVisibility() == View.GONE);
    }

    @Test
    public void aConversationOpensWithItsOwnPartnersArtistBadge() {
        String star = backend.addMember("13800000003", "大明星");
        backend.makeArtist(star);
        backend.sendLetter(friend, me, "在吗");
        backend.sendLetter(star, me, "你好");
        ListView list = messagesTab();
        waitFor(() -> list.getChildCount() == 2); // the star's row first, then the friend's
        list.getChildAt(0).performClick();
        // The clicked row must pass its own partner: the star's id and artist flag, not the
        // friend's.
        LetterOtherInfo info = (LetterOtherInfo) shadowOf(host).getNextStartedActivity().getSerializableExtra("intent_letter_other");
        assertEquals(star, info.memberId);
        assertTrue(info.isArtist);
    }

    @Test
    public void threadPagesSendsAndShowsPushedLettersFromThePartner() {
        // Odd i goes from friend to me and even i from me to friend, so letter 25, the newest, is
        // from the partner.
        for (int i = 1; i <= 25; i++) backend.sendLetter(i % 2 == 0 ? me : friend, i % 2 == 0 ? friend : me, "第" + i + "封");
        // started as the web page's plug-in starts it
        ARouter.getInstance().build("/activity/message/letter")
                .withSerializable("intent_letter_other", new LetterOtherInfo("小明", "", friend)).navigation(app);
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] started = new Intent[1];
        // Navigating with the application context records the start on the application's shadow,
        // not an activity's.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<PrivateLetterActivity> screen = open(Robolectric.buildActivity(PrivateLetterActivity.class, started[0]));
        PrivateLetterActivity thread = screen.get();
        RecyclerView rv = thread.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 21); // the blank header and a page of 20
        // With the header at 0, the newest letter, 25 from the partner, sits at 1 and letter 24,
        // mine, at 2, hence the differing view types.
        assertEquals("第25封", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.message));
        assertTrue(rv.getAdapter().getItemViewType(1) != rv.getAdapter().getItemViewType(2)); // partner's, then mine

        // Scrolling far up loads the next older page: the 5 remaining letters make 1 + 25 = 26
        // items; a second scroll finds nothing more and shows a toast.
        rv.scrollBy(0, -100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 26);
        rv.scrollBy(0, -100000);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

        EditText content = thread.findViewById(R.id.content);
        View send = thread.findViewById(R.id.send);
        // An empty send is refused with a toast; with text, the sent letter is added (27) and the
        // field cleared.
        send.performClick();
        waitFor(() -> "不能发送空的内容".equals(ShadowToast.getTextOfLatestToast()));
        content.setText("你好");
        send.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 27 && content.length() == 0);
        assertTrue(backend.requests().contains("POST /api/v1/members/messages"));

        // Going through pause, stop, restart, start and resume checks that the thread still
        // receives letters after coming back.
        screen.pause().stop().restart().start().resume(); // away and back: letters still arrive
        ActivityStack.getInstance().setName(thread.getLocalClassName()); // the application's part on resume
        // Registering the intent service routes delivered payloads into the app; the pushed letter
        // joins the open thread as item 28.
        PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
        PushManager.getInstance().deliver(letter(friend, "推送来的"));
        waitFor(() -> rv.getAdapter().getItemCount() == 28);
        rv.scrollToPosition(1);
        waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals("推送来的", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.message));
    }

    @Test
    public void pushBindsTheClientIdAndNotifiesALetterThatOpensItsThread() {
        // Initializing push yields a client id that is bound to the signed-in member on the
        // backend and matches the one kept in the session.
        PushManager.getInstance().initialize(app, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(app, GeTuiIntentService.class);
        waitFor(() -> backend.cidOf(me) != null);
        assertEquals(ComponentProvider.getInstance().getUserSession().getGetuiClientId(), backend.cidOf(me));

        // No thread is open here, so the letter shows as a notification whose content intent opens
        // PrivateLetterActivity for the sender.
        PushManager.getInstance().deliver(letter(friend, "晚上好"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PrivateLetterActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(friend, ((LetterOtherInfo) opens.getSerializableExtra("intent_letter_other")).memberId);
    }

    /**
     * created_time is in seconds (milliseconds / 1000); the sender's nickname is the same whoever
     * from is.
     */
    private byte[] letter(String from, String text) {
        return ("{\"sender\":{\"nickname\":\"小明\",\"avatar\":\"\"},\"message\":{\"sender_id\":\"" + from
                + "\",\"receiver_id\":\"" + me + "\",\"content\":\"" + text + "\",\"created_time\":"
                + System.currentTimeMillis() / 1000 + "}}").getBytes(StandardCharsets.UTF_8);
    }

    /** The messages tab as its route builds it, on a plain host screen. */
    private ListView messagesTab() {
        host = open(Robolectric.buildActivity(FragmentActivity.class)).get();
        // navigation() with no context returns the fragment instance for the route.
        Fragment tab = (Fragment) ARouter.getInstance().build("/fragment/msg").navigation();
        // commitNow runs the transaction at once, so the tab's view exists for find.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return find(tab.getView(), ListView.class);
    }

    private <A extends android.app.Activity> ActivityController<A> open(ActivityController<A> controller) {
        opened.add(0, controller);
        return controller.setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first; returns the first view of the type, the given view included, or null if none.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper (and the frames) while the requests run on their own threads. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Fails with "timed out" once the 20 seconds have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Advances 20 ms of looper time, then yields so the request threads get to run.
            Thread.yield();
        }
    }
}
