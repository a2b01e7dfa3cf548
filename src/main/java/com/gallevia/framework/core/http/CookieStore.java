package com.gallevia.framework.core.http;

import a.l;
import a.m;
import a.s;

import java.util.ArrayList;
import java.util.List;

public class CookieStore implements m {

    /**
     * Static, so every instance shares one list and cookies outlive the instance that added them.
     */
    private static List<l> cookies = new ArrayList<>();

    /**
     * The seed cookie is added to the shared list each time an instance is built.
     */
    public CookieStore(l cookie) {
        cookies.add(cookie);
    }

    @Override
    public synchronized void a(s url, List<l> list) {
        cookies.addAll(list);
    }

    @Override
    public synchronized List<l> a(s url) {
        List<l> li = new ArrayList<>();
        for (l cookie : cookies) {
            if (cookie.a(url)) {
                li.add(cookie);
            }
        }

        if (li.size() > 2) {
            li.remove(li.size() - 1);
        }
        return li;
    }
}
