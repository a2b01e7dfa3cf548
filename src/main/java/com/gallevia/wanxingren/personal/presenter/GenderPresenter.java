package com.gallevia.wanxingren.personal.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.personal.mvp.GenderContract;
import com.gallevia.wanxingren.personal.contract.model.GenderModel;
import com.gallevia.wanxingren.personal.response.UpInfoResponse;

/**
 * Relays the birthdate submission to view and gender update results to model. Nothing is cached
 * between calls.
 */
public class GenderPresenter extends BasePresenter<GenderContract.GenderRecord,GenderContract.GenderView> implements GenderContract.GenderPresenterView {

    public GenderPresenter(RequestContext requestContext, GenderContract.GenderView view) {
        super(new GenderModel(requestContext),view);
    }


    @Override
    public void updateBirthdate(String birthdate, boolean isSetting) {
        view.submitBirthdate(birthdate,true);
    }

    @Override
    public void onGenderUpdated(UpInfoResponse response) {
        model.showGenderUpdated(response);
    }

    @Override
    public void onGenderError() {
        model.showGenderError();
    }
}
