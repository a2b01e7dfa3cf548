package com.gallevia.wanxingren.personal.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.personal.contract.AvatarContract;
import com.gallevia.wanxingren.personal.contract.model.AvatarModel;
import com.gallevia.wanxingren.personal.response.EmptyResponse;

/**
 * Relays logout: the request goes to view, the view set-up and the success go to model. BasePresenter
 * takes the record type first, unlike OssUploadPresenter.
 */
public class AvatarPresenter extends BasePresenter<AvatarContract.AvatarRecord,AvatarContract.AvatarView> implements AvatarContract.AvatarPresenterView {

    public AvatarPresenter(RequestContext requestContext, AvatarContract.AvatarView avatarView) {
        super(new AvatarModel(requestContext),avatarView);
    }

    @Override
    public void logout(boolean showProgress) {
        view.logout(showProgress);
    }

    @Override
    public void onLogoutSuccess(EmptyResponse emptyResponse) {
        model.onLogoutSuccess(emptyResponse);
    }

    @Override
    public void initViews() {
        model.initViews();
    }
}
