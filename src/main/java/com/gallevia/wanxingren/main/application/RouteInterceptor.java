package com.gallevia.wanxingren.main.application;

import android.content.Context;

/**
 * Lets every route through; the login route and all others reach the same callback call.
 */
public class RouteInterceptor implements com.alibaba.android.arouter.c.e.a_2 {

    Context context;

    @Override
    public void a(Context context) {
        // Keeps the context given at init.
        this.context = context;
    }

    @Override
    public void a(com.alibaba.android.arouter.c.a_2 postcard, com.alibaba.android.arouter.c.a.a_2 callback) {

        // 登录路由与其他路由均直接放行
        if ("/activity/login".equals(postcard.p())) {
            callback.a(postcard);
        } else {
            callback.a(postcard);
        }
    }
}
