/*
 * Declares the moment feed's three interfaces: a display side that can show an empty state or a
 * page of posts, and a data side with paging, list edits, follow, delete, like, lifecycle hooks
 * and a loading flag. MomentMvp joins both with MvpPresenter, so one object can be handed to
 * either side.
 */
package com.gallevia.wanxingren.moment.feed;

import com.gallevia.framework.mvp.LifecycleHooks;
import com.gallevia.framework.mvp.MvpModel;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.mvp.MvpView;
import com.gallevia.wanxingren.moment.request.FollowRequest;
import com.gallevia.wanxingren.moment.response.MomentResponse;

import java.util.List;

/**
 * 文章下载Contract
 */
public interface MomentContract {
    interface MomentView extends MvpModel {
        void showEmpty();

        void showPosts(MomentResponse response);
    }

    interface MomentDataSource extends MvpView, LifecycleHooks {

        /**
         * MomentModel passes clear into the request config and does not read it itself.
         */
        void fetchPage(boolean clear);

        /**
         * In MomentModel the list returned is the whole accumulated feed, not just the new page.
         */
        List<MomentResponse.PostsResponse> appendPosts(MomentResponse response);

        boolean isExhausted();

        int getPostCount();

        List<MomentResponse.PostsResponse> prependPost(MomentResponse.PostsResponse post);

        void followMember(String member_id);

        List<MomentResponse.PostsResponse> markFollowed(FollowRequest request);

        void deletePost(String _id);

        void likePost(String _id, int state);

        List<MomentResponse.PostsResponse> toggleLike(String _id);

        boolean isLoading();

        void setLoading(boolean isLoading);
    }

    interface MomentMvp extends MvpPresenter, MomentDataSource, MomentView {

    }
}
