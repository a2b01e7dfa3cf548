/*
 * Presenter that forwards both upload calls directly to its view and returns the view's answer
 * from requestStsToken. M must be an OssUploadView, so any such view, OssUploadBase included, can
 * receive the calls.
 */
package com.gallevia.framework.mvp;

import com.gallevia.framework.datatype.response.AliyunOssResponse;

public class OssUploadPresenter<M extends OssUploadContract.OssUploadView, V extends MvpModel>
        extends BasePresenter<M, V> implements OssUploadContract.OssUploadViewProxy {

    public OssUploadPresenter(M view, V model) {
        super(view, model);
    }

    @Override
    public boolean requestStsToken() {
        return view.requestStsToken();
    }

    @Override
    public void startUpload(AliyunOssResponse ossResponse, String filePath) {
        view.startUpload(ossResponse, filePath);
    }
}
