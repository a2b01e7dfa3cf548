/*
 * Declares the method sets for editing the signature text: GenderModel implements GenderRecord to
 * send the update, SignatureView implements GenderView to react, and GenderPresenterView joins
 * both.
 */
package com.gallevia.wanxingren.personal.contract;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * 修改签名
 */
public interface GenderContract {
    interface GenderPresenterView extends MvpPresenter, GenderRecord, GenderView {
    }

    interface GenderView extends MvpModel {
        void initViews();

        void onUpdateSuccess(UpInfoResponse response);

    }

    interface GenderRecord extends MvpView {
        void updateSignature(String signature, boolean showProgress);
    }
}
