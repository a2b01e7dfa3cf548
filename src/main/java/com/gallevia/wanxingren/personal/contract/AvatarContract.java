/*
 * Declares the method sets for a logout flow: AvatarModel implements AvatarRecord to send the
 * request, SystemSettingView implements AvatarView to receive the result, and AvatarPresenterView
 * joins both.
 */
package com.gallevia.wanxingren.personal.contract;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;
import com.gallevia.wanxingren.personal.response.EmptyResponse;

public interface AvatarContract {
    interface AvatarPresenterView extends MvpPresenter, AvatarRecord, AvatarView {
    }

    interface AvatarView extends MvpModel {

        /**
         * 初始化界面
         */
        void initViews();

        void onLogoutSuccess(EmptyResponse response);

    }

    interface AvatarRecord extends MvpView {

        void logout(boolean showProgress);

    }
}
