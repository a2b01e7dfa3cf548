/*
 * Carries one successful reply to the dispatcher: the request's url, parameters and method, plus
 * data that BaseRequest fills with a parsed object, a JSON wrapper or null.
 */
package com.gallevia.framework.datatype.response;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.config.RequestData;

/**
 * 类作用：返回值包装类
 */
public class ResponseWrapper {
    public String url;
    public Object data;
    public RequestData params;
    public RequestConfig.HttpMethod method = RequestConfig.HttpMethod.REQ_POST;

    public ResponseWrapper(String url, Object data, RequestData params, RequestConfig.HttpMethod method) {
        this.url = url;
        this.data = data;
        this.params = params;
        this.method = method;
    }
}
