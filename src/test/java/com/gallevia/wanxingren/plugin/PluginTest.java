/*
 * Tests the Cordova plug-ins the way a page reaches them under Robolectric. Each test hosts a page
 * in WebActivity or MainActivity, opens a Bridge on its SystemWebView, and calls plug-in actions
 * through the exposed native interface. setUp points the app at a new Backend, resets the HTTP
 * client's cookie jar, signs a member in and makes RxJava's IO scheduler run inline; tearDown
 * undoes these. Effects are checked through started intents, dialogs, views, the Backend's request
 * log and the javascript: URLs the plug-ins load into the page. The waiting and list helpers come
 * from MomentFeedTest.
 */
package com.gallevia.wanxingren.plugin;

import static com.gallevia.wanxingren.moment.MomentFeedTest.count;
import static com.gallevia.wanxingren.moment.MomentFeedTest.find;
import static com.gallevia.wanxingren.moment.MomentFeedTest.idleUntil;
import static com.gallevia.wanxingren.moment.MomentFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.view.activity.ImageViewActivity;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshListView;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.activity.LoginActivity;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.message.activity.PrivateLetterActivity;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.moment.activity.WebActivity;
import com.gallevia.wanxingren.personal.activity.MyInfoSettingActivity;
import com.gallevia.wanxingren.personal.activity.SystemSettingActivity;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;
import com.gallevia.wanxingren.topic.fragment.TopicFragment;

