/*
 * Builds the requests for a profile settings screen. One GET loads the member record as
 * MySettingResponse, and gender, birth, address and image changes each go out as their own PATCH
 * to that same endpoint, typed UpInfoResponse. Image changes take two steps: the inherited upload
 * runs first, then onUploaded hands the resulting string to updateAvatar. Each method only builds
 * and sends one request and returns nothing.
 */
package com.gallevia.wanxingren.personal.contract.model;

import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.OssUploadBase;
import com.gallevia.wanxingren.personal.contract.MySettingContract;
import com.gallevia.wanxingren.personal.request.SettingRequest;
import com.gallevia.wanxingren.personal.request.UpAddressRequest;
import com.gallevia.wanxingren.personal.request.UpAvatarRequest;
import com.gallevia.wanxingren.personal.request.UpBirthRequest;
import com.gallevia.wanxingren.personal.request.UpGenderRequest;
import com.gallevia.wanxingren.personal.response.MySettingResponse;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

import java.util.ArrayList;

public class MySettingModel extends OssUploadBase implements MySettingContract.MySettingView {
    public MySettingModel(RequestContext requestContext) {
        super(requestContext);
    }

    @Override
    public void requestSettings(boolean showProgress) {
        // No fields are set on the request object here; the endpoint path alone selects the
        // record.
        SettingRequest request = new SettingRequest();
        RequestConfig config = new RequestConfig("v1/members/me", request, MySettingResponse.class, RequestConfig.HttpMethod.REQ_GET, showProgress);
        requestContext.sendRequest(config);
    }


    @Override
    public void updateGender(Integer gender, boolean showProgress) {
        // Each update sends only one field, so changing two settings takes two separate round
        // trips.
        UpGenderRequest request = new UpGenderRequest(gender);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, showProgress);
        requestContext.sendRequest(config);
    }

    /**
     * @param imHeadUrl    头像路径
     * @param isShowDialog 是否显示加载框
     */
    public void updateAvatar(String imHeadUrl, boolean isShowDialog) {
        UpAvatarRequest request = new UpAvatarRequest(imHeadUrl);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, isShowDialog);
        requestContext.sendRequest(config);
    }

    @Override
    public void onUploaded(String object) {
        // Progress is always shown for this follow-up PATCH, however the upload was started.
        updateAvatar(object, true);
    }

    @Override
    public void updateBirth(String birth, boolean showProgress) {
        UpBirthRequest request = new UpBirthRequest(birth);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, showProgress);
        requestContext.sendRequest(config);
    }

    @Override
    public void updateAddress(ArrayList<String> provinceList, boolean showProgress) {
        // The list is handed to the request object as is; an empty list is not rejected here.
        UpAddressRequest request = new UpAddressRequest(provinceList);
        RequestConfig config = new RequestConfig("v1/members/me", request, UpInfoResponse.class, RequestConfig.HttpMethod.REQ_PATCH, showProgress);
        requestContext.sendRequest(config);
    }
}
