/*
 * Talker-list presenter that adds no logic of its own: loadTalkers and onDestroy go to
 * BasePresenter's view field, and showLoading and hideLoading go to its model field. The base
 * class receives a TalkersPresenterImpl built over the given request context, plus the loading
 * view. Arguments pass through in the order they arrive.
 */
package com.gallevia.wanxingren.message.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.message.contract.TalkersContract;
import com.gallevia.wanxingren.message.contract.model.TalkersPresenterImpl;

public class PrivateLetterPresenter extends BasePresenter<TalkersContract.TalkersView,TalkersContract.LoadingView> implements TalkersContract.TalkersPresenter {

    public PrivateLetterPresenter(RequestContext context, TalkersContract.LoadingView loadingView) {
        super(new TalkersPresenterImpl(context), loadingView);
    }


    /**
     * Argument order is (shouldCache, readWithMemberId), the reverse of loadLetters in
     * TalkerPresenter.
     */
    @Override
    public void loadTalkers(boolean shouldCache,String readWithMemberId) {
        view.loadTalkers(shouldCache,readWithMemberId);
    }

    @Override
    public void showLoading() {
        model.showLoading();
    }

    @Override
    public void hideLoading() {
        model.hideLoading();
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }
}
