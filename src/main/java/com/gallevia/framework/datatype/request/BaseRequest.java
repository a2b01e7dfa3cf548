/*
 * Sends HTTP requests described by a RequestConfig and turns each reply into one dispatcher call:
 * onFinish with a ResponseWrapper, onError with a message or an image resource, or onCancel.
 * sendRequest hands the config to the RequestDispatcher, and send builds the call with the shared
 * HTTP client and this class's one callback object. The pending-call map, guarded by its own lock,
 * is the state that send, cancelAll and both callback methods share. A reply with a successful
 * HTTP status is then sorted by the code field of its JSON body, where 0 means success.
 */
package com.gallevia.framework.datatype.request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.gallevia.framework.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.date.ArticleUrlUtils;
import com.gallevia.framework.date.JsonUtils;
import com.gallevia.framework.date.log.Logger;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.util.DialogUtil;
import com.gallevia.uilibrary.widget.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for request senders. Each enqueued call is tracked in pendingRequests until its callback
 * runs; callbacks for calls that are no longer tracked are dropped, and cancelAll also drops what
 * the handler still holds for the main thread.
 */
public abstract class BaseRequest implements TaskHandler,RequestContext {
    /**
     * Used for the handler and, when no navigator is set, cast to Activity to open the login route
     * on a 401.
     */
    protected Context context;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread; cancelAll
     * clears it.
     */
    protected ContextHandler handler;
    private final RequestDispatcher dispatcher;
    /**
     * Null unless a subclass sets it; on a 401 it takes priority over the ARouter fallback.
     */
    protected ActivityNavigator navigator;

    /**
     * A ConcurrentHashMap, so cancelAll can iterate it while callback threads remove entries.
     */
    private Map<Call, RequestConfig> pendingRequests = new ConcurrentHashMap<>();
    /**
     * The logger tag is the runtime subclass's name, not BaseRequest.
     */
    protected String tag = this.getClass().getName();

    /**
     * Package-private, so only classes in this package can extend BaseRequest.
     */
    BaseRequest(Context context) {
        this.context = context;
        this.handler = new ContextHandler(Looper.getMainLooper(), context);
        dispatcher = new RequestDispatcher(this);
    }

    @Override
    public void sendRequest(RequestConfig rConf) {
        dispatcher.execute(rConf);
    }

