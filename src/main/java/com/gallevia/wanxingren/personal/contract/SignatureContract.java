/*
 * Declares the method sets for editing the nickname: SignatureModel implements SignatureRecord to
 * send it, NickNameView implements SignatureEditView to show results, and SignaturePresenterView
 * joins both.
 */
package com.gallevia.wanxingren.personal.contract;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * 修改昵称
 */
public interface SignatureContract {
    interface SignaturePresenterView extends MvpPresenter, SignatureRecord, SignatureEditView {
    }

    interface SignatureEditView extends MvpModel {
        void initViews();

        void onUpdateSuccess(UpInfoResponse response);

        /**
         * NickNameView shows the argument's toString text.
         */
        void showHint(Object errorCodeOrMsg);
    }

    interface SignatureRecord extends MvpView {
        void updateNickName(String nickname, boolean showProgress);
    }
}
