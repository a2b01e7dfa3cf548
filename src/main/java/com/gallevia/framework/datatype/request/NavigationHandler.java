/*
 * Navigation hooks plus handleResult, which BasePresenter.send uses to accept response data.
 */
package com.gallevia.framework.datatype.request;

import com.gallevia.framework.datatype.response.ResponseWrapper;

/**
 * 页面跳转抽象接口
 */
public interface NavigationHandler {
    boolean launchBack();

    void launchForward();

    boolean handleResult(ResponseWrapper result);
}
