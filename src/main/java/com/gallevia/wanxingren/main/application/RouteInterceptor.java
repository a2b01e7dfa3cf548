/*
 * ARouter interceptor, registered with priority 1, that lets every navigation through unchanged:
 * the login path and all other paths both call onContinue with the same postcard.
 */
package com.gallevia.wanxingren.main.application;

import android.content.Context;

@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 1)
public class RouteInterceptor implements com.alibaba.android.arouter.facade.template.IInterceptor {

    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(com.alibaba.android.arouter.facade.Postcard postcard, com.alibaba.android.arouter.facade.callback.InterceptorCallback callback) {

        // 登录路由与其他路由均直接放行
        if ("/activity/login".equals(postcard.getPath())) {
            // Each path has to end in onContinue or onInterrupt, or ARouter's navigation keeps
            // waiting on this interceptor.
            callback.onContinue(postcard);
        } else {
            callback.onContinue(postcard);
        }
    }
}
