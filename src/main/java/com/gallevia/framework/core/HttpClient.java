package com.gallevia.framework.core;

import com.gallevia.framework.datatype.config.RequestConfig;

public interface HttpClient {
    /**
     * init must run before newCall, which uses the client that init builds.
     */
    void init();
    a.e newCall(RequestConfig requestConfig, a.f cb);
}
