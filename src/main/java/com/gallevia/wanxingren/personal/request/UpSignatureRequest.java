/*
 * Request payload carrying one signature string, assigned in the constructor.
 */
package com.gallevia.wanxingren.personal.request;

import com.gallevia.framework.datatype.config.RequestData;

public class UpSignatureRequest extends RequestData {
    public String signature;

    public UpSignatureRequest(String signature) {
        this.signature = signature;
    }
}
