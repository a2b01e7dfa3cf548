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
 * Pure relay: showLoading and the update calls go to view, the loaded and hide calls go to model.
 * No state is kept between calls.
 */
public class MySettingPresenter extends OssUploadPresenter<MySettingContract.MySettingView,MySettingContract.MySettingRecord> implements MySettingContract.MySettingPresenterView {

    public MySettingPresenter(RequestContext requestContext, MySettingContract.MySettingRecord record) {
        super(new MySettingModel(requestContext),record);
    }

    @Override
    public void showLoading(boolean showLoading) {
        view.loadSetting(showLoading);
    }


    @Override
    public void updateGender(Integer gender, boolean isModify) {
        view.submitGender(gender,isModify);
    }

    @Override
    public void updateNickname(String nickname, boolean isModify) {
        view.submitNickname(nickname,isModify);
    }

    /**
     * The list is handed on as the same reference, without a copy made here.
     */
    @Override
    public void updateLocation(ArrayList<String> location, boolean isModify) {
        view.submitLocation(location,isModify);
    }

    @Override
    public void onMySettingLoaded(MySettingResponse response) {
        model.showSetting(response);
    }

    @Override
    public void onUpInfoLoaded(UpInfoResponse response) {
        model.showUpdatedInfo(response);
    }

    @Override
    public void hideLoading() {
        model.hideProgress();
    }

    /**
     * Only the request code and data are forwarded; no result code reaches the model.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        model.handleActivityResult(requestCode, data);
    }
}
