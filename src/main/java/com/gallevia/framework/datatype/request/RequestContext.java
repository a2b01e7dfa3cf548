/*
 * Hooks a request owner exposes for loading, errors, cancels, empty pages and finished responses,
 * plus its view and sending or cancelling requests.
 */
package com.gallevia.framework.datatype.request;

import android.view.View;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.response.ResponseWrapper;

/**
 * 请求生命周期事件
 */
public interface RequestContext {
    void showLoading();

    void hideLoading();

    boolean shouldHandleError(String tag, Object content);

    void showCancel();

    boolean canLoadMore();

    void send(ResponseWrapper wrapper);

    View getView();

    void sendRequest(RequestConfig request);

    void cancelAll();
}
