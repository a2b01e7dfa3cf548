/*
 * Wires an AddressModel, built over the request context, and the given record into
 * OssUploadPresenter, then forwards each call unchanged. updateNickName goes out through view,
 * while initViews, showHint and onActivityResult go to model.
 */
package com.gallevia.wanxingren.personal.presenter;

import android.content.Intent;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.OssUploadPresenter;
import com.gallevia.wanxingren.personal.contract.AddressContract;
import com.gallevia.wanxingren.personal.contract.model.AddressModel;

public class AddressPresenter extends OssUploadPresenter<AddressContract.AddressView, AddressContract.AddressRecord> implements AddressContract.AddressPresenterView {

    public AddressPresenter(RequestContext requestContext, AddressContract.AddressRecord record) {
        super(new AddressModel(requestContext), record);
    }

    @Override
    public void updateNickName(String name, String rename_card, boolean isSetting) {
        // The nickname, rename card and setting flag reach the view in the same order, without
        // checks.
        view.updateNickName(name,rename_card,isSetting);
    }

    @Override
    public void initViews() {
        model.initViews();
    }

    @Override
    public void showHint(Object o) {
        model.showHint(o);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        model.onActivityResult(requestCode, data);
    }
}
