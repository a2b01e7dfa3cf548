/*
 * Adds request sending, which may throw, and cancelling to LoadCallback's lifecycle stages.
 */
package com.gallevia.framework.datatype.request;

import com.gallevia.framework.datatype.config.RequestConfig;

/**
 * 任务处理器
 */
public interface TaskHandler extends LoadCallback {
    void send(RequestConfig request) throws Exception;

    void cancel();
}
