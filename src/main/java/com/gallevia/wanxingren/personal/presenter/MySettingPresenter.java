/*
 * Connects the settings screen to a MySettingModel: the constructor builds the model over the
 * request context and hands it, with the record, to OssUploadPresenter. Outgoing requests carry
 * their arguments untouched, and each callback passes its response or intent straight to model.
 * Any ordering between a request and its callback is therefore up to the objects on either side.
 */
package com.gallevia.wanxingren.personal.presenter;

import android.content.Intent;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.OssUploadPresenter;
import com.gallevia.wanxingren.personal.contract.MySettingContract;
import com.gallevia.wanxingren.personal.contract.model.MySettingModel;
import com.gallevia.wanxingren.personal.response.MySettingResponse;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

import java.util.ArrayList;

/**
 * Pure relay: requestSettings and the update calls go to view, the loaded, update and set-up calls go to model.
 * No state is kept between calls.
 */
public class MySettingPresenter extends OssUploadPresenter<MySettingContract.MySettingView,MySettingContract.MySettingRecord> implements MySettingContract.MySettingPresenterView {

    public MySettingPresenter(RequestContext requestContext, MySettingContract.MySettingRecord record) {
        super(new MySettingModel(requestContext),record);
    }

    @Override
    public void requestSettings(boolean showLoading) {
        view.requestSettings(showLoading);
    }


    @Override
    public void updateGender(Integer gender, boolean isModify) {
        // gender is a boxed Integer, so null can reach the view.
        view.updateGender(gender,isModify);
    }

    @Override
    public void updateBirth(String birth, boolean isModify) {
        view.updateBirth(birth,isModify);
    }

    @Override
    public void updateAddress(ArrayList<String> location, boolean isModify) {
        // The list is passed by reference, so later changes by the caller are visible to the view.
        view.updateAddress(location,isModify);
    }

    @Override
    public void onMySettingLoaded(MySettingResponse response) {
        model.onMySettingLoaded(response);
    }

    @Override
    public void onUpdateSuccess(UpInfoResponse response) {
        model.onUpdateSuccess(response);
    }

    @Override
    public void initViews() {
        model.initViews();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Only requestCode and data are forwarded; there is no result code to filter on.
        model.onActivityResult(requestCode, data);
    }
}
