/*
 * Sends the new nickname as a PATCH to the member-profile endpoint with the reply typed
 * UpInfoResponse. NickNameView's handleResult matches that type to return the name and close the
 * screen.
 */
package com.gallevia.wanxingren.personal.contract.model;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BaseModel;
import com.gallevia.wanxingren.personal.contract.SignatureContract;
import com.gallevia.wanxingren.personal.request.UpNickNameRequest;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

public class SignatureModel extends BaseModel implements SignatureContract.SignatureRecord {
    public SignatureModel(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void updateNickName(String nickname, boolean showProgress) {
        // Unlike the AddressModel version, this method sets no rename_card value on the request.
        UpNickNameRequest request = new UpNickNameRequest(nickname);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, showProgress);
        requestContext.sendRequest(config);
    }
}
