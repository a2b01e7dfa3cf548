/*
 * Picks up the session id that the server returns in response headers and stores it as the user
 * token. HttpClientImpl then sends that token as the Cookie header of later requests. Each
 * response passes through intercept, is logged, and is returned unchanged.
 */
package com.gallevia.framework.core.http;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.date.log.Logger;

import java.io.IOException;
import java.util.Set;

public class SessionInterceptor implements Interceptor {
    public static String SESSION_ID_HEADER = "XIHU_SESSION_ID";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Headers headers = response.headers();
        saveSessionId(headers);
        Logger.tag("ResponseInterceptor").debug(response.toString());
        return response;
    }

    /**
     * 存储sessionId， 每次请求都会存在sessionId
     */
    private void saveSessionId(Headers headers) {
        Set<String> keys = headers.names();
        for (String key : keys) {
            // Header names are compared upper-cased, so xihu_session_id or Xihu_Session_Id both
            // match. Only the first match is saved, and a response without the header leaves the
            // stored token as it was.
            String k = key.toUpperCase();
            if (k.equals(SESSION_ID_HEADER)) {
                //保存
                String id = headers.get(k);
                ComponentProvider.getInstance().getUserSession().setToken(id);
                break;
            }
        }
    }
}
