package com.gallevia.framework.core.http;

import a.aa;
import a.r;
import a.t;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.date.log.Logger;

import java.io.IOException;
import java.util.Set;

public class SessionInterceptor implements t {
    /**
     * Compared against the upper-cased header name, so this value must stay upper case.
     */
    public static String SESSION_ID_HEADER = "XIHU_SESSION_ID";

    @Override
    public aa a(t.a_2 chain) throws IOException {
        // The request goes on unchanged; only the response headers are read.
        aa response = chain.a(chain.a());
        r headers = response.g();
        saveSessionId(headers);
        Logger.tag("ResponseInterceptor").debug(response.toString());
        return response;
    }

    /**
     * 存储sessionId， 每次请求都会存在sessionId
     */
    private void saveSessionId(r headers) {
        Set<String> keys = headers.b();
        for (String key : keys) {
            String k = key.toUpperCase();
            // Names match case-insensitively; the first match is stored as the token and any later
            // ones are ignored.
            if (k.equals(SESSION_ID_HEADER)) {
                //保存
                String id = headers.a(k);
                ComponentProvider.getInstance().getCache().setToken(id);
                break;
            }
        }
    }
}
