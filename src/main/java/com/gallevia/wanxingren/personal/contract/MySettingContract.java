/*
 * Declares the method sets for a profile settings screen that reads the member record and patches
 * gender, birth, address or an uploaded image. MySettingModel implements MySettingView, which adds
 * these requests to the upload methods of OssUploadView. MySettingRecord holds the screen
 * callbacks, and MySettingPresenterView joins both sets.
 */
package com.gallevia.wanxingren.personal.contract;

import android.content.Intent;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.OssUploadContract;
import com.gallevia.wanxingren.personal.response.MySettingResponse;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

import java.util.ArrayList;

public interface MySettingContract {

    interface MySettingPresenterView extends MvpPresenter, MySettingView, MySettingRecord {
    }

    interface MySettingView extends OssUploadContract.OssUploadView {

        void updateGender(Integer gender, boolean showProgress);

        void updateBirth(String birth, boolean showProgress);

        void updateAddress(ArrayList<String> address, boolean showProgress);

        void requestSettings(boolean showProgress);

    }

    interface MySettingRecord extends MvpModel {

        void onActivityResult(int requestCode, Intent data);

        void onMySettingLoaded(MySettingResponse response);

        void onUpdateSuccess(UpInfoResponse upInfoResponse);

        void initViews();
    }
}
