/*
 * Request payload carrying one avatar string, set at construction.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class UpAvatarRequest extends RequestData{
    public String avatar;

    public UpAvatarRequest(String avatar) {
        this.avatar = avatar;
    }
}
