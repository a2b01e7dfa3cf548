/*
 * Request body for the v1/apps/sessions call, carrying the push client id in the public field cid.
 */
package com.gallevia.wanxingren.main.request;

import com.gallevia.framework.datatype.config.RequestData;

public class InitRequest extends RequestData {

    public InitRequest(String cid) {
        this.cid = cid;
    }
    public String cid;
}
