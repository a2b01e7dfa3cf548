/*
 * Request data for fetching a page: an int limit and prev_page_info, a JsonObject of the same type
 * as MomentResponse.page_info.
 */
package com.gallevia.wanxingren.moment.request;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.config.RequestData;

public class MomentRequest extends RequestData {
    public int limit;
    public JsonObject prev_page_info;

    public MomentRequest(int limit, JsonObject prev_page_info) {
        this.limit = limit;
        this.prev_page_info = prev_page_info;
    }
}
