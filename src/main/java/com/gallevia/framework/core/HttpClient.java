/*
 * Contract for the app's HTTP layer: set it up once, then make calls from a RequestConfig and a
 * response callback.
 */
package com.gallevia.framework.core;

import okhttp3.Call;
import okhttp3.Callback;

import com.gallevia.framework.datatype.config.RequestConfig;

public interface HttpClient {
    void init();
    Call newCall(RequestConfig requestConfig, Callback cb);
}
