/*
 * Builds a GenderModel from the request context and pairs it with the given GenderView through
 * BasePresenter, whose generic order puts the record type first. Each method makes one forwarding
 * call and keeps nothing.
 */
package com.gallevia.wanxingren.personal.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.personal.contract.GenderContract;
import com.gallevia.wanxingren.personal.contract.model.GenderModel;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * Relays the signature submission to view and the view set-up and update result to model. Nothing is cached
 * between calls.
 */
public class GenderPresenter extends BasePresenter<GenderContract.GenderRecord,GenderContract.GenderView> implements GenderContract.GenderPresenterView {

    public GenderPresenter(RequestContext requestContext, GenderContract.GenderView view) {
        super(new GenderModel(requestContext),view);
    }


    @Override
    public void updateSignature(String signature, boolean isSetting) {
        view.updateSignature(signature,true);
    }

    @Override
    public void onUpdateSuccess(UpInfoResponse response) {
        // The response is handed to the model as received, with no null or status check here.
        model.onUpdateSuccess(response);
    }

    @Override
    public void initViews() {
        model.initViews();
    }
}
