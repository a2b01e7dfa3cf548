/*
 * Tests LoginActivity's SMS sign-in against the Backend. setUp points the shared preferences at
 * the backend, gives the shared UserSession a push client id, subscribes to GenericEvent on the
 * EventBus to count login announcements, and opens LoginActivity from the intent ARouter starts
 * for request code 10010. The helpers type into fields, click with fresh toast state, and fetch
 * the code the backend issued for PHONE. Each test then drives one path: a returning member,
 * refused input, a new member who must fill a profile first, and the agreement link.
 */
package com.gallevia.wanxingren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.gallevia.wanxingren.personal.PersonalTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.GenericEvent;
import com.gallevia.framework.core.UserSession;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.activity.AgreementActivity;
import com.gallevia.wanxingren.login.activity.LoginActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The same number serves every test; only a test that calls addMember with it first takes the
     * returning-member path, otherwise sign-in treats it as new.
     */
    private static final String PHONE = "13800000001";
    /**
     * Every GenericEvent posted during a test lands here; the tests read its size as the number of
     * login announcements.
     */
    private final List<Object> logins = new CopyOnWriteArrayList<>();
    private Subscription subscription;
    private Backend backend;
    private UserSession session;
    private LoginActivity login;

    @Before
    public void setUp() {
        backend = Backend.start();
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", backend.url());
        session = ComponentProvider.getInstance().getUserSession();
        // Set before sign-in so the client id can be bound to the member once signed in; the first
        // test reads it back through backend.cidOf.
        session.setGetuiClientId("cid-7");
        // Subscribed before LoginActivity exists so no announcement is missed.
        subscription = EventBus.getInstance().toObservable(GenericEvent.class).subscribe(logins::add);
        // A plain Activity stands as the caller, so LoginActivity's setResult goes back to request
        // code 10010.
        login = Robolectric.buildActivity(LoginActivity.class, open(Robolectric.setupActivity(Activity.class), "/activity/login", 10010)).setup().get();
    }

    @After
    public void tearDown() {
        // The bus is reached through getInstance, so without unsubscribing this subscription would
        // outlive the test.
        subscription.unsubscribe();
        backend.stop();
    }

    /** Navigates by ARouter from the given activity as the app's callers do and returns the started intent. */
    private static Intent open(Activity from, String path, int requestCode) {
        ARouter.getInstance().build(path).navigation(from, requestCode);
        // navigation starts the activity for result; the started intent is read back from the
        // caller's shadow.
        IntentForResult started = await(() -> shadowOf(from).getNextStartedActivityForResult());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void type(int field, String text) {
        ((TextView) login.findViewById(field)).setText(text);
    }

    private void click(int id) {
        // Clearing toasts first makes getTextOfLatestToast and shownToastCount refer only to what
        // this click caused.
        ShadowToast.reset();
        login.findViewById(id).performClick();
    }

    /**
     * Enters PHONE, asks for a code, then reads the code the backend recorded for that number, so
     * sign-in uses a code that was actually issued.
     */
    private String code() {
        type(R.id.edt_phone, PHONE);
        click(R.id.tv_get_code);
        return await(() -> backend.smsCode(PHONE));
    }

    @Test
    public void returningMemberSignsInWithTheSmsCode() {
        String id = backend.addMember(PHONE, "老玩家");
        String code = code();
        TextView getCode = login.findViewById(R.id.tv_get_code);
        assertEquals("获取验证码成功", await(ShadowToast::getTextOfLatestToast));
        // After a successful request the button turns into a disabled countdown starting at 60;
        // one second of looper time ticks it to 59.
        assertEquals("60", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", getCode.getText().toString());

        type(R.id.edt_code, code);
        click(R.id.tv_login);
        // The binding is answered only for the signed-in member: the session travels with later requests.
        assertEquals("cid-7", await(() -> backend.cidOf(id)));
        assertTrue(session.isLoggedIn());
        assertEquals(id, session.getMemberId());
        // Exactly one announcement: the sign-in posts a single GenericEvent.
        assertEquals(1, logins.size());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A count of 1 shows the success toast is the only one since the login click reset the
        // toasts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void badNumberAndWrongCodeAreRefused() {
        // A number starting with 2 is refused on the device; the next assertion checks that no
        // captchas request reached the backend.
        type(R.id.edt_phone, "23800000001");
        click(R.id.tv_get_code);
        assertEquals("手机号有误，请重新输入", await(ShadowToast::getTextOfLatestToast));
        assertTrue(backend.requests().stream().noneMatch(r -> r.contains("captchas")));

        String code = code();
        assertEquals("获取验证码成功", await(ShadowToast::getTextOfLatestToast)); // before the sign-in's toast is awaited
        // Picks a six-digit code that differs from the issued one: if the backend issued 000000
        // this sends 111111, otherwise 000000.
        type(R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.tv_login);
        assertEquals("wrong verification code", await(ShadowToast::getTextOfLatestToast));
        assertFalse(session.isLoggedIn());
        // A refused code leaves the session signed out and the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void newMemberFillsTheFirstProfileThenTheLoginCompletes() {
        // PHONE was never added as a member here, so this sign-in takes the new-member path.
        type(R.id.edt_code, code());
        click(R.id.tv_login);
        // Instead of finishing, login starts the profile screen for result with request code 1 and
        // holds back the announcement.
        IntentForResult profile = await(() -> shadowOf(login).getNextStartedActivityForResult());
        assertEquals(1, profile.requestCode);
        assertTrue(profile.intent.getStringExtra("intent_nick_name").length() > 0);
        // The rename card extra must be 8 * 2 = 16 characters long.
        assertEquals(8 * 2, profile.intent.getStringExtra("intent_rename_card").length());
        assertFalse(login.isFinishing());
        assertTrue(logins.isEmpty());

        // Feeding RESULT_OK back for the profile intent completes the sign-in: one announcement,
        // RESULT_OK to the caller, and the screen finishes.
        shadowOf(login).receiveResult(profile.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins.size());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementOpensFromTheLoginScreen() {
        click(R.id.tv_protocol);
        // The protocol link starts AgreementActivity directly rather than for result.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals("http://docs.example/document/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.wb_agreement)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
