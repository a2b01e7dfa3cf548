package com.gallevia.wanxingren.personal.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.personal.mvp.AvatarContract;
import com.gallevia.wanxingren.personal.contract.model.AvatarModel;
import com.gallevia.wanxingren.personal.response.EmptyResponse;

/**
 * Relays avatar upload: progress goes to view, success and failure go to model. BasePresenter
 * takes the record type first, unlike OssUploadPresenter.
 */
public class AvatarPresenter extends BasePresenter<AvatarContract.AvatarRecord,AvatarContract.AvatarView> implements AvatarContract.AvatarPresenterView {

    public AvatarPresenter(RequestContext requestContext, AvatarContract.AvatarView avatarView) {
        super(new AvatarModel(requestContext),avatarView);
    }

    @Override
    public void showAvatarProgress(boolean isShow) {
        view.uploadAvatar(isShow);
    }

    @Override
    public void onAvatarUploaded(EmptyResponse emptyResponse) {
        model.showAvatarUploaded(emptyResponse);
    }

    @Override
    public void onAvatarUploadError() {
        model.showAvatarUploadError();
    }
}
