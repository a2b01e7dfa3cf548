package com.gallevia.wanxingren.message.contract;

import com.google.gson.JsonObject;
import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;

/**
 * Contract for a single conversation: fetching pages, sending, and setting up the views.
 */
public interface LetterContract {

    interface LetterView extends MvpModel {
        void initViews();
    }

    interface LetterActions extends MvpView {

        /**
         * 保存数据
         */
        void setData(JsonObject data);

        /**
         * 请求与对方的私信记录
         */
        void loadLetters(String withMemberID, boolean shouldCache);

        /**
         * 发送私信
         */
        void sendLetter(String content, String receiverId, boolean shouldCache);
    }

    /**
     * A presenter must provide the actions and initViews together.
     */
    interface LetterPresenter extends MvpPresenter, LetterActions, LetterView {

    }
}
