/*
 * Drives the search screen end to end under Robolectric against an in-process Backend. setUp seeds
 * members and posts, signs in, opens the main screen and taps its search button, then builds
 * SearchActivity from the intent that click started. Each test types a keyword and fires the
 * keyboard's search action through search(). It then waits with idleUntil for the result lists,
 * which list(tab) finds among the pager's fragments by index: in these tests, tab 0 holds the
 * member header, tab 1 member rows and tab 2 post rows. tearDown destroys both screens and stops
 * the server.
 */
package com.gallevia.wanxingren.search;

import static com.gallevia.wanxingren.moment.MomentFeedTest.count;
import static com.gallevia.wanxingren.moment.MomentFeedTest.find;
import static com.gallevia.wanxingren.moment.MomentFeedTest.idleUntil;
import static com.gallevia.wanxingren.moment.MomentFeedTest.pullUp;
import static com.gallevia.wanxingren.moment.MomentFeedTest.row;
import static com.gallevia.wanxingren.moment.MomentFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshListView;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.search.activity.SearchActivity;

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
import org.robolectric.util.ReflectionHelpers;

/** Search, opened from the moments tab, from the keyboard's search key over the stand-in's members and posts. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Created fresh in each setUp and stopped in tearDown, so every test starts from the same
     * seeded data.
     */
    Backend backend;
    SearchActivity activity;
    ActivityController<SearchActivity> controller;
    /**
     * Kept alive through each test because the search screen is started from it; it is destroyed
     * after the search screen.
     */
    ActivityController<MainActivity> main;

    @Before
    public void setUp() throws ClassNotFoundException {
        backend = Backend.start();
        // Set before any activity is built, so the screens created below send their requests to
        // this in-process server.
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        // The member named exactly 星星, who authors every post and becomes member_0 when the
        // keyword is 星星.
        String star = backend.addMember("13800000100", "星星");
        // Twelve names contain both 星星 and 星星迷, two more than a first page of 10, so a pull-up has
        // two left to load.
        for (int i = 0; i < 12; i++) backend.addMember("138000002" + (10 + i), "星星迷" + i);
        // 月亮 contains neither 星星 nor 月亮迷, so it appears in no search here.
        backend.addMember("13800000300", "月亮");
        // Twelve matching posts: listed newest first, the first page of 10 starts with 看星星 11.
        for (int i = 0; i < 12; i++) backend.addPost(star, "看星星 " + i);
        // The newest post of all, but it lacks 星星, so it never shows in these searches.
        backend.addPost(star, "看月亮");
        String me = backend.addMember("13800000400", "我");
        // login finds the member just added by phone and opens a session for it instead of
        // creating another member.
        ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000400"));
        ComponentProvider.getInstance().getUserSession().setMemberId(me);
        // ARouter starts screens from the application of its first init, once per sandbox
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a screen the app opens must be declared
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.search_btn).performClick(); // 搜索 on the moments tab
        // Waits until the click has started a screen; peek leaves that intent queued for the next
        // line to take.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Built from the very intent the main screen started, so the search screen gets whatever
        // extras it was given.
        controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        activity = controller.get();
        // Runs work posted while the search screen started, before any test touches it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The search screen goes first, then the main screen it came from, and the server last.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Types the keyword and fires the search editor action on the box, as the keyboard's search
     * key would.
     */
    void search(String keyword) {
        EditText box = activity.findViewById(R.id.search_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    PullToRefreshListView list(int tab) {
        // Relies on the fragment manager listing the pager's pages in tab order; getView() is null
        // until that page's view is created.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(tab);
        return find(page.getView(), PullToRefreshListView.class);
    }

    @Test
    public void searchesEveryTabAndActsOnResults() {
        search("星星");
        // The server answers with member_0 星星, the first 10 of the 12 other members containing 星星,
        // and the newest 10 of the 12 matching posts.
        idleUntil(() -> count(list(0)) == 10);
        View head = row(list(0), 0);
        assertEquals("星星", text(head, R.id.name_tv));
        // The server sends no total, so 10 is one first page's worth although 12 other members
        // match.
        assertEquals("相关用户(10)", text(head, R.id.count_tv));
        head.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        head.layout(0, 0, 480, head.getMeasuredHeight());

        ((ViewPager) activity.findViewById(R.id.psts_pagers)).setCurrentItem(1);
        // member_0 plus the 10 members of the first page.
        idleUntil(() -> count(list(1)) == 11);
        // Row 0 is 星星, whom nobody follows yet.
        assertEquals("粉丝：0", text(row(list(1), 0), R.id.fans_tv));
        row(list(1), 0).findViewById(R.id.follow_layout).performClick();
        idleUntil(() -> "已关注".equals(text(row(list(1), 0), R.id.follow_tv)));
        // The next member page starts after the last id sent, the tenth fan, and leaves out
        // member_0, so the two remaining fans take 11 rows to 13.
        pullUp(list(1));
        idleUntil(() -> count(list(1)) == 13);

        row(list(1), 0).findViewById(R.id.head_layout).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server answers GET on any /app/ path with an HTML page that echoes the path.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("intent_url").contains("app/home/"));

        ((ViewPager) activity.findViewById(R.id.psts_pagers)).setCurrentItem(2);
        idleUntil(() -> count(list(2)) == 10);
        // Posts come newest first by id, so 看星星 11 leads; 看月亮 is newer but has no 星星.
        assertEquals("看星星 11", text(row(list(2), 0), R.id.content_tv));
    }

    @Test
    public void membersWithoutPostsAreShownAndNoMatchIsEmpty() {
        search("月亮迷");
        // No nickname and no post contains 月亮迷, so the empty layout is expected.
        idleUntil(() -> activity.findViewById(R.id.layout_empty) != null);

        search("星星迷");
        // No member is named exactly 星星迷, so there is no member_0, and no post contains 星星迷; tab 0
        // holds one row, the member header.
        idleUntil(() -> count(list(0)) == 1);
        View head = row(list(0), 0);
        assertEquals("相关用户(10)", text(head, R.id.count_tv));
        assertEquals(0, ShadowToast.shownToastCount());
        ViewGroup tiles = head.findViewById(R.id.content_layout);
        // The fourth tile of the header is expected to open the members tab, whose 10 rows are the
        // first page with no member_0.
        tiles.getChildAt(3).performClick();
        idleUntil(() -> count(list(1)) == 10);
    }
}
