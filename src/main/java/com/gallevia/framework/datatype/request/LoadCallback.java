/*
 * Stages of one request: loading start with its cache flag, error, cancel by tag, and the finished
 * response.
 */
package com.gallevia.framework.datatype.request;

import com.gallevia.framework.datatype.response.ResponseWrapper;

/**
 * 请求的生命周期回调接口
 */
public interface LoadCallback {
    void onLoading(boolean shouldCache);

    void onError(String tag, Object content, boolean showError);

    void onCancel(String tag);

    void onFinish(ResponseWrapper responseWrapper);
}
