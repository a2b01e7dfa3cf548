/*
 * Declares the conversation-list contract. TalkersPresenter joins showing and hiding the loading
 * state, lifecycle hooks and loadTalkers, which fetches the talker list and can mark one
 * conversation read.
 */
package com.gallevia.wanxingren.message.contract;

import com.gallevia.framework.mvp.LifecycleHooks;
import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;

public interface TalkersContract {

    interface LoadingView extends MvpModel {
        void showLoading();

        void hideLoading();
    }

    interface TalkersView extends MvpView, LifecycleHooks {

        /**
         * 拉取私信会话列表
         */
        void loadTalkers(boolean shouldCache, String readWithMemberId);
    }

    interface TalkersPresenter extends MvpPresenter, TalkersView, LoadingView {

    }
}
