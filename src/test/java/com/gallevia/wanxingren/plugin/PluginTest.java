package com.gallevia.wanxingren.plugin;

import static com.gallevia.wanxingren.moment.MomentFeedTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.view.activity.ImageViewActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.activity.LoginActivity;
import com.gallevia.wanxingren.main.activity.MainActivity;
import com.gallevia.wanxingren.message.activity.PrivateLetterActivity;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.moment.activity.WebActivity;
import com.gallevia.wanxingren.personal.activity.MyInfoSettingActivity;
import com.gallevia.wanxingren.personal.activity.SystemSettingActivity;

import backend.Backend;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import org.apache.cordova.CallbackContext;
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
import java.util.List;

/** The Cordova plug-ins of config.xml, reached as the JS bridge reaches them, in the screens that host them. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Backend backend;
    private String me;

    /** A callback as the bridge makes one; it keeps what the plug-in answers. */
    static class Answer extends CallbackContext {
        volatile PluginResult result;

        Answer() {
            super("1", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    }

    @Before
    public void setUp() throws ClassNotFoundException {
        backend = Backend.start();
        ComponentProvider.getInstance().getNetwork().put("net_type", "4");
        ComponentProvider.getInstance().getNetwork().put("net_url", backend.url());
        ComponentProvider.getInstance().getConfig().init(); // a new cookie jar: no session cookie of an earlier server
        ARouter.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        me = backend.addMember("13800000007", "me");
        ComponentProvider.getInstance().getCache().setToken(backend.login("13800000007"));
        ComponentProvider.getInstance().getCache().setMemberId(me);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate()); // bus subscriptions are in place when made
    }

    @After
    public void tearDown() {
        opened.forEach(c -> c.pause().stop().destroy());
        RxJavaHooks.reset();
        ComponentProvider.getInstance().getCache().logout();
        ComponentProvider.getInstance().getConfig().init(); // leaves no session cookie of this server to later tests
        backend.stop();
    }

    private WebActivity page(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("intent_url", backend.url() + "/app/post/detail/" + postId + "?env=android&memberID=" + me);
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static SystemWebView webView(Activity host) {
        return (SystemWebView) ((ViewGroup) host.findViewById(R.id.web_container)).getChildAt(0);
    }

    /** The registered plug-in of the host's web view runs the action, as the bridge's exec does. */
    private static Answer exec(Activity host, String service, String action, String args) throws Exception {
        Answer answer = new Answer();
        webView(host).getCordovaWebView().getPluginManager().getPlugin(service).execute(action, args, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private static String answered(Answer answer) {
        idleUntil(() -> answer.result != null);
        assertEquals(PluginResult.Status.OK.ordinal(), answer.result.getStatus());
        return answer.result.getMessage();
    }

    private static Intent started() {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return latest;
    }

    private static TextView option() {
        return (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.options)).getChildAt(0);
    }

    private static void clickOption() {
        option().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncActionsOpenTheirScreens() throws Exception {
        WebActivity web = page(backend.addPost(me, "mine"));
        exec(web, "SyncServicePlugin", "js_loginAction", "[]");
        idleUntil(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(10010, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(web).clearNextStartedActivities();
        exec(web, "SyncServicePlugin", "js_viewImageAction", "[{\"img\":[\"http://127.0.0.1/a.png\",\"http://127.0.0.1/b.png\"],\"index\":1}]");
        Intent viewer = started();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://127.0.0.1/b.png", viewer.getStringArrayExtra("key_intent_urls")[viewer.getIntExtra("key_intent_position", 0)]);
        exec(web, "SyncServicePlugin", "js_profileAction", "[]");
        assertEquals(MyInfoSettingActivity.class.getName(), started().getComponent().getClassName());
        exec(web, "SyncServicePlugin", "js_systemSettingAction", "[]");
        assertEquals(SystemSettingActivity.class.getName(), started().getComponent().getClassName());
        exec(web, "SyncServicePlugin", "js_sendMessageAction", "[{\"id\":\"m9\",\"avatar\":\"http://127.0.0.1/m9.png\",\"name\":\"阿花\"}]");
        Intent letter = started();
        assertEquals(PrivateLetterActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals("阿花", ((LetterOtherInfo) letter.getSerializableExtra("intent_letter_other")).nickname);
        exec(web, "SyncServicePlugin", "js_openNewViewAction", "[{\"url\":\"app/news/detail/n1\"}]");
        Intent next = started();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.url() + "/app/news/detail/n1", next.getStringExtra("intent_url"));
    }

    @Test
    public void commentBarActionsAndACommentSentFromThePage() throws Exception {
        String post = backend.addPost(me, "mine");
        WebActivity web = page(post);
        View bar = web.findViewById(R.id.comment_layout);
        EditText edit = web.findViewById(R.id.comment_edit);
        exec(web, "SyncServicePlugin", "js_showCommentBar", "[{\"id\":\"" + post + "\",\"isLiked\":true,\"type\":\"post\",\"count\":\"3\"}]");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("3", ((TextView) web.findViewById(R.id.num_tv)).getText().toString());
        exec(web, "SyncServicePlugin", "js_hiddenCommentBar", "[]");
        assertEquals(View.GONE, bar.getVisibility());
        exec(web, "SyncServicePlugin", "js_replyCommentAction", "[{\"id\":\"c1\",\"name\":\"阿花\"}]");
        assertEquals("@阿花\t", edit.getHint().toString());
        exec(web, "SyncServicePlugin", "js_showKeyboardAction", "[]");
        assertEquals("我也来说一句！", edit.getHint().toString());

        edit.setText("nice");
        web.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> String.valueOf(shadowOf(webView(web)).getLastLoadedUrl()).startsWith("javascript:CommentCallback("));
        assertTrue(backend.requests().contains("POST /api/v1/posts/" + post + "/comments"));
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().contains("\"nice\""));

        exec(web, "SyncServicePlugin", "js_navigationPop", "[]");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    @Test
    public void moreOptionsOfThePageOfferReportOrDeleteTheOwnPost() throws Exception {
        String post = backend.addPost(me, "mine");
        WebActivity web = page(post);
        exec(web, "SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + post + "\",\"isMe\":false,\"type\":\"post\"}]");
        assertEquals("举报", option().getText().toString());
        exec(web, "SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + post + "\",\"isMe\":true,\"type\":\"post\"}]");
        assertEquals("删除", option().getText().toString());
        clickOption();
        clickOption(); // confirm
        idleUntil(() -> String.valueOf(shadowOf(webView(web)).getLastLoadedUrl()).startsWith("javascript:CommentCallback("));
        assertTrue(backend.requests().contains("DELETE /api/v1/posts/" + post));
    }

    @Test
    public void moreOptionsInTheMeTabActOnTheChosenPost() throws Exception {
        String first = backend.addPost(me, "one");
        String second = backend.addPost(me, "two");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        main.findViewById(R.id.main_me_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        exec(main, "SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + first + "\",\"isMe\":true,\"type\":\"post\"}]");
        exec(main, "SyncServicePlugin", "js_showMoreOperateAction", "[{\"id\":\"" + second + "\",\"isMe\":true,\"type\":\"post\"}]");
        assertEquals("删除", option().getText().toString());
        clickOption();
        assertEquals("javascript:DeletePostItem('" + second + "')", shadowOf(webView(main)).getLastLoadedUrl());
        idleUntil(() -> backend.requests().contains("DELETE /api/v1/posts/" + second));
        assertFalse(backend.requests().contains("DELETE /api/v1/posts/" + first));
    }

    @Test
    public void asyncActionsReachTheStandInAndAnswerThePage() throws Exception {
        String other = backend.addMember("13800000008", "别人");
        String theirs = backend.addPost(other, "theirs");
        String news = backend.addNews("新闻", "http://127.0.0.1/n.png");
        String mine = backend.addPost(me, "mine");
        WebActivity web = page(theirs);
        TextView like = web.findViewById(R.id.like);
        assertTrue(answered(exec(web, "AsyncServicePlugin", "js_followAction", "[{\"follow\":0,\"member_ids\":[\"" + other + "\"]}]"))
                .contains("\"followed_members_count\":1"));
        assertTrue(answered(exec(web, "AsyncServicePlugin", "js_likeAction", "[{\"id\":\"" + theirs + "\",\"like\":0,\"type\":\"post\"}]"))
                .contains("\"likers_count\":\"1\""));
        idleUntil(() -> "\ue907".equals(like.getText().toString()));
        answered(exec(web, "AsyncServicePlugin", "js_likeAction", "[{\"id\":\"" + news + "\",\"like\":1,\"type\":\"news\"}]"));
        assertTrue(backend.requests().contains("DELETE /api/v1/members/me/liked_news/" + news));
        idleUntil(() -> "\ue905".equals(like.getText().toString()));
        assertTrue(answered(exec(web, "AsyncServicePlugin", "js_deletePostAction", "[{\"id\":\"" + mine + "\"}]")).contains(mine));
        assertTrue(backend.requests().contains("DELETE /api/v1/posts/" + mine));
        exec(web, "AsyncServicePlugin", "js_reportPostAction", "[{\"id\":\"" + theirs + "\"}]");
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speakAnswersFinish() throws Exception {
        Answer answer = exec(page(backend.addPost(me, "mine")), "SpeechOFFSynthesize", "speak", "[]");
        assertEquals("finish", answer.result.getStrMessage());
    }
}
