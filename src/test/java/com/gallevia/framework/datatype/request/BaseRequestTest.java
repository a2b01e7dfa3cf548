/*
 * Robolectric tests that send RequestConfigs through a StatusPresenter probe against a local JDK
 * HttpServer whose answers each test scripts per path. The server records every request's Cookie
 * header and replies with the scripted status, body and optional header; the probe records the
 * first callback each request reaches as a string such as finish:Type:text, error:content or
 * cancel, and await pumps the main looper until one arrives. One test swaps in a HeldClient to
 * order the answer against the sender, and one runs against a started Backend.
 */
package com.gallevia.framework.datatype.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gallevia.framework.R;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.core.HeldClient;
import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestConfig.HttpMethod;
import com.gallevia.framework.datatype.response.AliyunOssResponse;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.sun.net.httpserver.HttpServer;

import backend.Backend;
import okhttp3.Call;
import okhttp3.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules BaseRequest applies to the server's {code, message, data} envelope, through the
 * dispatcher and the HTTP client that ComponentProvider joins, against a scripted server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    /** path -> {http status, body, extra header name, value} */
    private final Map<String, String[]> script = new ConcurrentHashMap<>();
    /**
     * Cookie header of each request in arrival order; String.valueOf turns a missing header into
     * the text null.
     */
    private final List<String> cookies = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Probe probe;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; useServer then reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Strips the /api/ prefix so script keys are the paths as given to RequestConfig, e.g.
            // /api/v1/object becomes v1/object.
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // Every path a test calls must be scripted first; answers with four entries add one
            // response header.
            String[] answer = script.get(path);
            if (answer.length > 2) {
                exchange.getResponseHeaders().add(answer[2], answer[3]);
            }
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // Length is the byte count of the UTF-8 body, not its character count, since messages
            // may hold multi-byte text.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        useServer("http://127.0.0.1:" + server.getAddress().getPort());
        // The probe's views live in a detached FrameLayout that also serves as its container.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        probe = new Probe(parent);
        probe.setContainer(parent);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void useServer(String url) {
        // Each test points requests at its server through these two preference entries, written
        // before the first request.
        ComponentProvider.getInstance().getPreferences().put("net_type", "4");
        ComponentProvider.getInstance().getPreferences().put("net_url", url);
    }

    /** The toast shown since the last call, which the request's thread may post just after its callback. */
    private static String toast() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
        // a toast posted after the callback gets shown.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String call(String path, Class<?> type, String... answer) {
        // Resetting the toast shadow first makes toast() see only this call's toast.
        ShadowToast.reset();
        script.put(path, answer);
        probe.sendRequest(new RequestConfig(path, null, type, false, HttpMethod.REQ_GET));
        // Blocks until the probe records this request's first callback.
        return probe.await();
    }

    @Test
    public void requestReachesTheBackendAndComesBackParsed() {
        // Runs against a full backend instead of the scripted server, logged in with a token from
        // backend.login.
        Backend backend = Backend.start();
        try {
            useServer(backend.url());
            ComponentProvider.getInstance().getUserSession().setToken(backend.login("13800000001"));
            probe.sendRequest(new RequestConfig("v1/aliyun/oss/ststokens", null, AliyunOssResponse.class, HttpMethod.REQ_POST));
            // The probe renders an AliyunOssResponse by its Bucket field, so media is the bucket
            // the backend hands out.
            assertEquals("finish:AliyunOssResponse:media", probe.await());
            assertTrue(backend.requests().contains("POST /api/v1/aliyun/oss/ststokens"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void successDataIsParsedByShape() {
        // Data is bound to the given class; with no type, object data becomes a JsonObjectWrapper
        // of data alone, while array or absent data wraps the whole envelope, as the next three
        // lines show.
        assertEquals("finish:AliyunOssResponse:bkt",
                call("v1/aliyun/oss/ststokens", AliyunOssResponse.class, "200", "{\"code\":0,\"data\":{\"Bucket\":\"bkt\"}}"));
        assertEquals("finish:JsonObjectWrapper:{\"a\":1}", call("v1/object", null, "200", "{\"code\":0,\"data\":{\"a\":1}}"));
        assertEquals("finish:JsonObjectWrapper:{\"code\":0,\"data\":[1]}", call("v1/array", null, "200", "{\"code\":0,\"data\":[1]}"));
        assertEquals("finish:JsonObjectWrapper:{\"code\":0}", call("v1/absent", null, "200", "{\"code\":0}"));
    }

    @Test
    public void errorCodesReachTheirCallbacks() throws InterruptedException {
        ComponentProvider.getInstance().getUserSession().setToken("t1");
        // Code 401 passes the server's message to the error callback and logs the session out.
        assertEquals("error:登录过期", call("v1/me", null, "200", "{\"code\":401,\"message\":\"登录过期\"}"));
        assertFalse(ComponentProvider.getInstance().getUserSession().isLoggedIn());

        // Codes 404 and 503 both report the 404 image resource and also toast the server's
        // message.
        assertEquals("error:" + R.drawable.img_404, call("v1/none", null, "200", "{\"code\":404,\"message\":\"没有\"}"));
        assertEquals("没有", toast());
        assertEquals("error:" + R.drawable.img_404, call("v1/down", null, "200", "{\"code\":503,\"message\":\"维护\"}"));
        assertEquals("维护", toast());
        // Code 409 passes the message to the error callback.
        assertEquals("error:已关注", call("v1/twice", null, "200", "{\"code\":409,\"message\":\"已关注\"}"));
        // Any other code reaches showCancel and toasts the message.
        assertEquals("cancel", call("v1/other", null, "200", "{\"code\":1001,\"message\":\"稍后再试\"}"));
        assertEquals("稍后再试", toast());
        // An HTTP 500 answer reports the fixed failure text without using the body.
        assertEquals("error:请求失败", call("v1/broken", null, "500", "oops"));
    }

    @Test
    public void requestsSentTogetherEachArrive() {
        // Both paths are scripted before either request goes out, and arrival order is left free
        // by comparing sets.
        script.put("v1/first", new String[]{"200", "{\"code\":0,\"data\":{\"n\":1}}"});
        script.put("v1/second", new String[]{"200", "{\"code\":0,\"data\":{\"n\":2}}"});
        probe.sendRequest(new RequestConfig("v1/first", null, null, false, HttpMethod.REQ_GET));
        probe.sendRequest(new RequestConfig("v1/second", null, null, false, HttpMethod.REQ_GET));
        assertEquals(new HashSet<>(List.of("finish:JsonObjectWrapper:{\"n\":1}", "finish:JsonObjectWrapper:{\"n\":2}")),
                new HashSet<>(List.of(probe.await(), probe.await())));
    }

    @Test
    public void anAnswerThatComesBeforeItsCallIsRecordedStillArrives() {
        script.put("v1/fast", new String[]{"200", "{\"code\":0,\"data\":{\"n\":1}}"});
        CountDownLatch answering = new CountDownLatch(1), answered = new CountDownLatch(1);
        // A one-slot array lets the anonymous client publish the answering thread to newCall.
        Thread[] answerer = new Thread[1];
        // the sender's thread goes on only once the app's callback has taken the answer, or waits for it
        HeldClient client = new HeldClient() {
            @Override
            public Call newCall(RequestConfig config, Callback callback) {
                Call call = super.newCall(config, callback);
                try {
                    // Waits until hold has started on the answering thread, so answerer[0] is set.
                    assertTrue(answering.await(10, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                // Spins until the answer has been delivered or the answering thread is BLOCKED on
                // a monitor.
                while (answered.getCount() > 0 && answerer[0].getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
                return call;
            }

            @Override
            protected void hold(RequestConfig config, Runnable answer) {
                answerer[0] = Thread.currentThread();
                answering.countDown();
                // Runs the app's callback on OkHttp's thread while the sender is still inside
                // newCall.
                answer.run();
                answered.countDown();
            }
        }.install();
        try {
            probe.sendRequest(new RequestConfig("v1/fast", null, null, false, HttpMethod.REQ_GET));
            assertEquals("finish:JsonObjectWrapper:{\"n\":1}", probe.await());
        } finally {
            // Restores the real client so later tests use it.
            client.uninstall();
        }
    }

    @Test
    public void networkFailureReportsAnError() {
        // Stopping the server first makes the connection fail, and the failure reaches the error
        // callback with content 0.
        server.stop(0);
        assertEquals("error:0", call("v1/unreachable", null, "200", "{}"));
    }

    @Test
    public void sessionTokenIsKeptAndSentBack() {
        // The session id from a custom header, then from Set-Cookie, is each sent back as the next
        // request's Cookie header; the first request carries an empty one.
        call("v1/members/me", null, "200", "{\"code\":0}", "XIHU_SESSION_ID", "xyz");
        call("v1/members/sessions", null, "200", "{\"code\":0}", "Set-Cookie", "sid=abc; Path=/");
        call("v1/members/me/talkers", null, "200", "{\"code\":0}");
        assertEquals(List.of("", "xyz", "sid=abc; Path=/"), cookies);
        // Receiving a session leaves the user logged in.
        assertTrue(ComponentProvider.getInstance().getUserSession().isLoggedIn());
    }

    /** Records the first callback a request reaches. */
    static class Probe extends StatusPresenter {
        /**
         * Events are appended from callback threads and removed by await on the test thread, hence
         * the copy-on-write list.
         */
        private final List<String> events = new CopyOnWriteArrayList<>();

        Probe(FrameLayout parent) {
            super(LayoutInflater.from(parent.getContext()), parent);
        }

        String await() {
            // Gives up after 30 seconds; with no event by then, remove(0) throws and fails the
            // test.
            long end = System.currentTimeMillis() + 30000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            // One more idle runs main-thread work posted alongside the event.
            shadowOf(Looper.getMainLooper()).idle();
            return events.remove(0);
        }

        @Override
        public void send(ResponseWrapper wrapper) {
            Object data = wrapper.data;
            // An AliyunOssResponse shows its Bucket; any other data shows its String.valueOf, e.g.
            // the JSON of a JsonObjectWrapper.
            String text = data instanceof AliyunOssResponse ? ((AliyunOssResponse) data).Bucket : String.valueOf(data);
            events.add("finish:" + data.getClass().getSimpleName() + ":" + text);
        }

        @Override
        public boolean shouldHandleError(String tag, Object content) {
            events.add("error:" + content);
            return true;
        }

        @Override
        public void showCancel() {
            events.add("cancel");
        }

        @Override
        public boolean canLoadMore() {
            return false;
        }

        /**
         * getView hands back the detached parent; cancel and onClick do nothing and both image
         * resources are 0.
         */
        @Override
        public android.view.View getView() {
            return parent;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onClick(android.view.View v) {
        }

        @Override
        public int getErrorImageRes() {
            return 0;
        }

        @Override
        public int getEmptyImageRes() {
            return 0;
        }
    }
}
