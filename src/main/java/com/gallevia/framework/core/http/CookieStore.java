package com.gallevia.framework.core.http;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class CookieStore implements CookieJar {

    /**
     * Static, so every instance shares one list and cookies outlive the instance that added them.
     */
    private static List<Cookie> cookies = new ArrayList<>();

    /**
     * The seed cookie is added to the shared list each time an instance is built.
     */
    public CookieStore(Cookie cookie) {
        cookies.add(cookie);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        // Response cookies are not kept: UserSession keeps the session token and sends it as the
        // Cookie header, which cookies loaded from here would replace.
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> li = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                li.add(cookie);
            }
        }
        return li;
    }
}
