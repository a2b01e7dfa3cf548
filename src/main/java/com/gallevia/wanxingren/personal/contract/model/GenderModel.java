/*
 * Sends the edited signature text as a PATCH to the member-profile endpoint with the reply typed
 * UpInfoResponse. SignatureView recognises that type in handleResult and closes the editor.
 */
package com.gallevia.wanxingren.personal.contract.model;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BaseModel;
import com.gallevia.wanxingren.personal.contract.GenderContract;
import com.gallevia.wanxingren.personal.request.UpSignatureRequest;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

public class GenderModel extends BaseModel implements GenderContract.GenderRecord {

    public GenderModel(RequestContext requestContext) {
        super(requestContext);
    }


    @Override
    public void updateSignature(String signature, boolean showProgress) {
        // The text goes out as given; this method does no trimming, length check or null check.
        UpSignatureRequest request = new UpSignatureRequest(signature);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, showProgress);
        requestContext.sendRequest(config);
    }
}
