/*
 * Tests the post screen, the background upload service and the web page's comment bar against a
 * local Backend with me signed in. setUp points the JVM's HTTP proxy at the backend, so picture
 * PUTs sent to the media host are logged there and ossPuts can count them. compose builds a
 * PostActivity and fills its text, and send taps send and reads the PostsResponse from the result
 * intent. The tests reuse MomentFeedTest's static helpers, and one builds a MomentFeedTest to host
 * the moments fragment.
 */
package com.gallevia.wanxingren.moment;

import static com.gallevia.wanxingren.moment.MomentFeedTest.count;
import static com.gallevia.wanxingren.moment.MomentFeedTest.find;
import static com.gallevia.wanxingren.moment.MomentFeedTest.idleUntil;
import static com.gallevia.wanxingren.moment.MomentFeedTest.page;
import static com.gallevia.wanxingren.moment.MomentFeedTest.row;
import static com.gallevia.wanxingren.moment.MomentFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshListView;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.moment.activity.PostActivity;
import com.gallevia.wanxingren.moment.activity.WebActivity;
import com.gallevia.wanxingren.moment.event.CommentEvent;
import com.gallevia.wanxingren.moment.event.PostEvent;
import com.gallevia.wanxingren.moment.fragment.MomentFragment;
import com.gallevia.wanxingren.moment.response.MomentResponse;
import com.gallevia.wanxingren.moment.upload.MomentService;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Posting a moment (screen and background service) and the web page's comment bar, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MomentPostTest {
    Backend backend;
    String me;

    @Before
    public void setUp() {
        backend = Backend.start();
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        me = backend.addMember("13800000003", "me");
        ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000003"));
        ComponentProvider.getInstance().getUserSession().setMemberId(me);
        ComponentProvider.getInstance().getHttpClient().init(); // a new cookie jar: no session cookie of an earlier server
        // the code names the OSS host; the JVM's proxy setting takes it to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @After
    public void tearDown() {
        // The proxy settings are cleared so later tests do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.stop();
    }

    /**
     * Writes two PNGs, 20 by 10 and 21 by 10 pixels, to the cache directory and returns their
     * paths in order. Each call writes over the same two files.
     */
    static ArrayList<String> devicePictures() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(20 + i, 10, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    static long ossPuts(Backend backend) {
        // Counts the logged requests that start with a PUT to the media host; the count adds up
        // over the whole test.
        return backend.requests().stream().filter(r -> r.startsWith("PUT http://media.oss-cn-hangzhou.aliyuncs.com/")).count();
    }

    PostActivity compose(String text) {
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.content)).setText(text);
        return post;
    }

    MomentResponse.PostsResponse send(PostActivity post) {
        // The toolbar's right button sends. The wait lasts until the activity is finishing, and
        // the created post comes back in the "intent_post" extra.
        post.findViewById(R.id.toolbar_home_right).performClick();
        idleUntil(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        return (MomentResponse.PostsResponse) shadowOf(post).getResultIntent().getSerializableExtra("intent_post");
    }

    /**
     * A text-only post comes back with my nickname and sends no picture PUTs.
     */
    @Test
    public void textOnlyPostIsCreated() {
        MomentResponse.PostsResponse created = send(compose("hello moments"));
        assertEquals("hello moments", created.content);
        assertEquals("me", created.member.nickname);
        assertEquals(0, ossPuts(backend));
    }

    @Test
    public void postWithTwoPicturesUploadsThemAndReachesTheFollowedTab() throws Exception {
        PostActivity post = compose("two photos");
        post.findViewById(R.id.photo).performClick();
        Intent picker = shadowOf(post).getNextStartedActivity();
        // The picker is asked to allow at most six images; receiveResult then hands back the two
        // files as the picker would.
        assertEquals(6, picker.getIntExtra("can_add_image_size", 0));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image_list", devicePictures()));
        MomentResponse.PostsResponse created = send(post);
        assertEquals(2, ossPuts(backend));
        assertEquals(2, created.image_urls.size());
        assertTrue(created.image_urls.get(0).startsWith("http://media.oss-cn-hangzhou.aliyuncs.com/"));

        // Built by hand, so its setUp and tearDown never run: it shares this backend, and the host
        // is destroyed at the end of this test.
        MomentFeedTest feed = new MomentFeedTest();
        feed.backend = backend;
        feed.open();
        feed.fragment.getView().<android.support.v4.view.ViewPager>findViewById(R.id.psts_pagers).setCurrentItem(0);
        feed.fragment.onNewPosts(created);
        // Three seconds of looper time run delayed work from onNewPosts before the wait for the
        // followed list.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        idleUntil(() -> MomentFeedTest.count(feed.feed(0)) > 0);
        assertEquals("two photos", MomentFeedTest.text(MomentFeedTest.row(feed.feed(0), 0), R.id.content));
        assertTrue(feed.feed(0).isShown());
        feed.hostController.pause().stop().destroy();
    }

    @Test
    public void pastedTextIsCutToTheLimitAndTextWhosePhotosAreRemovedCanBeSent() throws Exception {
        PostActivity post = compose("caption");
        post.findViewById(R.id.photo).performClick();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("image_list", devicePictures()));
        GridView grid = post.findViewById(R.id.gv);
        // Position 0 is deleted twice, which removes both pictures; send stays enabled with text
        // alone.
        for (int i = 0; i < 2; i++) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_del).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(post.findViewById(R.id.toolbar_home_right).isEnabled());

        EditText content = post.findViewById(R.id.content);
        ((ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", "长".repeat(5000)));
        // Pasting 5000 characters leaves 2000 in the field.
        content.onTextContextMenuItem(android.R.id.paste);
        assertEquals(2000, content.length());
    }

    @Test
    public void leavingWithUnsavedTextAsksFirst() {
        PostActivity post = compose("draft");
        // With unsaved text, back shows a dialog and the activity does not finish.
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(post.isFinishing());
    }

    @Test
    public void serviceUploadsAndPostsInTheBackground() throws Exception {
        // Uncaught exceptions from any thread are collected, so a crash on a worker thread fails
        // the final assertion; the old handler is restored in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MomentFragment moments = (MomentFragment) main.get().getSupportFragmentManager().getFragments().get(0);
            moments.getView().<ViewPager>findViewById(R.id.psts_pagers).setCurrentItem(0); // the followed tab
            idleUntil(() -> page(moments, 0).getView() != null);
            PullToRefreshListView followed = find(page(moments, 0).getView(), PullToRefreshListView.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentService.class)
                    .putExtra("content", "from the service").putExtra("imgs", devicePictures());
            // Start id 1 publishes text and two pictures, giving 2 PUTs.
            ServiceController<MomentService> service = Robolectric.buildService(MomentService.class, intent).create().startCommand(0, 1);
            idleUntil(() -> count(followed) > 0 && "from the service".equals(text(row(followed, 0), R.id.content)));
            assertEquals(2, ossPuts(backend));
            // a second publish uploads its own pictures
            service.withIntent(new Intent(intent).putExtra("content", "again").putExtra("imgs", devicePictures())).startCommand(0, 2);
            // The second start, id 2, copies the intent with new text and fresh pictures; its 2
            // PUTs bring the total to 4.
            idleUntil(() -> "again".equals(text(row(followed, 0), R.id.content)));
            assertEquals(4, ossPuts(backend));
            service.get().onStartCommand(null, Service.START_FLAG_RETRY, 3); // the system starts it again after killing it: no intent, nothing to publish
            assertEquals(List.of(), crashes);
        } finally {
            main.pause().stop().destroy();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void commentBarSendsCommentsAndMoreOptionsActOnTheLatestPost() {
        List<Object> events = new CopyOnWriteArrayList<>();
        // Every bus event is collected; the list is copy-on-write since events may arrive on other
        // threads.
        EventBus.getInstance().toObservable(Object.class).subscribe(events::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("intent_url", backend.url() + "/app/post/detail/p1?env=android&memberID=" + me);
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity web = controller.get();
        try {
            JsonObject bar = new JsonObject();
            bar.addProperty("id", "p1");
            bar.addProperty("isLiked", true);
            bar.addProperty("type", "post");
            // With isLiked true the like view shows the liked glyph.
            web.showCommentBar(bar);
            assertEquals("\ue907", ((android.widget.TextView) web.findViewById(R.id.like)).getText().toString());
            // Sending with an empty comment field posts no event.
            web.findViewById(R.id.btn_send).performClick();
            assertTrue(events.isEmpty());
            ((EditText) web.findViewById(R.id.comment_edit)).setText("nice");
            web.findViewById(R.id.btn_send).performClick();
            idleUntil(() -> !events.isEmpty());
            CommentEvent comment = (CommentEvent) events.remove(0);
            assertEquals("nice", comment.request.content);
            assertEquals("p1", comment.id);
            assertEquals("post", comment.type);

            // Of the two calls, the second, for p2, sets the target. Choosing option 0 and
            // confirming posts a PostEvent whose id is p2.
            web.showMoreOperate(true, "p1", "post");
            web.showMoreOperate(true, "p2", "post");
            MomentFeedTest.clickOption(0);
            MomentFeedTest.clickOption(0);
            idleUntil(() -> !events.isEmpty());
            assertEquals("p2", ((PostEvent) events.get(0)).id);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
