/*
 * Drives the moments fragment under Robolectric against a local Backend that setUp seeds with
 * three members, a news item, nine posts by bob, one by me, a two-picture post by alice and a
 * banner. Tests host the fragment either through ARouter in a bare FragmentActivity (open) or
 * inside MainActivity. They find each tab's child page by its "url" argument and read rows by
 * asking the list adapter for fresh views. idleUntil is the one wait used throughout: it pumps the
 * main looper until a condition holds. The static helpers are also used by MomentPostTest.
 */
package com.gallevia.wanxingren.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.core.HeldClient;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshListView;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.moment.fragment.MomentFragment;
import com.gallevia.wanxingren.moment.upload.MomentService;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The moments tab against the backend stand-in: feeds, paging, banner, hot spots and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedTest {
    Backend backend;
    /**
     * alice, bob and me hold the member ids addMember returns; mine is the id of me's post,
     * matched later against the DELETE request path.
     */
    String alice, bob, me, mine;
    FragmentActivity host;
    /**
     * Kept so tearDown can end the host's lifecycle; it stays null when a test never calls open.
     */
    org.robolectric.android.controller.ActivityController<FragmentActivity> hostController;
    MomentFragment fragment;

    @Before
    public void setUp() {
        backend = Backend.start();
        // The preference writes and the logout come before getHttpClient().init(), so the client
        // is rebuilt only after the session and URL settings change.
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        // Every test starts signed out; the signed-in test sets its own token and member id and
        // calls init() again.
        ComponentProvider.getInstance().getUserSession().logout();
        ComponentProvider.getInstance().getHttpClient().init();
        alice = backend.addMember("13800000001", "alice");
        bob = backend.addMember("13800000002", "bob");
        me = backend.addMember("13800000003", "me");
        String news = backend.addNews("热点新闻", backend.url() + "/app/cover.png");
        // With these eleven posts the tests expect 11 adapter rows on the first recommended page,
        // the banner being row 0 and alice's post, added last, being row 1.
        for (int i = 0; i < 9; i++) backend.addPost(bob, "bob " + i);
        mine = backend.addPost(me, "my own post");
        String pics = backend.addPost(alice, "two pictures", "http://media.oss-cn-hangzhou.aliyuncs.com/a.png",
                "http://media.oss-cn-hangzhou.aliyuncs.com/b.png");
        // The banner's link points at alice's post, so the banner targets the two-picture post.
        backend.addBanner(backend.url() + "/app/banner.png", "app/post/detail/" + pics, "横幅");
    }

    @After
    public void tearDown() {
        // Lifecycle steps run in pause, stop, destroy order, and only when open created a host.
        if (hostController != null) hostController.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Checks the condition before each pass, so a condition that already holds returns without
     * idling. Each pass runs every task queued on the main looper, so answers that worker threads
     * post there get handled. The yield lets those threads progress. The assertion fails once 40
     * seconds of wall time have passed.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    void open() {
        // ARouter has to be initialised before build("/fragment/moment").navigation() can resolve
        // the path.
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        fragment = (MomentFragment) ARouter.getInstance().build("/fragment/moment").navigation();
        // setup() takes the host through create, start and resume; commitNow then attaches the
        // fragment synchronously, so its view exists when open returns.
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hostController.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The pull-to-refresh list of tab 0 (followed) or 1 (recommended). */
    PullToRefreshListView feed(int tab) {
        // The fragment's pager creates the child pages later than commitNow, so this waits until
        // the page and its view exist.
        idleUntil(() -> page(tab) != null && page(tab).getView() != null);
        return find(page(tab).getView(), PullToRefreshListView.class);
    }

    Fragment page(int tab) {
        return page(fragment, tab);
    }

    public static Fragment page(MomentFragment fragment, int tab) {
        // Tab 0 maps to the followed URL and any other value to the recommended one; the method
        // returns null while no child page carries that URL.
        String url = tab == 0 ? "v1/articles/followed" : "v1/articles/recommended";
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (url.equals(page.getArguments().getString("url"))) return page;
        }
        return null;
    }

    /**
     * Depth-first search that returns v itself if it matches, else the first match among its
     * children in index order, else null; for example, find(reco, ViewPager.class) reaches the
     * banner's pager inside the list.
     */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Counts adapter items, header rows such as the banner included; it returns 0 until the list
     * has an adapter.
     */
    public static int count(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Passes no convertView, so the adapter builds a new view from its current data; tests call
     * row() again inside each wait rather than keeping an old view.
     */
    public static View row(PullToRefreshListView ptr, int position) {
        ListView list = ptr.getRefreshableView();
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row whose content reads text. */
    static int rowOf(PullToRefreshListView ptr, String content) {
        // Scans from position 0 and skips rows without an R.id.content view, such as the banner;
        // the AssertionError carries the missing text.
        for (int i = 0; i < count(ptr); i++) {
            TextView view = row(ptr, i).findViewById(R.id.content);
            if (view != null && content.contentEquals(view.getText())) return i;
        }
        throw new AssertionError(content);
    }

    /** Drags the list up past its end and lets go, as a finger does. */
    public static void pullUp(PullToRefreshListView ptr) {
        // Selecting the last item puts the list at its end, and the fixed 480 by 800 measure and
        // layout give the widget a size, before the drag starts.
        ListView list = ptr.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at y 700, moves to 600 and then 100 and lifts at 100, a 600-pixel
        // upward drag; every event shares timestamp t.
        float[] ys = {700, 600, 100, 100};
        for (int i = 0; i < actions.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 200, ys[i], 0));
        }
    }

    static void clickOption(int index) {
        // Clicks the child at index of R.id.options in the newest dialog, then idles so work the
        // click posts can run. Two calls in a row click the first option and then the first option
        // of the dialog that click opened.
        View options = ShadowDialog.getLatestDialog().findViewById(R.id.options);
        ((ViewGroup) options).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signed out: checks the banner row's single dot and single hot spot, then alice's row with
     * its picture count and zero likes and comments. A first pull up grows the list to 13 rows
     * with the news title in row 12. A second pull up only brings the end-of-data toast.
     */
    @Test
    public void recommendedFeedShowsPostsBannerAndHotSpotsAndPagesToTheEnd() {
        open();
        PullToRefreshListView reco = feed(1);
        idleUntil(() -> count(reco) == 11);
        View banner = row(reco, 0);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(1, ((ViewGroup) banner.findViewById(R.id.dot_linear)).getChildCount());
        ViewGroup spots = banner.findViewById(R.id.hot_vp);
        assertEquals(1, spots.getChildCount());
        assertEquals("热点新闻", text(spots.getChildAt(0), R.id.desc));
        View first = row(reco, 1);
        assertEquals("alice", text(first, R.id.name));
        assertEquals("two pictures", text(first, R.id.content));
        assertEquals("2", text(first, R.id.number));
        assertEquals("0", text(first, R.id.like_tv));
        assertEquals("0", text(first, R.id.comment_tv));

        pullUp(reco);
        idleUntil(() -> count(reco) == 13);
        assertEquals("热点新闻", text(row(reco, 12), R.id.title));
        pullUp(reco);
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // signed out, following someone opens the login screen
        row(reco, rowOf(reco, "bob 8")).findViewById(R.id.follow_layout).performClick();
        // Following while signed out starts the login screen for a result, so the check reads the
        // next activity started for a result.
        idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertEquals("com.gallevia.wanxingren.login.activity.LoginActivity", shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Signed in as me: follows bob, toggles a like, reports bob's post, fails one delete without a
     * network, then deletes the own post and checks how a reused row shows an authorless post.
     */
    @Test
    public void signedInMemberFollowsLikesDeletesAndReports() {
        ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000003"));
        ComponentProvider.getInstance().getUserSession().setMemberId(me);
        ComponentProvider.getInstance().getHttpClient().init(); // a new cookie jar: no session cookie of an earlier server
        open();
        PullToRefreshListView reco = feed(1), followed = feed(0);
        idleUntil(() -> count(reco) == 11);
        // me follows nobody at the start, so the followed page shows its empty layout.
        idleUntil(() -> page(0).getView().findViewById(R.id.layout_empty) != null);

        // The position is found once; each wait then builds the row again, because row() never
        // returns the view on screen.
        int bobRow = rowOf(reco, "bob 8");
        row(reco, bobRow).findViewById(R.id.follow_layout).performClick();
        idleUntil(() -> "已关注".equals(text(row(reco, bobRow), R.id.follow_tv)));
        // Switching the pager to tab 0 makes the followed feed show bob's nine posts now that he
        // is followed.
        fragment.getView().<android.support.v4.view.ViewPager>findViewById(R.id.psts_pagers).setCurrentItem(0);
        idleUntil(() -> count(followed) == 9);
        assertEquals("bob", text(row(followed, 0), R.id.name));

        // The first tap raises the like count to 1 and the second lowers it to 0; the icon text
        // changes with each tap.
        row(reco, bobRow).findViewById(R.id.like_layout).performClick();
        idleUntil(() -> "1".equals(text(row(reco, bobRow), R.id.like_tv)));
        assertEquals("\ue904", text(row(reco, bobRow), R.id.like_iv));
        row(reco, bobRow).findViewById(R.id.like_layout).performClick();
        idleUntil(() -> "0".equals(text(row(reco, bobRow), R.id.like_tv)));
        assertEquals("\ue903", text(row(reco, bobRow), R.id.like_iv));

        // On another member's post, option 0 of the more menu reports it.
        row(reco, bobRow).findViewById(R.id.more).performClick();
        clickOption(0);
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());

        // Wi-Fi switched on but joined to no network: the delete is not sent
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network infos are saved first so they can be restored after the offline
        // check.
        NetworkInfo active = cm.getActiveNetworkInfo(), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        ((WifiManager) host.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Option 0 picks delete and the second click confirms. With no active network and mobile
        // disconnected, the app shows the unavailable toast and the list keeps all 11 rows.
        row(reco, rowOf(reco, "my own post")).findViewById(R.id.more).performClick();
        clickOption(0);
        clickOption(0);
        assertEquals(host.getString(R.string.str_net_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(reco));
        shadowOf(cm).setActiveNetworkInfo(active);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        row(reco, rowOf(reco, "my own post")).findViewById(R.id.more).performClick();
        clickOption(0);
        clickOption(0);
        // The wait lasts until the backend has logged the DELETE for mine; the row is then gone,
        // leaving 10.
        idleUntil(() -> backend.requests().contains("DELETE /api/v1/posts/" + mine));
        assertEquals(10, count(reco));

        // the background service's post reaches the followed list without its author: a row that
        // showed bob's post and is used again for it keeps nothing of bob's
        Robolectric.buildService(MomentService.class, new Intent().putExtra("content", "from the service")).create().startCommand(0, 1);
        idleUntil(() -> "from the service".equals(text(row(followed, 0), R.id.content)));
        ListView list = followed.getRefreshableView();
        // Hands row 1's view, which shows a bob post, to getView for position 0 as its
        // convertView, so the new post is drawn into a used row.
        View reused = list.getAdapter().getView(0, row(followed, 1), list);
        assertEquals("", text(reused, R.id.name));
        reused.findViewById(R.id.more).performClick();
        // The more button on the authorless post shows no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The drawable a dot shows: its image, drawn over its background, or else the background. */
    static int shown(ImageView dot) {
        // getCreatedFromResId gives the resource id the drawable was inflated from.
        return shadowOf(dot.getDrawable() != null ? dot.getDrawable() : dot.getBackground()).getCreatedFromResId();
    }

    @Test
    public void bannerTurnsWithItsDotUntilItsScreenIsGone() {
        // A second banner gives the pager two pages and two dots.
        backend.addBanner(backend.url() + "/app/banner.png", "app/post/detail/" + mine, "横幅二");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (MomentFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        PullToRefreshListView reco = feed(1);
        idleUntil(() -> count(reco) == 11 && find(reco, ViewPager.class) != null);
        ViewPager pager = find(reco, ViewPager.class);
        ViewGroup dots = reco.findViewById(R.id.dot_linear);
        // Four seconds of looper time turn the banner to page 1, marking dot 1 as current and dot
        // 0 as other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.img_hover_current, shown((ImageView) dots.getChildAt(1)));
        assertEquals(R.drawable.img_hover_other, shown((ImageView) dots.getChildAt(0)));
        // once its screen is destroyed, the banner turns no more
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * The held first recommended answer runs only after the list already shows 11 rows; the test
     * then checks the count is still 11, so posts are not listed twice.
     */
    @Test
    public void signedOutStartShowsEachRecommendedPostOnce() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1), delivered = new CountDownLatch(1);
        AtomicBoolean first = new AtomicBoolean(true);
        // the first recommended page is answered only after the followed feed's 401 has refreshed the list
        HeldClient client = new HeldClient() {
            @Override
            protected void hold(RequestConfig config, Runnable answer) {
                // getAndSet(false) holds only the first recommended request; later requests and
                // every other URL are answered at once.
                boolean held = config.url.equals("v1/articles/recommended") && first.getAndSet(false);
                try {
                    // If the wait times out, await returns false and the answer still runs.
                    if (held) release.await(40, TimeUnit.SECONDS);
                    answer.run();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                } finally {
                    // Counted down in finally so the test thread's await ends even when the answer
                    // throws.
                    if (held) delivered.countDown();
                }
            }
        }.install();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            fragment = (MomentFragment) main.get().getSupportFragmentManager().getFragments().get(0);
            PullToRefreshListView reco = feed(1);
            idleUntil(() -> count(reco) == 11);
            release.countDown();
            assertTrue(delivered.await(40, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(11, count(reco));
            assertNotNull(page(0).getView().findViewById(R.id.layout_error)); // the followed tab's logged-out picture
        } finally {
            // Releasing again in finally keeps a held request from waiting the full timeout when
            // the test fails early; uninstall puts the client back.
            release.countDown();
            client.uninstall();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void signedOutStartDropsARecommendedAnswerQueuedBehindTheLogout() throws InterruptedException {
        // both first answers are held: the followed feed's 401 goes first, so that its logout waits in
        // the main queue, then the first recommended answer is taken and queued behind it
        List<String> urls = Arrays.asList("v1/articles/followed", "v1/articles/recommended");
        // Index 0 is the followed feed and index 1 the recommended one; each has its own arrived,
        // release and delivered latch.
        CountDownLatch[] arrived = {new CountDownLatch(1), new CountDownLatch(1)},
                release = {new CountDownLatch(1), new CountDownLatch(1)},
                delivered = {new CountDownLatch(1), new CountDownLatch(1)};
        AtomicInteger recommended = new AtomicInteger();
        HeldClient client = new HeldClient() {
            @Override
            protected void hold(RequestConfig config, Runnable answer) {
                int i = urls.indexOf(config.url);
                // A request is held only while arrived for its URL is still 1, so only the first
                // request per URL waits.
                boolean held = i >= 0 && arrived[i].getCount() == 1;
                try {
                    if (held) arrived[i].countDown();
                    if (held) release[i].await(40, TimeUnit.SECONDS);
                    answer.run();
                    // Counts every recommended answer that ran, the held one included, so a count
                    // of 2 means the refetch has been answered too.
                    if (i == 1) recommended.incrementAndGet();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                } finally {
                    if (held) delivered[i].countDown();
                }
            }
        }.install();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            fragment = (MomentFragment) main.get().getSupportFragmentManager().getFragments().get(0);
            PullToRefreshListView reco = feed(1);
            // Both first requests must be waiting before release; freeing 0 first and waiting for
            // its delivery puts the followed answer ahead of the recommended one.
            assertTrue(arrived[0].await(40, TimeUnit.SECONDS) && arrived[1].await(40, TimeUnit.SECONDS));
            release[0].countDown();
            assertTrue(delivered[0].await(40, TimeUnit.SECONDS));
            release[1].countDown();
            assertTrue(delivered[1].await(40, TimeUnit.SECONDS));
            idleUntil(() -> recommended.get() == 2); // the logout's refresh fetched the list again
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(11, count(reco));
        } finally {
            release[0].countDown();
            release[1].countDown();
            client.uninstall();
            main.pause().stop().destroy();
        }
    }

    /**
     * Tapping alice's row, row 1, starts WebActivity with a post-detail URL on the backend.
     */
    @Test
    public void rowOpensThePostPage() {
        open();
        PullToRefreshListView reco = feed(1);
        idleUntil(() -> count(reco) == 11);
        row(reco, 1).performClick();
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals("com.gallevia.wanxingren.moment.activity.WebActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("intent_url").startsWith(backend.url() + "/app/post/detail/"));
    }
}
