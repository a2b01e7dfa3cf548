/*
 * Builds a SignatureModel from the request context and attaches it, with the given edit view, to
 * BasePresenter. Each of the four methods makes a single forwarding call. Hints arrive as a plain
 * Object and go to the model without a type check.
 */
package com.gallevia.wanxingren.personal.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.personal.contract.SignatureContract;
import com.gallevia.wanxingren.personal.contract.model.SignatureModel;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * Relays nickname updates: submission goes to view, and the view set-up, success and hints go to
 * model. Nothing is cached here.
 */
public class SignaturePresenter extends BasePresenter<SignatureContract.SignatureRecord,SignatureContract.SignatureEditView> implements SignatureContract.SignaturePresenterView {

    public SignaturePresenter(RequestContext requestContext, SignatureContract.SignatureEditView view) {
        super(new SignatureModel(requestContext),view);
    }

    @Override
    public void updateNickName(String nickname, boolean isSetting) {
        view.updateNickName(nickname,true);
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
    public void showHint(Object o) {
        // o is forwarded without a cast, so the model decides which kinds of hint it accepts.
        model.showHint(o);
    }
}