import backend.Backend;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Cordova plug-ins of config.xml, reached as the JS bridge reaches them, in the screens that host them. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * tearDown pauses, stops and then destroys every controller kept here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Backend backend;
    private String me;

    @Before
    public void setUp() throws ClassNotFoundException {
        backend = Backend.start();
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        ComponentProvider.getInstance().getHttpClient().init(); // a new cookie jar: no session cookie of an earlier server
        ARouter.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // Signs a member in; its id is used as the page's memberID and as the author of the posts
        // the tests act on.
        me = backend.addMember("13800000007", "me");
        ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000007"));
        ComponentProvider.getInstance().getUserSession().setMemberId(me);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate()); // bus subscriptions are in place when made
    }

    @After
    public void tearDown() {
        opened.forEach(c -> c.pause().stop().destroy());
        // RxJavaHooks are global to the JVM, so the scheduler hook set in setUp is removed.
        RxJavaHooks.reset();
        ComponentProvider.getInstance().getUserSession().logout();
        ComponentProvider.getInstance().getHttpClient().init(); // leaves no session cookie of this server to later tests
        backend.stop();
    }

    /**
     * Loads the post detail page for postId with the env and memberID query the app's pages use.
     */
    private WebActivity page(String postId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("intent_url", backend.url() + "/app/post/detail/" + postId + "?env=android&memberID=" + me));
    }

    private WebActivity open(Intent intent) {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private MainActivity main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Sends text from the page's comment bar and sees the page answered: its CommentCallback, an empty box. */
    private static void comment(WebActivity page, String text) {
        EditText edit = page.findViewById(R.id.comment_edit);
        edit.setText(text);
        page.findViewById(R.id.btn_send).performClick();
        // Waits until the last URL loaded into the page is a CommentCallback call carrying the
        // sent text in quotes. String.valueOf stops a null URL from failing in startsWith.
        idleUntil(() -> String.valueOf(shadowOf(webView(page)).getLastLoadedUrl()).startsWith("javascript:CommentCallback(")
                && shadowOf(webView(page)).getLastLoadedUrl().contains("\"" + text + "\""));
        // The box is cleared once the comment has been answered.
        assertEquals("", edit.getText().toString());
    }

    private static SystemWebView webView(Activity host) {
        // Both WebActivity and the main screen hold their web view as the first child of
        // web_container.
        return (SystemWebView) ((ViewGroup) host.findViewById(R.id.web_container)).getChildAt(0);
    }

    /**
     * A page's side of Cordova's bridge, as cordova.js uses it: the page's own request is let through,
     * gap_init from the page's own address gives the bridge secret, and actions go through _cordovaNative.
     */
    static class Bridge {
        final ExposedJsApi api;
        /**
         * Returned by gap_init; every exec and retrieve call must pass it.
         */
        final int secret;
        /**
         * Every decoded message received so far, in order; answered searches this list.
         */
        final List<String> messages = new ArrayList<>();
        /**
         * Makes each callback id unique: the service name followed by the call number, for example
         * SyncServicePlugin1.
         */
        int calls;

        Bridge(SystemWebView view) {
            String page = view.getUrl();
            // The page's own URL must not be intercepted; null means the WebView loads it
            // normally.
            assertNull(view.getWebViewClient().shouldInterceptRequest(view, page));
            String[] answer = new String[1];
            // gap_init is sent as prompt text from the page's own URL. The result callback
            // captures the reply, which is parsed as the decimal bridge secret.
            view.getWebChromeClient().onJsPrompt(view, page, "", "gap_init:0",
                    new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult()));
            secret = Integer.parseInt(answer[0]);
            // Finds the object registered under _cordovaNative in Robolectric's record of
            // addJavascriptInterface.
            api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        }

        /** The page's exec of a plug-in action; gives its callback id. */
        String exec(String service, String action, String args) throws Exception {
            String callbackId = service + ++calls;
            // exec may return queued messages at once. They are kept so that answered finds them
            // whether they arrive now or on a later retrieve.
            keep(api.exec(secret, service, action, callbackId, args));
            // Idles so that main-thread work posted by the action has run before the caller checks
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            return callbackId;
        }

        /** The payload that the plug-in answered OK on the callback, as the bridge encodes it for the page. */
        String answered(String callbackId) {
            idleUntil(() -> answer(callbackId) != null);
            String message = answer(callbackId);
            // A message starts with a three-character prefix of "S0" and OK's ordinal, then a
            // space, the id and a space. For an id of 19 characters such as AsyncServicePlugin1,
            // the payload starts at index 24.
            assertEquals("S0" + PluginResult.Status.OK.ordinal(), message.substring(0, 3));
            return message.substring(callbackId.length() + 5);
        }

        private String answer(String callbackId) {
            try {
                // Pulls the messages queued since the last call and keeps them; the checked
                // IllegalAccessException becomes a test failure.
                keep(api.retrieveJsMessages(secret, false));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return messages.stream().filter(m -> m.startsWith(" " + callbackId + " ", 3)).findFirst().orElse(null);
        }

        /** Unpacks the bridge's "length message" sequence. */
        private void keep(String packed) {
            // Each item is a decimal length, a space, then that many characters; parsing stops at
            // the end, on null, or at a '*' marker. For example, "5 S1 ab3 xyz" yields "S1 ab" and
            // "xyz".
            for (int at = 0; packed != null && at < packed.length() && packed.charAt(at) != '*'; ) {
                int space = packed.indexOf(' ', at);
                at = space + 1 + Integer.parseInt(packed.substring(at, space));
                messages.add(packed.substring(space + 1, at));
            }
        }
    }

    private static Intent started() {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Takes one started intent, then clears the rest, so the next call waits for a new start.
        Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return latest;
    }

    private static TextView option() {
        // The first entry in the latest dialog's options list, which is the option the tests read
        // and click.
        return (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.options)).getChildAt(0);
    }

    private static void clickOption() {
        option().performClick();
        // Idles so that the option's action, such as the next dialog or a request, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncActionsOpenTheirScreens() throws Exception {
        WebActivity web = page(backend.addPost(me, "mine"));
        Bridge bridge = new Bridge(webView(web));
        // js_loginAction starts the login screen for result 10010.
        bridge.exec("SyncServicePlugin", "js_loginAction", "[]");
        idleUntil(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(10010, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        opened.get(0).pause().resume(); // back from the login screen, the page's web view runs again
        assertTrue(shadowOf(webView(web)).wasOnResumeCalled());
        // Leftover starts are dropped so that started() below sees only the viewer.
        shadowOf(web).clearNextStartedActivities();
        bridge.exec("SyncServicePlugin", "js_viewImageAction", "[{\"img\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"],\"index\":1}]");
        Intent viewer = started();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the whole list and the index, so index 1 selects the second URL.
        assertEquals("http://127.0.0.1/b.png", viewer.getStringArrayExtra("key_intent_urls")[viewer.getIntExtra("key_intent_position", 0)]);
        bridge.exec("SyncServicePlugin", "js_profileAction", "[]");
        assertEquals(MyInfoSettingActivity.class.getName(), started().getComponent().getClassName());
        bridge.exec("SyncServicePlugin", "js_systemSettingAction", "[]");
        assertEquals(SystemSettingActivity.class.getName(), started().getComponent().getClassName());
        bridge.exec("SyncServicePlugin", "js_sendMessageAction", "[{\"id\":\"m9\",\"avatar\":\"http://127.0.0.1/m9.png\",\"name\":\"阿花\"}]");
        Intent letter = started();
        assertEquals(PrivateLetterActivity.class.getName(), letter.getComponent().getClassName());
        // The member's name reaches the letter screen inside a serialized LetterOtherInfo.
        assertEquals("阿花", ((LetterOtherInfo) letter.getSerializableExtra("intent_letter_other")).nickname);
        bridge.exec("SyncServicePlugin", "js_openNewViewAction", "[{\"url\":\"app/news/detail/n1\"}]");
        Intent next = started();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The relative url is resolved against the Backend's url.
        assertEquals(backend.url() + "/app/news/detail/n1", next.getStringExtra("intent_url"));
    }

    @Test
    public void commentBarActionsAndACommentSentFromThePage() throws Exception {
        String post = backend.addPost(me, "mine");
        WebActivity web = page(post);
        Bridge bridge = new Bridge(webView(web));
        View bar = web.findViewById(R.id.comment_layout);
        EditText edit = web.findViewById(R.id.comment_edit);
        bridge.exec("SyncServicePlugin", "js_showCommentBar", "[{\"id\":\"" + post + "\",\"isLiked\":true,\"type\":\"post\",\"count\":\"3\"}]");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // count arrives as a string and is shown as it is.
        assertEquals("3", ((TextView) web.findViewById(R.id.num_tv)).getText().toString());
        bridge.exec("SyncServicePlugin", "js_hiddenCommentBar", "[]");
        assertEquals(View.GONE, bar.getVisibility());
        bridge.exec("SyncServicePlugin", "js_replyCommentAction", "[{\"id\":\"c1\",\"name\":\"阿花\"}]");
        // A reply sets the hint to "@" plus the name and a tab; js_showKeyboardAction then
        // restores the default hint.
        assertEquals("@阿花\t", edit.getHint().toString());
        bridge.exec("SyncServicePlugin", "js_showKeyboardAction", "[]");
        assertEquals("我也来说一句！", edit.getHint().toString());

        comment(web, "nice");
        // The comment from the bar was sent to the Backend as a comment on this post.
        assertTrue(backend.requests().contains("POST /api/v1/posts/" + post + "/comments"));

        bridge.exec("SyncServicePlugin", "js_navigationPop", "[]");
        assertTrue(web.isFinishing());
        // js_navigationPop finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void moreOptionsOfThePageOfferReportOrDeleteTheOwnPost() throws Exception {
        // A list that tolerates additions from any thread collects the ProfileRefreshEvents.
        List<ProfileRefreshEvent> refreshes = new CopyOnWriteArrayList<>();
        EventBus.getInstance().toObservable(ProfileRefreshEvent.class).subscribe(refreshes::add);
        String post = backend.addPost(me, "mine");
        WebActivity web = page(post);
        Bridge bridge = new Bridge(webView(web));
        bridge.exec("SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + post + "\",\"isMe\":false,\"type\":\"post\"}]");
        // isMe decides the first option offered: false and true give different labels.
        assertEquals("举报", option().getText().toString());
        bridge.exec("SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + post + "\",\"isMe\":true,\"type\":\"post\"}]");
        assertEquals("删除", option().getText().toString());
        clickOption();
        // Deleting takes two clicks, the option and its confirmation.
        clickOption(); // confirm
        idleUntil(() -> !refreshes.isEmpty()); // the delete has come back
        // Exactly one DELETE is sent, though two menus were shown for the same post.
        assertEquals(1, Collections.frequency(backend.requests(), "DELETE /api/v1/posts/" + post));
        assertFalse(String.valueOf(shadowOf(webView(web)).getLastLoadedUrl()).startsWith("javascript:CommentCallback(")); // no comment came
    }

    @Test
    public void moreOptionsInTheMeTabActOnTheChosenPost() throws Exception {
        String first = backend.addPost(me, "one");
        String second = backend.addPost(me, "two");
        MainActivity main = main();
        main.findViewById(R.id.main_me_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bridge bridge = new Bridge(webView(main));
        bridge.exec("SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + first + "\",\"isMe\":true,\"type\":\"post\"}]");
        // The second menu replaces the first, so the delete acts on the post of the later one.
        bridge.exec("SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + second + "\",\"isMe\":true,\"type\":\"post\"}]");
        assertEquals("删除", option().getText().toString());
        clickOption();
        // The page is told to remove the item through DeletePostItem during the click, before the
        // request is seen.
        assertEquals("javascript:DeletePostItem('" + second + "')", shadowOf(webView(main)).getLastLoadedUrl());
        idleUntil(() -> backend.requests().contains("DELETE /api/v1/posts/" + second));
        assertEquals(1, Collections.frequency(backend.requests(), "DELETE /api/v1/posts/" + second));
        // The post of the first menu is left alone.
        assertFalse(backend.requests().contains("DELETE /api/v1/posts/" + first));
    }

    @Test
    public void deleteAskedForByTheTopicPageSendsOneDelete() throws Exception {
        String post = backend.addPost(me, "mine");
        MainActivity main = main();
        main.findViewById(R.id.main_me_layout).performClick(); // its page calls no plug-in
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.main_topic_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // topicPage finds the topic tab's SystemWebView, and a Bridge made on it opens the menu.
        new Bridge(topicPage(main)).exec("SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + post + "\",\"isMe\":true,\"type\":\"post\"}]");
        assertEquals("删除", option().getText().toString());
        clickOption();
        idleUntil(() -> backend.requests().contains("DELETE /api/v1/posts/" + post));
        // One DELETE is sent, even though the me tab's page was opened before the topic tab.
        assertEquals(1, Collections.frequency(backend.requests(), "DELETE /api/v1/posts/" + post));
    }

    @Test
    public void asyncActionsReachTheStandInAndAnswerThePage() throws Exception {
        String other = backend.addMember("13800000008", "别人");
        String theirs = backend.addPost(other, "theirs");
        String news = backend.addNews("新闻", "http://127.0.0.1/n.png");
        String mine = backend.addPost(me, "mine");
        WebActivity web = page(theirs);
        Bridge bridge = new Bridge(webView(web));
        TextView like = web.findViewById(R.id.like);
        // The payload is JSON text and is checked by substring.
        assertTrue(bridge.answered(bridge.exec("AsyncServicePlugin", "js_followAction", "[{\"follow\":0,\"member_ids\":[\"" + other + "\"]}]"))
                .contains("\"followed_members_count\":1"));
        assertTrue(bridge.answered(bridge.exec("AsyncServicePlugin", "js_likeAction", "[{\"id\":\"" + theirs + "\",\"like\":0,\"type\":\"post\"}]"))
                .contains("\"likers_count\":\"1\""));
        // The like view's glyph changes once the like is answered, and changes again after the
        // news like is undone below.
        idleUntil(() -> "\ue907".equals(like.getText().toString()));
        // like 1 undoes a like; for news it sends a DELETE on the member's liked_news.
        bridge.answered(bridge.exec("AsyncServicePlugin", "js_likeAction", "[{\"id\":\"" + news + "\",\"like\":1,\"type\":\"news\"}]"));
        assertTrue(backend.requests().contains("DELETE /api/v1/members/me/liked_news/" + news));
        idleUntil(() -> "\ue905".equals(like.getText().toString()));
        assertTrue(bridge.answered(bridge.exec("AsyncServicePlugin", "js_deletePostAction", "[{\"id\":\"" + mine + "\"}]")).contains(mine));
        assertTrue(backend.requests().contains("DELETE /api/v1/posts/" + mine));
        bridge.exec("AsyncServicePlugin", "js_reportPostAction", "[{\"id\":\"" + theirs + "\"}]");
        // The report answers with a toast, read right after the idle that exec does.
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());

        bridge.exec("SyncServicePlugin", "js_navigationPop", "[]"); // back: the page's follows and likes changed data
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void pagesOfTheMainScreenReachThePluginsThroughTheirBridge() throws Exception {
        String post = backend.addPost(me, "mine");
        MainActivity main = main();

        feedRow(main, "mine").performClick();
        // Opening a feed row starts WebActivity, which open builds from the started intent.
        WebActivity postPage = open(started());
        new Bridge(webView(postPage)).exec("SyncServicePlugin", "js_showCommentBar", commentBar(post));
        assertEquals(View.VISIBLE, postPage.findViewById(R.id.comment_layout).getVisibility());

        main.findViewById(R.id.main_me_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The me tab's web view is found inside its fragment's view.
        new Bridge(find(main.getMeFragment().getView(), SystemWebView.class)).exec("SyncServicePlugin", "js_systemSettingAction", "[]");
        assertEquals(SystemSettingActivity.class.getName(), started().getComponent().getClassName());

        main.findViewById(R.id.main_topic_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bridge topic = new Bridge(topicPage(main));
        // speak on SpeechOFFSynthesize answers with a string payload.
        assertEquals("sfinish", topic.answered(topic.exec("SpeechOFFSynthesize", "speak", "[]"))); // s: a string
    }

    @Test
    public void commentsGoOutOnceAndAreAnsweredOnThePageTheyCameFrom() throws Exception {
        String post = backend.addPost(me, "mine");
        String comments = "POST /api/v1/posts/" + post + "/comments";
        MainActivity main = main();
        main.findViewById(R.id.main_me_layout).performClick(); // the me tab's page holds plug-ins too
        shadowOf(Looper.getMainLooper()).idle();
        // A Bridge on the me tab's page calls a plug-in there before the post page opens.
        new Bridge(find(main.getMeFragment().getView(), SystemWebView.class)).exec("SyncServicePlugin", "js_hiddenCommentBar", "[]");

        feedRow(main, "mine").performClick();
        WebActivity first = open(started());
        Bridge bridge = new Bridge(webView(first));
        bridge.exec("SyncServicePlugin", "js_showCommentBar", commentBar(post));
        comment(first, "one");
        bridge.answered(bridge.exec("AsyncServicePlugin", "js_likeAction", "[{\"id\":\"" + post + "\",\"like\":0,\"type\":\"post\"}]"));
        shadowOf(Looper.getMainLooper()).idle(); // the like reloads the me tab's page
        comment(first, "two");
        // Two comments give two requests: neither the like nor the me tab's reload made a comment
        // go out twice.
        assertEquals(2, Collections.frequency(backend.requests(), comments));

        bridge.exec("SyncServicePlugin", "js_openNewViewAction", "[{\"url\":\"app/post/detail/" + post + "\"}]");
        // A second WebActivity for the same post, opened from the first.
        WebActivity second = open(started());
        new Bridge(webView(second)).exec("SyncServicePlugin", "js_showCommentBar", commentBar(post));
        comment(second, "three");
        // The second page's comment adds exactly one request, and its answer reached that page.
        assertEquals(3, Collections.frequency(backend.requests(), comments));
    }

    private static String commentBar(String post) {
        // Comment bar arguments for a post that is not liked and has a count of 0.
        return "[{\"id\":\"" + post + "\",\"isLiked\":false,\"type\":\"post\",\"count\":\"0\"}]";
    }

    /** The web view of the main screen's topic tab. */
    private static SystemWebView topicPage(MainActivity main) {
        // Finds the topic tab's fragment by type among the main screen's fragments; get() fails
        // the test if it is missing.
        Fragment topic = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TopicFragment).findFirst().get();
        return find(topic.getView(), SystemWebView.class);
    }

    /** The row of the main screen's moments lists that reads content, once it shows. */
    private static View feedRow(MainActivity main, String content) {
        // The main screen's first fragment holds the moments pages as child fragments, and each
        // page's list is searched.
        Fragment moments = main.getSupportFragmentManager().getFragments().get(0);
        View[] found = new View[1];
        idleUntil(() -> {
            for (Fragment page : moments.getChildFragmentManager().getFragments()) {
                // A page with no view yet is skipped, and the search repeats until a row with
                // exactly this text appears.
                PullToRefreshListView list = page.getView() == null ? null : find(page.getView(), PullToRefreshListView.class);
                for (int i = 0; list != null && i < count(list); i++) {
                    TextView text = row(list, i).findViewById(R.id.content);
                    // contentEquals compares the CharSequence shown without converting it; if
                    // several rows match, the last one wins.
                    if (text != null && content.contentEquals(text.getText())) found[0] = row(list, i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
