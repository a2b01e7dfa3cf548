package com.gallevia.wanxingren.moment.feed.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.OssUploadPresenter;
import com.gallevia.wanxingren.moment.feed.PostContract;
import com.gallevia.wanxingren.moment.feed.model.PostModel;

import java.util.List;

/**
 * As in MomentPresenter, view holds the PostModel and model holds the screen. publish goes to the
 * first, and initViews goes to the second.
 */
public class PostPresenter extends OssUploadPresenter<PostContract.PostDataSource, PostContract.PostView>
        implements PostContract.PostMvp {
    public PostPresenter(PostContract.PostView view, RequestContext requestContext) {
        super(new PostModel(requestContext), view);
    }

    @Override
    public void publish(String content, List<String> images) {
        view.publish(content, images);
    }

    @Override
    public void initViews() {
        model.initViews();
    }
}
