package com.gallevia.wanxingren.message.presenter;

import com.google.gson.JsonObject;
import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.message.contract.LetterContract;
import com.gallevia.wanxingren.message.contract.model.LetterPresenterImpl;

/**
 * Thin pass-through presenter for a single conversation. Everything except initViews goes to
 * the view.
 */
public class TalkerPresenter extends BasePresenter<LetterContract.LetterActions,LetterContract.LetterView> implements LetterContract.LetterPresenter {

    public TalkerPresenter(RequestContext context, LetterContract.LetterView view) {
        super(new LetterPresenterImpl(context), view);
    }

    @Override
    public void setData(JsonObject object) {
        view.setData(object);
    }


    /**
     * Argument order is (withMemberId, shouldCache), the reverse of loadTalkers in
     * PrivateLetterPresenter.
     */
    @Override
    public void loadLetters(String withMemberId,boolean shouldCache) {
        view.loadLetters(withMemberId,shouldCache);
    }

    /**
     * shouldCache is passed on unchanged.
     */
    @Override
    public void sendLetter(String content, String receiverId, boolean shouldCache) {
        view.sendLetter(content,receiverId,shouldCache);
    }

    @Override
    public void initViews() {
        model.initViews();
    }
}
