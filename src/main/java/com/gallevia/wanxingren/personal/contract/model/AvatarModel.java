/*
 * Ends the current member session by sending a DELETE request whose reply is typed EmptyResponse.
 * SystemSettingView matches that type in handleResult to finish logging out on the device.
 */
package com.gallevia.wanxingren.personal.contract.model;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BaseModel;
import com.gallevia.wanxingren.personal.contract.AvatarContract;
import com.gallevia.wanxingren.personal.request.ProfileRequest;
import com.gallevia.wanxingren.personal.response.EmptyResponse;

public class AvatarModel extends BaseModel implements AvatarContract.AvatarRecord {

    public AvatarModel(RequestContext requestContext) {
        super(requestContext);
    }


    @Override
    public void logout(boolean showProgress) {
        // No fields are set on this request object; the endpoint path alone names the session to
        // remove.
        ProfileRequest request = new ProfileRequest();
        RequestConfig config = new RequestConfig("v1/members/sessions/current", request, EmptyResponse.class, RequestConfig.HttpMethod.REQ_DELETE, showProgress);
        requestContext.sendRequest(config);
    }

}
