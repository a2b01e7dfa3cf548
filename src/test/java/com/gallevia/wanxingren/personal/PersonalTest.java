/*
 * Tests the personal screens under Robolectric against a local Backend. setUp points the app's
 * network preferences at that Backend, initialises ARouter and signs a new member in through the
 * shared UserSession. Screens are reached by ARouter navigation, and start builds each started
 * intent into a real activity. Every controller is kept in opened so tearDown can destroy it.
 * Results are checked on screen, by reading the member back through api, and by counting what the
 * app sent in backend.requests(). await drains the main looper until an asynchronous condition
 * holds, so most checks after a click go through it.
 */
package com.gallevia.wanxingren.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.SignalEvent;
import com.gallevia.framework.core.UserSession;
import com.gallevia.uilibrary.wheel.WheelView;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.activity.InitialLoginActivity;
import com.gallevia.wanxingren.personal.activity.MyInfoSettingActivity;
import com.gallevia.wanxingren.personal.activity.SystemSettingActivity;
import com.gallevia.wanxingren.personal.activity.UpdateNickNameActivity;
import com.gallevia.wanxingren.personal.activity.UpdateSignatureActivity;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;
import com.gallevia.wanxingren.personal.fragment.MyFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Me tab, profile settings, first-profile screen and system settings, signed in against the Backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Holds every activity controller a test builds; tearDown destroys each, so no screen outlives
     * its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Backend backend;
    private UserSession session;
    private String memberId;

    @Before
    public void setUp() throws ClassNotFoundException {
        // A Backend is started for each test and stopped at the end of tearDown.
        backend = Backend.start();
        // net_type and net_url send the app's requests to this Backend's url. They are written
        // before any navigation, so screens built afterwards read them.
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        ARouter.init(RuntimeEnvironment.getApplication());
        // ARouter keeps the application of its first init; context-less navigation must reach this test's one.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        session = ComponentProvider.getInstance().getUserSession();
        // The id is kept because the me page URL checked in meTab must carry it.
        memberId = backend.addMember("13800000001", "老玩家");
        // The token from backend.login goes into the session, where screens read it and where api
        // takes its Cookie header from.
        session.setToken(backend.login("13800000001"));
        session.setMemberId(memberId);
    }

    @After
    public void tearDown() {
        // Screens are destroyed before logout and before the Backend stops.
        opened.forEach(ActivityController::destroy);
        // pickImage may set these proxy properties; they are JVM-wide, so they are cleared to keep
        // later tests' HTTP from going to this test's port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        session.logout();
        backend.stop();
    }

    /**
     * Polls value until it returns something other than null or Boolean.FALSE, idling the main
     * looper between tries so posted callbacks and UI updates run. It fails after 30 seconds.
     * Returning the value lets a caller wait for a result and take it in one step: await(() ->
     * getNextStartedActivity()) yields the Intent once one exists.
     */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30000;
        T v;
        // Null and FALSE both mean not ready, so a Supplier<Boolean> condition and a lookup that
        // returns null until it finds something work alike.
        while ((v = value.get()) == null || Boolean.FALSE.equals(v)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // One more idle, so work queued by whatever satisfied the condition has also run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** Calls the stand-in directly as the signed-in member (to set up data and read it back). */
    private JsonObject api(String method, String path, String json) throws IOException {
        // The current session token is sent as the Cookie header, so api acts as whichever member
        // the session holds at the time of the call.
        Request.Builder request = new Request.Builder().url(backend.url() + "/api/" + path).header("Cookie", session.getToken());
        // A null json means no body, which GET needs because OkHttp rejects a body on GET.
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // Only the envelope's data field is returned. When it is not a JSON object, for
            // example a null data on a refused call, the result is null, which tests compare
            // against to see a request denied.
            JsonElement data = new JsonParser().parse(response.body().string()).getAsJsonObject().get("data");
            return data.isJsonObject() ? data.getAsJsonObject() : null;
        }
    }

    private JsonObject me() throws IOException {
        // Reads the member record as the server holds it, to confirm that what a screen shows was
        // also saved.
        return api("GET", "v1/members/me", null).getAsJsonObject("member");
    }

    /** Starts what an ARouter navigation started and brings it up. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the navigation targeted the expected class before building it, so a route
        // mapped to the wrong activity fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T open(Class<T> type, Postcard postcard) {
        // Navigation without a context starts from the application context set in setUp, so the
        // intent is read from the application's shadow once it appears.
        postcard.navigation();
        return start(type, await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    private MyInfoSettingActivity settings() {
        MyInfoSettingActivity settings = open(MyInfoSettingActivity.class, ARouter.getInstance().build("/activity/my/setting"));
        // Tests that read other fields of the profile depend on this wait.
        await(() -> !text(settings, R.id.name).isEmpty()); // the member's data has arrived and shows
        return settings;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // Toasts are reset before each click, so a later read of the latest toast sees only what
        // this click produced.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    private static View popup(int id) {
        // Takes the most recently shown popup. The caller must have opened it just before, and the
        // assertion fails if it was already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private long patches() {
        // Entries in backend.requests() have the form "METHOD path". The api helper's own PATCH is
        // counted too: birthDateSavesTheDateTheWheelsShow makes one before the screen saves, so it
        // waits for 2.
        return backend.requests().stream().filter("PATCH /api/v1/members/me"::equals).count();
    }

    /** Opens the editor the row starts, then hands its result back as Android would. */
    private <T extends Activity> T editor(Activity from, int row, Class<T> type, int requestCode) {
        // The row click must start the editor for a result with the given requestCode. start
        // builds that intent, and giveBack later returns the editor's result to from.
        click(from, row);
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return start(type, started.intent);
    }

    private static void giveBack(Activity from, Activity editor) {
        // Waits until the editor has called finish, after which its result code and data no longer
        // change.
        await(editor::isFinishing);
        // Hands the editor's result to from with the editor's own intent as the request;
        // Robolectric matches it to the pending startActivityForResult to find the request code.
        shadowOf(from).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Picks a local image in answer to the picker started from the head popup; returns the picker's intent. */
    private Intent pickImage(Activity from) throws IOException {
        // The JVM's plain-HTTP traffic is routed through the Backend's port, so the avatar upload,
        // addressed to an external storage host, lands in the Backend's request log. tearDown
        // clears both properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        shadowOf(Looper.getMainLooper()).idle(); // the popup is up before its button is pressed
        popup(R.id.save).performClick();
        // Advances the looper clock by 400 ms so that delayed messages posted by the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        IntentForResult picker = await(() -> {
            IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
            // Both a start with another request code and no start at all yield null, which await
            // treats as not ready. Only a start with request code 11 ends the wait.
            return started == null || started.requestCode == 11 ? started : null;
        });
        assertEquals("com.gallevia.framework.view.activity.ImageAllActivity", picker.intent.getComponent().getClassName());
        // Writes a 40 by 30 PNG to the cache directory as the picked image; its path is delivered
        // under key_intent_url as the picker's result.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("key_intent_url", image.getPath()));
        return picker.intent;
    }

    private void awaitAvatar() throws IOException {
        // Checks three things in order: the proxied PUT to the storage host, then the success
        // toast, then the saved avatar URL on that host as read back from the server.
        await(() -> backend.requests().stream().anyMatch(r -> r.startsWith("PUT http://media.oss-cn-hangzhou.aliyuncs.com/")));
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me().get("avatar").getAsString().startsWith("http://media.oss-cn-hangzhou.aliyuncs.com/"));
    }

    // ---- me tab ----

    @Test
    public void meTabShowsTheMemberPageOrTheLoggedOutPageAndReloads() {
        // ARouter creates the fragment, and it is hosted in a plain FragmentActivity, so only the
        // fragment's own code decides the URL its WebView loads.
        MyFragment me = (MyFragment) ARouter.getInstance().build("/fragment/me").navigation();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        opened.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The fragment's WebView is the first child of web_container.
        WebView web = (WebView) ((ViewGroup) me.getView().findViewById(R.id.web_container)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/home/me?env=android&memberID=" + memberId));

        session.logout(); // a profile change reloads the page for the state the app is in now
        // The event is posted on every try until the reload shows, rather than relying on a single
        // post being delivered.
        await(() -> {
            EventBus.getInstance().post(new ProfileRefreshEvent());
            return shadowOf(web).getLastLoadedUrl().endsWith("/app/homeless?env=android");
        });
        session.setToken(backend.login("13800000001")); // login and logout call refresh (MainActivity)
        me.refresh();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/home/me?env=android&memberID=" + memberId));
    }

    // ---- profile settings ----

    @Test
    public void profileShowsTheMembersData() throws IOException {
        // Sets fields that the screen then shows. Gender 0 must read as the label checked below,
        // and of the location only the last two parts are shown, joined by a comma and a space.
        api("PATCH", "v1/members/me", "{\"gender\":0,\"birthdate\":\"1990-03-07\",\"location\":[\"中国\",\"浙江\",\"杭州\"],\"signature\":\"你好\"}");
        MyInfoSettingActivity settings = settings();
        assertEquals("老玩家", text(settings, R.id.name));
        assertEquals("女", text(settings, R.id.gender));
        assertEquals("1990-03-07", text(settings, R.id.birth_date));
        assertEquals("浙江, 杭州", text(settings, R.id.location));
        assertEquals("你好", text(settings, R.id.autograph));
        assertEquals("个人资料", text(settings, R.id.toolbar_title));
    }

    @Test
    public void nicknameIsCheckedThenSaved() throws IOException {
        // A second member already holds the name the editor tries second, so the Backend refuses
        // it.
        backend.addMember("13800000002", "有人了");
        MyInfoSettingActivity settings = settings();
        // The name row opens UpdateNickNameActivity for request code 2, prefilled with the current
        // name.
        UpdateNickNameActivity editor = editor(settings, R.id.lly_name, UpdateNickNameActivity.class, 2);
        assertEquals("老玩家", text(editor, R.id.name));

        ((TextView) editor.findViewById(R.id.name)).setText("a");
        click(editor, R.id.save);
        assertEquals(editor.getString(R.string.str_login_inspect_nickname), await(ShadowToast::getTextOfLatestToast));
        ((TextView) editor.findViewById(R.id.name)).setText("有人了");
        click(editor, R.id.save);
        // An empty hint is mapped to null so that await keeps waiting until the refusal text
        // arrives.
        assertEquals("nickname is taken", await(() -> text(editor, R.id.hint).isEmpty() ? null : text(editor, R.id.hint)));
        // patches() is 1 after both attempts. The one-letter name never left the app; the taken
        // one was sent, and the Backend's refusal message shows in R.id.hint.
        assertEquals(1, patches());

        ((TextView) editor.findViewById(R.id.name)).setText("新朋友ab");
        click(editor, R.id.save);
        giveBack(settings, editor);
        assertEquals("新朋友ab", text(settings, R.id.name));
        // The editor's result updates the settings row, and the new name is also saved on the
        // server.
        assertEquals("新朋友ab", me().get("nickname").getAsString());
    }

    @Test
    public void signatureCountsItsRoomAndIsSaved() throws IOException {
        MyInfoSettingActivity settings = settings();
        // The signature row opens UpdateSignatureActivity for request code 1.
        UpdateSignatureActivity editor = editor(settings, R.id.lly_autograph, UpdateSignatureActivity.class, 1);
        ((TextView) editor.findViewById(R.id.signature)).setText("你好abc"); // width 7, counted as 4
        // The counter shows the room left after the signature's counted length.
        assertEquals("66", text(editor, R.id.number));
        click(editor, R.id.save);
        giveBack(settings, editor);
        assertEquals("你好abc", text(settings, R.id.autograph));
        assertEquals("你好abc", me().get("signature").getAsString());
    }

    @Test
    public void genderIsSavedIncludingSecrecy() throws IOException {
        MyInfoSettingActivity settings = settings();
        click(settings, R.id.lly_gender);
        // The label changes at once on the click, but the save is asynchronous, so the PATCH count
        // is awaited before the record is read back.
        popup(R.id.man).performClick();
        assertEquals("男", text(settings, R.id.gender));
        await(() -> patches() == 1);
        assertEquals(1, me().get("gender").getAsInt());
        click(settings, R.id.lly_gender);
        popup(R.id.secrecy).performClick();
        assertEquals("保密", text(settings, R.id.gender));
        await(() -> patches() == 2);
        // The secrecy choice is saved as a JSON null gender rather than as a number.
        assertTrue(me().get("gender").isJsonNull());
    }

    @Test
    public void birthDateSavesTheDateTheWheelsShow() throws IOException {
        api("PATCH", "v1/members/me", "{\"birthdate\":\"2000-03-07\"}");
        MyInfoSettingActivity settings = settings();
        click(settings, R.id.lly_birth_date);
        assertEquals(30, ((WheelView) popup(R.id.wvYear)).getCurrentItem()); // 2000
        // Wheel indexes count from zero, so the stored day 07 sits at index 6.
        assertEquals(6, ((WheelView) popup(R.id.wvDay)).getCurrentItem());
        // With the wheels untouched, the date saved must be the one they opened on.
        popup(R.id.save).performClick(); // saved without scrolling
        assertEquals("2000-03-07", text(settings, R.id.birth_date));
        // Two PATCHes are expected: the api call above and the screen's save. The nickname check
        // shows the save left the fields it did not edit as they were.
        await(() -> patches() == 2);
        assertEquals("2000-03-07", me().get("birthdate").getAsString());
        assertEquals("老玩家", me().get("nickname").getAsString());
        click(settings, R.id.lly_birth_date);
        ((WheelView) popup(R.id.wv_mouth)).setCurrentItem(1); // February of the leap year shown
        ((WheelView) popup(R.id.wvDay)).setCurrentItem(28);
        // Index 28 is day 29, and it is kept only if the day wheel was sized for that month in the
        // year shown.
        assertEquals(28, ((WheelView) popup(R.id.wvDay)).getCurrentItem());
    }

    @Test
    public void locationIsPickedFromTheProvinceList() throws IOException {
        api("PATCH", "v1/members/me", "{\"location\":[\"中国\",\"浙江\",\"宁波\"]}");
        MyInfoSettingActivity settings = settings();
        click(settings, R.id.lly_location);
        WheelView province = (WheelView) popup(R.id.wv_province), city = (WheelView) popup(R.id.wv_city);
        // The wheels open on the saved province and city; 2 and 1 are their positions in the app's
        // province list.
        assertEquals(2, province.getCurrentItem());
        assertEquals(1, city.getCurrentItem());
        // Moves to another province and takes its city at index 1; the labels expected come from
        // the app's own list.
        province.setCurrentItem(4);
        city.setCurrentItem(1);
        popup(R.id.save).performClick();
        assertEquals("广东, 深圳", text(settings, R.id.location));
        await(() -> patches() == 2);
        // The saved location is a three-element array with the country first.
        assertEquals("[\"中国\",\"广东\",\"深圳\"]", me().get("location").toString());
    }

    @Test
    public void avatarIsPickedClippedAndUploaded() throws IOException {
        MyInfoSettingActivity settings = settings();
        click(settings, R.id.lly_head);
        Intent picker = pickImage(settings);
        // For the profile avatar, the picker is asked for a cropped single image.
        assertTrue(picker.getBooleanExtra("select_clip", false));
        assertFalse(picker.getBooleanExtra("select_multi", true));
        assertEquals(1, picker.getIntExtra("can_add_image_size", 0));
        awaitAvatar();
        // The upload first asks the Backend for storage credentials before the PUT.
        assertTrue(backend.requests().contains("POST /api/v1/aliyun/oss/ststokens"));
    }

    // ---- first-profile screen ----

    private InitialLoginActivity firstProfile(String nickname, String renameCard) {
        // A throwaway activity is the launching context, so the request code of the result can be
        // read from its shadow.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/activity/initial/login").withString("intent_nick_name", nickname)
                .withString("intent_rename_card", renameCard).navigation(login, 1);
        // Navigation with an activity and a request code starts the screen for a result from that
        // activity.
        IntentForResult started = await(() -> shadowOf(login).getNextStartedActivityForResult());
        assertEquals(1, started.requestCode);
        return start(InitialLoginActivity.class, started.intent);
    }

    @Test
    public void firstProfileSavesTheNameWithTheRenameCard() throws IOException {
        api("POST", "v1/captchas/sms", "{\"mobile\":\"13900000003\"}");
        // A new member signs in by SMS code. The session response carries the rename_card that the
        // first-profile screen spends.
        JsonObject signIn = api("POST", "v1/members/sessions", "{\"mobile\":\"13900000003\",\"captcha\":\"" + backend.smsCode("13900000003") + "\"}");
        session.setToken(backend.login("13900000003"));
        InitialLoginActivity screen = firstProfile("user0003", signIn.get("rename_card").getAsString());
        assertEquals("user0003", text(screen, R.id.name));
        ((TextView) screen.findViewById(R.id.name)).setText("新来的ab");
        // With a non-empty name the save button shows this label; the empty-name test expects the
        // other one.
        assertEquals("完成取名，赶快出发", text(screen, R.id.save));
        click(screen, R.id.save);
        // The rename is sent before the screen finishes with RESULT_OK.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("新来的ab", me().get("nickname").getAsString());
        // The card was spent on this rename.
        assertEquals(null, api("PATCH", "v1/members/me", "{\"nickname\":\"再改名\",\"rename_card\":\"" + signIn.get("rename_card").getAsString() + "\"}"));
    }

    @Test
    public void firstProfileWithAnEmptyNameJustContinues() {
        // No rename card is passed for this screen.
        InitialLoginActivity screen = firstProfile("user0001", null);
        ((TextView) screen.findViewById(R.id.name)).setText("");
        assertEquals("不取名了，赶快出发", text(screen, R.id.save));
        click(screen, R.id.save);
        // Finishing is checked without waiting, because an empty name ends the screen during the
        // click itself; patches() at 0 shows nothing was saved.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, patches());
    }

    @Test
    public void firstProfileUploadsAnAvatar() throws IOException {
        InitialLoginActivity screen = firstProfile("user0001", null);
        click(screen, R.id.image_head);
        // Unlike the profile editor, this screen asks the picker for no cropping.
        assertFalse(pickImage(screen).getBooleanExtra("select_clip", false));
        awaitAvatar();
        // The upload leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    // ---- system settings ----

    @Test
    public void systemSettingsShowTheVersionAndCheckForUpgrades() {
        SystemSettingActivity screen = open(SystemSettingActivity.class, ARouter.getInstance().build("/activity/system/setting"));
        assertEquals(screen.getString(R.string.app_name), text(screen, R.id.app_name));
        // The version label is built from the app's version name.
        assertEquals("0.0.5版", text(screen, R.id.version_name));
        click(screen, R.id.check);
        // The toast is read right after the click, without await, so the upgrade check must answer
        // synchronously.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndGoesToTheMainScreen() throws IOException {
        Postcard route = ARouter.getInstance().build("/activity/main");
        // completion fills in the route's destination, so the test knows which class
        // /activity/main resolves to.
        LogisticsCenter.completion(route);
        List<SignalEvent> signals = new ArrayList<>();
        // Collects the SignalEvents posted during logout; the subscription is dropped before the
        // test ends.
        rx.Subscription subscription = EventBus.getInstance().toObservable(SignalEvent.class).subscribe(signals::add);
        SystemSettingActivity screen = open(SystemSettingActivity.class, ARouter.getInstance().build("/activity/system/setting"));
        click(screen, R.id.log_out);
        // Clicking log out only opens the confirmation dialog; no DELETE has been sent yet.
        assertEquals(0, backend.requests().stream().filter(r -> r.startsWith("DELETE")).count());
        TextView confirm = await(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        assertEquals("退出登录", confirm.getText().toString());
        // The token is kept so it can be put back afterwards, to show the server ended that
        // session.
        String token = session.getToken();
        confirm.performClick();

        Intent main = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(route.getDestination().getName(), main.getComponent().getClassName());
        // Masks out all other flags and checks that both NEW_TASK and CLEAR_TOP are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                main.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(backend.requests().contains("DELETE /api/v1/members/sessions/current"));
        assertFalse(session.isLoggedIn());
        // The logout also posts a SignalEvent on the bus.
        await(() -> !signals.isEmpty());
        subscription.unsubscribe();
        session.setToken(token);
        assertEquals(null, api("GET", "v1/members/me", null)); // the old session is over
    }
}
