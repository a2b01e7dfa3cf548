/*
 * Forwards each feed call to one of two delegates. Data, paging, list-editing and lifecycle calls
 * go to the field typed as the data source, which holds the MomentModel built in the constructor.
 * showEmpty and showPosts go to the field typed as the display side, which holds the screen passed
 * in. The presenter keeps no state of its own, so results and lists come straight from
 * MomentModel.
 */
package com.gallevia.wanxingren.moment.feed.presenter;

import com.gallevia.framework.datatype.request.RequestContext;
import com.gallevia.framework.mvp.BasePresenter;
import com.gallevia.wanxingren.moment.feed.MomentContract;
import com.gallevia.wanxingren.moment.feed.model.MomentModel;
import com.gallevia.wanxingren.moment.request.FollowRequest;
import com.gallevia.wanxingren.moment.response.MomentResponse;

import java.util.List;

public class MomentPresenter extends BasePresenter<MomentContract.MomentDataSource, MomentContract.MomentView>
        implements MomentContract.MomentMvp {
    public MomentPresenter(MomentContract.MomentView view, RequestContext requestContext, String channel) {
        // One MomentModel is created per presenter, so each presenter has its own list, author
        // cache and paging value for its channel.
        super(new MomentModel(requestContext, channel), view);
    }

    @Override
    public void fetchPage(boolean isClearData) {
        view.fetchPage(isClearData);
    }

    @Override
    public void onCreate() {
        // Lifecycle calls pass straight through: create clears and reloads, while stop and destroy
        // each request another page.
        view.onCreate();
    }

    @Override
    public void onStop() {
        view.onStop();
    }

    @Override
    public List<MomentResponse.PostsResponse> appendPosts(MomentResponse response) {
        // The list returned is MomentModel's own, not a copy.
        return view.appendPosts(response);
    }

    @Override
    public boolean isExhausted() {
        return view.isExhausted();
    }

    @Override
    public void showEmpty() {
        // Display calls go the other way, to the screen held in model.
        model.showEmpty();
    }

    @Override
    public int getPostCount() {
        return view.getPostCount();
    }

    @Override
    public List<MomentResponse.PostsResponse> prependPost(MomentResponse.PostsResponse post) {
        return view.prependPost(post);
    }

    @Override
    public void followMember(String member_id) {
        view.followMember(member_id);
    }

    @Override
    public List<MomentResponse.PostsResponse> markFollowed(FollowRequest request) {
        return view.markFollowed(request);
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    @Override
    public boolean isLoading() {
        // The loading flag is stored in MomentModel; the presenter only reads it and writes it
        // through.
        return view.isLoading();
    }

    @Override
    public void setLoading(boolean isLoading) {
        view.setLoading(isLoading);
    }

    @Override
    public void deletePost(String _id) {
        view.deletePost(_id);
    }

    @Override
    public void likePost(String _id, int state) {
        view.likePost(_id, state);
    }

    @Override
    public List<MomentResponse.PostsResponse> toggleLike(String _id) {
        return view.toggleLike(_id);
    }

    @Override
    public void showPosts(MomentResponse response) {
        model.showPosts(response);
    }
}
