package com.gallevia.wanxingren.personal.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.personal.mvp.SignatureContract;
import com.gallevia.wanxingren.personal.contract.model.SignatureModel;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * Relays signature updates: submission goes to view, and success, error and generic results go to
 * model. Nothing is cached here.
 */
public class SignaturePresenter extends BasePresenter<SignatureContract.SignatureRecord,SignatureContract.SignatureView> implements SignatureContract.SignaturePresenterView {

    public SignaturePresenter(RequestContext requestContext, SignatureContract.SignatureView view) {
        super(new SignatureModel(requestContext),view);
    }

    @Override
    public void updateSignature(String signature, boolean isSetting) {
        view.submitSignature(signature,true);
    }

    @Override
    public void onSignatureUpdated(UpInfoResponse response) {
        model.showSignatureUpdated(response);
    }

    @Override
    public void onSignatureError() {
        model.showSignatureError();
    }

    @Override
    public void onSuccess(Object o) {
        model.showResult(o);
    }
}
