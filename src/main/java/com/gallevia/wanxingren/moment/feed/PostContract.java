/*
 * Declares the publish flow: a display side with initViews, and a data side that adds
 * publish(content, images) to the OSS upload contract. PostMvp joins both with MvpPresenter.
 */
package com.gallevia.wanxingren.moment.feed;

import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.OssUploadContract;

import java.util.List;

/**
 * 文章发布Contract
 */
public interface PostContract {
    interface PostView extends MvpModel {
        void initViews();
    }

    interface PostDataSource extends OssUploadContract.OssUploadView {
        void publish(String content, List<String> images);
    }

    interface PostMvp extends MvpPresenter, PostDataSource, PostView {

    }
}
