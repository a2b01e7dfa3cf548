/*
 * Sends member-profile updates as PATCH requests to one endpoint: one for the nickname with its
 * rename_card field, and one for the image address. When the inherited upload code calls
 * onUploaded, the string it passes goes straight to updateAvatar with progress shown.
 */
package com.gallevia.wanxingren.personal.contract.model;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.OssUploadBase;
import com.gallevia.wanxingren.personal.contract.AddressContract;
import com.gallevia.wanxingren.personal.request.UpAvatarRequest;
import com.gallevia.wanxingren.personal.request.UpNickNameRequest;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;
import com.gallevia.wanxingren.personal.response.UpNickNameResponse;

public class AddressModel extends OssUploadBase implements AddressContract.AddressView {
    public AddressModel(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void onUploaded(String object) {
        updateAvatar(object, true);
    }

    @Override
    public void updateNickName(String nickname, String rename, boolean showProgress) {
        UpNickNameRequest request = new UpNickNameRequest(nickname);
        request.setRename_card(rename);
        // Replies here are typed UpNickNameResponse, while replies to updateAvatar are typed
        // UpInfoResponse.
        RequestConfig config = new RequestConfig("v1/members/me", request, UpNickNameResponse.class, RequestConfig.HttpMethod.REQ_PATCH, showProgress);
        requestContext.sendRequest(config);
    }

    /**
     * @param imHeadUrl    头像路径
     * @param isShowDialog 是否显示加载框
     */
    public void updateAvatar(String imHeadUrl, boolean isShowDialog) {
        // imHeadUrl is passed through unchanged; when called from onUploaded, it is whatever
        // string the upload step delivered.
        UpAvatarRequest request = new UpAvatarRequest(imHeadUrl);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, isShowDialog);
        requestContext.sendRequest(config);
    }
}
