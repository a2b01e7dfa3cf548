package com.gallevia.framework.core.impl;

import a.aa;
import a.c;
import a.e;
import a.f;
import a.l;
import a.t;
import a.u;
import a.v;
import a.y;
import a.z;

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

/**
 * init must run before newCall, because newCall uses the client created there.
 */
public class HttpClientImpl implements HttpClient {
    private static String TAG = HttpClientImpl.class.getName();
    public final static u JSON_MEDIA_TYPE = u.a("application/json; charset=utf-8");
    private v client;

    @Override
    public void init() {
        client = new v();
        // getExternalCacheDir can return null when external storage is unavailable.
        File cacheDir = FrameworkApplication.getApplication().getExternalCacheDir();

        v.a_2 builder = client.y();
        // All three timeouts are 15 seconds, and the cache size is 10 * 1024 * 1024 = 10,485,760
        // bytes. The seed cookie takes the token as read at this moment; later token changes do
        // not reach it.
        builder.b(15, TimeUnit.SECONDS)
                .a(15, TimeUnit.SECONDS)
                .c(15, TimeUnit.SECONDS)
                .a(new CacheControlInterceptor())
                .a(new c(cacheDir, 10 * 1024 * 1024))
                .a(new SessionInterceptor())
                .a(new CookieStore(new l.a_2()
                        .a("Set-Cookie")
                        .b(ComponentProvider.getInstance().getCache().getToken())
                        .c("service.example")
                        .a()));

        try {
            configureSsl(builder);
        } catch (Exception e) {
            // SSL setup failures surface from init as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private void configureSsl(v.a_2 builder) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        // certificates are checked against the platform's trusted roots
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        final SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, new SecureRandom());
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        builder.a(sslSocketFactory);
        builder.a(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                Logger.tag(TAG).debug(s + sslSession);
                // Hostname checking is left to the platform default; this wrapper only logs the
                // host and session.
                return defaultVerifier.verify(s, sslSession);
            }
        });
    }

    @Override
    public e newCall(RequestConfig requestConfig, f cb) {
        y.a_2 builder = new y.a_2();
        // The stored token is sent as the raw Cookie header value on every request.
        builder.b("Cookie", ComponentProvider.getInstance().getCache().getToken());
        String baseUrl = ComponentProvider.getInstance().getStorage().getApiUrl();
        // API URLs end in "/api/", so requestConfig.url should not begin with '/'.
        StringBuilder url = new StringBuilder(baseUrl).append(requestConfig.url);
        if (requestConfig.method == RequestConfig.HttpMethod.REQ_GET) {
            // GET sends data as a query string; the other methods send it as a JSON body.
            String query = ComponentProvider.getInstance().getCache().buildQuery(requestConfig.data);
            // No '?' is added when the query is empty.
            if (!TextUtils.isEmpty(query)) {
                url.append("?").append(query);
            }
        } else {
            z body = ComponentProvider.getInstance().getCache().toRequestBody(requestConfig.data);
            switch (requestConfig.method) {
                case REQ_POST:
                    builder.a(body);
                    break;
                case REQ_PUT:
                    builder.c(body);
                    break;
                case REQ_DELETE:
                    builder.b(body);
                    break;
                case REQ_PATCH:
                    builder.d(ComponentProvider.getInstance().getCache().toRequestBody(requestConfig.data));
                    break;
                default:
            }
        }

        builder.a(url.toString());
        e c = client.a(builder.d());
        c.a(cb);
        return c;
    }

    /**
     * Every response that passes through gets the Cache-Control value "max-age=15".
     */
    class CacheControlInterceptor implements t {
        @Override
        public aa a(t.a_2 chain) throws IOException {
            y request = chain.a();

            aa response = chain.a(request);
            return response.i().b("pragma").a("Cache-Control", "max-age=15").a();
        }
    }
}