    /**
     * Each entry leaves the map before its call is cancelled, so any callback that still arrives
     * for that call finds nothing in take and returns early.
     */
    public void cancelAll() {
        Iterator<Map.Entry<Call, RequestConfig>> iterator = pendingRequests.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Call, RequestConfig> entry = iterator.next();

            Call call = entry.getKey();
            // Removing through the map during iteration is allowed, because ConcurrentHashMap
            // iterators are weakly consistent and never throw ConcurrentModificationException.
            pendingRequests.remove(call);

            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        // Answers already taken and posted to the main thread are dropped as well.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * True when no enqueued call is still waiting for its callback.
     */
    protected boolean isEmpty(){
        return pendingRequests.size()==0;
    }

    @Override
    public void send(RequestConfig reqConf) throws Exception {
        // Rejects both a null and an empty url before any call is built, and in both cases throws
        // NullPointerException.
        if (TextUtils.isEmpty(reqConf.url)) {
            throw new NullPointerException("url cannot be null");
        }
        // newCall already enqueues: the call is recorded under the lock that take waits for, so an
        // answer that comes first still finds it.
        synchronized (pendingRequests) {
            pendingRequests.put(ComponentProvider.getInstance().getHttpClient().newCall(reqConf, callback), reqConf);
        }
    }

    /**
     * The call's config, taken out of pendingRequests so that the call reaches the dispatcher at
     * most once; null for a call that was cancelled or already handled.
     */
    private RequestConfig take(Call call) {
        synchronized (pendingRequests) {
            return pendingRequests.remove(call);
        }
    }

    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            RequestConfig requestConfig = take(call);
            if (requestConfig == null) {
                return;
            }
            // Stays 0 for any other IOException, for example a refused connection, so the
            // dispatcher then gets no image.
            int res = 0;
            boolean isNetConn = ComponentProvider.getInstance().getNetworkMonitor().isNetworkAvailable();
            if (e instanceof UnknownHostException) {
                // For an unknown host, the image depends on whether the network monitor reports a
                // connection.
                res = isNetConn ? R.drawable.img_no_internet : R.drawable.img_bad_internet;
            } else if (e instanceof SocketTimeoutException) {
                res = R.drawable.img_404;
            }
            // retryOnError is passed along unchanged; this class does no retrying itself.
            dispatcher.onError(requestConfig.url, res, requestConfig.retryOnError);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            RequestConfig requestConfig = take(call);
            if (requestConfig == null) {
                // A dropped answer still dismisses the loading dialog.
                DialogUtil.dismissLoading();
                return;
            }

            // A non-2xx status is closed here because its body is never read.
            if (!response.isSuccessful()) {
                response.close();
                dispatcher.onError(requestConfig.url, "请求失败", requestConfig.retryOnError);
                return;
            }
            // string() reads the whole body into memory and closes it, while the headers read
            // later for Set-Cookie stay available.
            String body = response.body().string();
            JsonObjectWrapper json = null;
            // Logging comes only after a successful parse, so an unparsable body is reported
            // through onError with the parser's message instead.
            try {
                json = new JsonObjectWrapper(body);
                Logger.tag(tag).debug(body);
            } catch (Exception e1) {
                e1.printStackTrace();
                dispatcher.onError(requestConfig.url, e1.getMessage(), requestConfig.retryOnError);
            }
            if (json == null) {
                dispatcher.onCancel(requestConfig.url);
                DialogUtil.dismissLoading();
                return;
            }

            // This is the code inside the JSON body, not the HTTP status, which is already known
            // to be 2xx here.
            int code = json.optInt("code");
            switch (code) {
                // 401 clears the cache and reports an error. It opens the login route only when
                // openLoginOn401 is set; without a navigator, context must be an Activity for the
                // cast.
                case 401:
                    // 清除用户信息
                    ComponentProvider.getInstance().getUserSession().logout();
                    dispatcher.onError(requestConfig.url, json.optString("message"), requestConfig.retryOnError);
                    if (requestConfig.openLoginOn401) {
                        if (navigator != null)
                            navigator.navigate("/activity/login", 10010);
                        else
                            ARouter.getInstance().build("/activity/login").navigation((Activity) context, 10010);
                    }
                    break;
                default:
                    // 404 and any code that ArticleUrlUtils.isServerError accepts both show the
                    // server's message as a toast and report the 404 image.
                    if (code == 404 || ArticleUrlUtils.isServerError(code)) { // 404 或服务器返回错误
                        ToastUtil.getInstance().show(json.optString("message"));
                        dispatcher.onError(requestConfig.url, R.drawable.img_404, requestConfig.retryOnError);
                    } else if (code == 0) {

                        // headers().get returns a single Set-Cookie value, and that one value
                        // becomes the session token.
                        String cookieStr = response.headers().get("Set-Cookie");
                        // This is an exact comparison with the url as configured, so the token is
                        // stored only for requests built with that relative path.
                        if (!TextUtils.isEmpty(cookieStr) && requestConfig.url.equals("v1/members/sessions")) {
                            ComponentProvider.getInstance().getUserSession().setToken(cookieStr);
                        }
                        // The data field decides the payload: an object is parsed into
                        // responseType, or wrapped when there is no type; an array or a missing
                        // key passes on the whole reply; any other value gives null.
                        if (json.has("data")) {
                            Object object = json.get("data");
                            if (object instanceof JSONObject) {
                                if (requestConfig != null && requestConfig.responseType != null) {
                                    String data = json.getSafeJsonObject("data").toString();
                                    // For example, with responseType AliyunOssResponse.class the
                                    // wrapper carries an AliyunOssResponse built from the data
                                    // object.
                                    Object responseData = JsonUtils.fromJson(data, requestConfig.responseType);
                                    ResponseWrapper responseWrapper = new ResponseWrapper(requestConfig.url, responseData,
                                            requestConfig.data, requestConfig.method);
                                    dispatcher.onFinish(responseWrapper);
                                } else {
                                    JsonObjectWrapper responseData = requestConfig.rawResponse ? json : json.getSafeJsonObject("data");
                                    ResponseWrapper responseWrapper = new ResponseWrapper(requestConfig.url, responseData,
                                            requestConfig.data, requestConfig.method);
                                    dispatcher.onFinish(responseWrapper);
                                }
                            } else if (object instanceof JSONArray) {
                                // For array data the wrapper holds the whole reply, so the
                                // receiver has to read "data" itself.
                                ResponseWrapper responseWrapper = new ResponseWrapper(requestConfig.url, json,
                                        requestConfig.data, requestConfig.method);
                                dispatcher.onFinish(responseWrapper);
                            } else {
                                // A data value that is neither an object nor an array, such as a
                                // string, a number or JSON null, reaches the dispatcher as null.
                                ResponseWrapper responseWrapper = new ResponseWrapper(requestConfig.url, null,
                                        requestConfig.data, requestConfig.method);
                                dispatcher.onFinish(responseWrapper);
                            }
                        } else {
                            ResponseWrapper responseWrapper = new ResponseWrapper(requestConfig.url, json,
                                    requestConfig.data, requestConfig.method);
                            dispatcher.onFinish(responseWrapper);
                        }
                    } else if (code == 409) {
                        // 409 reports the server's message as an error with no toast, unlike the
                        // 404 branch.
                        dispatcher.onError(requestConfig.url, json.optString("message"), requestConfig.retryOnError);
                    } else {
                        // Every other nonzero code is treated as a cancel: the loading dialog
                        // closes and the server's message is shown.
                        dispatcher.onCancel(requestConfig.url);
                        DialogUtil.dismissLoading();
                        ToastUtil.getInstance().show(json.optString("message"));
                    }
                    break;
            }
        }
    };

    /**
     * Messages reach Handler's default handling only while the weakly held context is still
     * reachable.
     */
    public class ContextHandler extends Handler {
        WeakReference<Context> contextRef;

        public ContextHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }
}
