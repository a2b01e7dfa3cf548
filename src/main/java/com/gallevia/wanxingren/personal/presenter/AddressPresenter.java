package com.gallevia.wanxingren.personal.presenter;

import android.content.Intent;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.OssUploadPresenter;
import com.gallevia.wanxingren.personal.contract.AddressContract;
import com.gallevia.wanxingren.personal.contract.model.AddressModel;

/**
 * Only forwards calls: submissions go to view, results and progress go to model. Nothing is stored
 * here.
 */
public class AddressPresenter extends OssUploadPresenter<AddressContract.AddressView, AddressContract.AddressRecord> implements AddressContract.AddressPresenterView {

    public AddressPresenter(RequestContext requestContext, AddressContract.AddressRecord record) {
        super(new AddressModel(requestContext), record);
    }

    @Override
    public void saveAddress(String provice, String city, boolean isSetting) {
        view.submitAddress(provice,city,isSetting);
    }

    @Override
    public void hideLoading() {
        model.hideProgress();
    }

    @Override
    public void onSuccess(Object o) {
        model.showUploadResult(o);
    }

    /**
     * Only the request code and data reach the model; there is no result code in this signature.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        model.handleActivityResult(requestCode, data);
    }
}
