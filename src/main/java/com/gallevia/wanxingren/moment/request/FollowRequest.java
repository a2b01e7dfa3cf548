/*
 * Request data carrying a JSON array of member ids, stored exactly as given.
 */
package com.gallevia.wanxingren.moment.request;

import com.google.gson.JsonArray;
import com.gallevia.framework.datatype.config.RequestData;

public class FollowRequest extends RequestData {
    public JsonArray member_ids;

    public FollowRequest(JsonArray member_ids) {
        this.member_ids = member_ids;
    }
}
