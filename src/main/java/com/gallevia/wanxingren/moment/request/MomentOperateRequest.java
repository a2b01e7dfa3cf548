/*
 * Request data holding only a post_id, which is set in the constructor.
 */
package com.gallevia.wanxingren.moment.request;

import com.gallevia.framework.datatype.config.RequestData;

public class MomentOperateRequest extends RequestData {
    public String post_id;

    public MomentOperateRequest(String post_id) {
        this.post_id = post_id;
    }
}
