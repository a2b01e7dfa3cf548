/*
 * Builds the app's single OkHttp client and turns RequestConfig objects into enqueued calls. init
 * must run once before newCall, because newCall uses the client it builds. init sets 15 second
 * timeouts, a 10 MiB response cache in the external cache directory, two interceptors, a cookie
 * jar seeded with the current token, and TLS checked against the platform's trusted roots. newCall
 * reads the token, the API base URL and the parameter encoding from the session and the URL
 * provider on every call, so changes to them apply from the next request.
 */
package com.gallevia.framework.core.impl;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.core.HttpClient;
import com.gallevia.framework.core.http.CookieStore;
import com.gallevia.framework.core.http.SessionInterceptor;
import com.gallevia.framework.date.log.Logger;
import com.gallevia.framework.datatype.config.RequestConfig;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClientImpl implements HttpClient {
    private static String TAG = HttpClientImpl.class.getName();
    /**
     * Content type of every JSON body that UserSessionImpl.toRequestBody creates.
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;

    @Override
    public void init() {
        // This default client only supplies a builder; the client built at the end of init
        // replaces it.
        client = new OkHttpClient();
        File cacheDir = FrameworkApplication.getApplication().getExternalCacheDir();

        OkHttpClient.Builder builder = client.newBuilder();
        // Application interceptors run in the order they are added, so CacheControlInterceptor
        // wraps SessionInterceptor and the session id is saved before the Cache-Control header is
        // rewritten. The cache size is 10 * 1024 * 1024 = 10,485,760 bytes. The cookie value is
        // the token read once here, so a token saved later does not change this cookie.
        builder.readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new CacheControlInterceptor())
                .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                .addInterceptor(new SessionInterceptor())
                .cookieJar(new CookieStore(new Cookie.Builder()
                        .name("Set-Cookie")
                        .value(ComponentProvider.getInstance().getUserSession().getToken())
                        .domain("service.example")
                        .build()));

        // Any failure while setting up TLS comes out of init as a RuntimeException, and then no
        // client is built.
        try {
            configureSsl(builder);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        client = builder.build();
    }

    private void configureSsl(OkHttpClient.Builder builder) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        // certificates are checked against the platform's trusted roots
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        final SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, new SecureRandom());
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        // The socket factory and the trust manager passed with it come from the same default
        // factory. The first manager is cast to X509TrustManager, as this builder method requires.
        builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
        // The verifier only logs the host name and the session, then returns whatever the
        // platform's default hostname verifier decides.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                Logger.tag(TAG).debug(s + sslSession);
                return defaultVerifier.verify(s, sslSession);
            }
        });
    }

    @Override
    public Call newCall(RequestConfig requestConfig, Callback cb) {
        Request.Builder builder = new Request.Builder();
        // Every request carries the stored token as its Cookie header, read at call time rather
        // than at init.
        builder.addHeader("Cookie", ComponentProvider.getInstance().getUserSession().getToken());
        String baseUrl = ComponentProvider.getInstance().getUrlProvider().getApiUrl();
        StringBuilder url = new StringBuilder(baseUrl).append(requestConfig.url);
        if (requestConfig.method == RequestConfig.HttpMethod.REQ_GET) {
            String query = ComponentProvider.getInstance().getUserSession().buildQuery(requestConfig.data);
            // Only a non-empty query adds '?'. buildQuery leaves a trailing '&', so the URL ends
            // like ?a=1&b=2&.
            if (!TextUtils.isEmpty(query)) {
                url.append("?").append(query);
            }
        } else {
            // The JSON body is built once for POST, PUT and DELETE, while PATCH builds its own
            // from the same data. Any other method value attaches no body and keeps the builder's
            // default GET.
            RequestBody body = ComponentProvider.getInstance().getUserSession().toRequestBody(requestConfig.data);
            switch (requestConfig.method) {
                case REQ_POST:
                    builder.post(body);
                    break;
                case REQ_PUT:
                    builder.put(body);
                    break;
                case REQ_DELETE:
                    builder.delete(body);
                    break;
                case REQ_PATCH:
                    builder.patch(ComponentProvider.getInstance().getUserSession().toRequestBody(requestConfig.data));
                    break;
                default:
            }
        }

        builder.url(url.toString());
        // The call is enqueued here, so the callback runs on an OkHttp dispatcher thread; the
        // returned Call lets the caller cancel it.
        Call c = client.newCall(builder.build());
        c.enqueue(cb);
        return c;
    }

    class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Response response = chain.proceed(request);
            return response.newBuilder().removeHeader("pragma").header("Cache-Control", "max-age=15").build();
        }
    }
}
