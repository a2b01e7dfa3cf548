/*
 * Contract for the OSS upload: the view side requests STS credentials and starts an upload. The
 * proxy adds nothing, so a presenter can expose the same two calls.
 */
package com.gallevia.framework.mvp;

import com.gallevia.framework.datatype.response.AliyunOssResponse;

public interface OssUploadContract {
    interface OssUploadViewProxy extends OssUploadView {

    }

    interface OssUploadView extends MvpView {
        /**
         * 请求Aliyun Token
         *
         * @return 是否成功
         */
        boolean requestStsToken();

        void startUpload(AliyunOssResponse ossResponse, String filePath);
    }
}
