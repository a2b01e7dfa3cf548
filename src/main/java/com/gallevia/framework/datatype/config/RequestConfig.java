/*
 * Holds what BaseRequest needs to send one request and read its answer: the url, the parameters,
 * the method, the class the data object is parsed into, and flags for caching, retry, 401 handling
 * and raw replies. Each constructor chains to a shorter one and then sets one or two fields.
 * Whatever an overload leaves out keeps its initial value, and rawResponse stays false unless an
 * overload with a rawResponse argument sets it. The fields are public and are read directly by the
 * request code.
 */
package com.gallevia.framework.datatype.config;

public class RequestConfig{
    public enum HttpMethod {REQ_POST, REQ_GET, REQ_PUT, REQ_DELETE, REQ_PATCH}
    /**请求地址*/
    public String url;
    /** 该请求的参数 */
    public RequestData data;
    /** 该请求的类型(默认为POST) */
    public HttpMethod method = HttpMethod.REQ_POST;
    /**返回值类型freamwork返回值结构*/
    public Class<?> responseType;
    /** 是否缓存 (默认为true) */
    public boolean shouldCache = true;
    /** 失败后是否自动重试(默认为false) */
    public boolean retryOnError = false;
    /** 未登录(401)时是否跳转登录页 (默认为true) */
    public boolean openLoginOn401 = true;
    /** 是否返回原始值（intval code为0）默认为false */
    public boolean rawResponse;

    /**
     * Unless a constructor sets them, method is POST, shouldCache true, retryOnError false and
     * openLoginOn401 true.
     */
    public RequestConfig(String url, Class<?> responseType) {
        this.url = url;
        this.responseType = responseType;
    }

    public RequestConfig(String url, RequestData data, Class<?> responseType) {
        this(url, responseType);
        this.data = data;
    }

    public RequestConfig(String url, RequestData data, Class<?> responseType, HttpMethod method) {
        this(url, data, responseType);
        this.method = method;
    }

    public RequestConfig(String url, RequestData data, Class<?> responseType, boolean openLoginOn401, HttpMethod method){
        this(url, data, responseType, method);
        this.openLoginOn401 = openLoginOn401;
    }

    /**
     * Chains with a null responseType, so BaseRequest passes on a JSON wrapper instead of a parsed
     * object: the whole reply when rawResponse is true, otherwise only its data object.
     */
    public RequestConfig(String url, RequestData data, boolean rawResponse, HttpMethod method) {
        this(url, data, null, method);
        this.rawResponse = rawResponse;
    }

    public RequestConfig(String url, RequestData data, boolean rawResponse, boolean openLoginOn401, HttpMethod method){
        this(url, data, rawResponse, method);
        this.openLoginOn401 = openLoginOn401;
    }

    /**
     * Only the argument order, with method before shouldCache, tells this overload apart from the
     * one that takes openLoginOn401 as its second boolean.
     */
    public RequestConfig(String url, RequestData data, boolean rawResponse, HttpMethod method, boolean shouldCache) {
        this(url, data, null, method);
        this.rawResponse = rawResponse;
        this.shouldCache = shouldCache;
    }

    public RequestConfig(String url, RequestData data, Class<?> responseType, HttpMethod method, boolean shouldCache) {
        this(url, data, responseType, method);
        this.shouldCache = shouldCache;
    }

    public RequestConfig(String url, RequestData data, Class<?> responseType, HttpMethod method, boolean shouldCache, boolean retryOnError) {
        this(url, data, responseType, method, shouldCache);
        this.retryOnError = retryOnError;
    }

    /**
     * In BaseRequest, openLoginOn401 only decides whether a 401 opens the login route.
     */
    public RequestConfig(String url, RequestData data, Class<?> responseType, HttpMethod method, boolean shouldCache, boolean retryOnError, boolean openLoginOn401){
        // Chains through the shouldCache overload and then sets both remaining flags here, so the
        // result matches the six-argument constructor with openLoginOn401 added.
        this(url,data,responseType,method,shouldCache);
        this.retryOnError = retryOnError;
        this.openLoginOn401 = openLoginOn401;
    }
}
