/*
 * Drives a pull-to-load list of moment posts for one feed URL, acting as the view for a
 * MomentPresenter that it builds from itself and that URL. The constructor calls
 * presenter.showEmpty, and the view's showEmpty sets up the ListView and a fresh MomentAdapter.
 * Network results arrive in handleResult. Posts go to the presenter there; follow and like results
 * refresh the adapter from the presenter's lists and post a ProfileRefreshEvent. Adapter clicks
 * come back through the two accept callbacks, which open web pages, send logged-out users to
 * login, or ask the presenter to follow, delete or like.
 */
package com.gallevia.wanxingren.moment.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.base.Callbacks;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.adapter.MomentAdapter;
import com.gallevia.wanxingren.moment.feed.MomentContract;
import com.gallevia.wanxingren.moment.feed.presenter.MomentPresenter;
import com.gallevia.wanxingren.moment.request.FollowRequest;
import com.gallevia.wanxingren.moment.response.FollowResponse;
import com.gallevia.wanxingren.moment.response.MomentResponse;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;

import java.util.List;

public class MomentListView extends BasePresenter<MomentPresenter> implements Callbacks.OneArgCallback<String>, Callbacks.TwoArgCallback<String, Integer>, MomentContract.MomentView {

    private MomentAdapter adapter;
    private ListView listView;
    private String url;
    /**
     * True only for the recommended feed URL; it turns on the adapter banner and the banner and
     * hotspot fill in showPosts.
     */
    private boolean isRecommended;

    public MomentListView( LayoutInflater inflater,  ViewGroup container,  ActivityNavigator navigator, String url) {
        super(inflater, container, navigator);
        this.url = url;
        // url must be non-null, since equals is called on it here.
        isRecommended = this.url.equals("v1/articles/recommended");
        presenter = new MomentPresenter(this, this, url);
        presenter.showEmpty();
    }

    @Override
    public View getView() {
        return getListView();
    }

    @Override
    public void showEmpty() {
        // Each call rebuilds the list setup and replaces the adapter, so adapter state from
        // earlier responses is dropped.
        getListView().setPullLoadEnabled(true);
        listView = getListView().getRefreshableView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDuplicateParentStateEnabled(true);
        adapter = new MomentAdapter(context);
        adapter.setOnChildClickListener(this);
        adapter.setItemClickListener(this);
        adapter.setShowBanner(isRecommended);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }

    @Override
    public void showPosts(MomentResponse response) {
        // Banners and hotspots are set only while the presenter's loading flag is false, and the
        // flag is set right after. Later responses leave them alone until the presenter clears the
        // flag.
        if (!presenter.isLoading() && isRecommended) {
            adapter.setAdList(response.banners);
            adapter.setHotSpotList(response.hotspots);
            presenter.setLoading(true);
        }

        // The list from appendPosts decides the outcome: empty shows the empty state, and an
        // exhausted feed only toasts and leaves the adapter unchanged.
        List<MomentResponse.PostsResponse> posts = presenter.appendPosts(response);
        if (posts.size() == 0) {
            showEmpty(url, "");
        } else if (presenter.isExhausted()) {
            ToastUtil.getInstance().show("没有更多数据了");
        } else {
            adapter.invalidateData(posts);
        }

    }

    @Override
    public boolean shouldHandleError(String url, Object tag) {
        // The base handling always runs; the returned flag only says whether handling stops here.
        super.shouldHandleError(url, tag);
        boolean isBreakHere = false;
        // A no-internet error while posts are shown becomes a toast and returns true, keeping the
        // list; with no posts it returns false, so the error image can show.
        if (tag instanceof Integer && (int) tag == R.drawable.img_no_internet) {
            if (presenter.getPostCount() > 0) {
                ToastUtil.getInstance().show(R.string.str_net_unavailable);
                isBreakHere = true;
            }
        }
        return isBreakHere;
    }

    public void onPostUpdated(MomentResponse.PostsResponse post) {
        // A null list from prependPost is treated as no more data; otherwise the list is shown, or
        // the empty state if it is empty.
        List<MomentResponse.PostsResponse> posts = presenter.prependPost(post);
        if (posts == null) {
            ToastUtil.getInstance().show("没有更多数据了");
        } else if (posts.size() == 0) {
            showEmpty(url, "");
        } else {
            // the list may sit hidden behind the empty view of an empty feed
            parent.setVisibility(View.VISIBLE);
            hideLoading();
            adapter.invalidateData(posts);
        }
    }

    @Override
    public void accept(String t) {
        // The clicked value becomes a full URL through the URL provider and opens in the web
        // activity with request code 10010.
        String url = ComponentProvider.getInstance().getUrlProvider().buildUrl(t);
        Bundle bundle = new Bundle();
        bundle.putString("intent_url", url);
        navigator.navigate("/activity/web", 10010, bundle);
    }

    @Override
    public void accept(String s, Integer action) {
        // Action codes: 1 follow, 2 delete, 3 report, 4 like, 5 open link. Code 5
        // opens the link even when logged out. The others need login.
        if (action == MomentAdapter.TYPE_USER) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_url", s);
            navigator.navigate("/activity/web", 10010, bundle);
        } else if (!ComponentProvider.getInstance().getUserSession().isLoggedIn()) {
            navigator.navigate("/activity/login", 10010);
            return;
        }
        if (action == MomentAdapter.TYPE_FOLLOW) {//follow
            presenter.followMember(s);
        } else if (action == MomentAdapter.TYPE_DELETE) {//delete Post
            presenter.deletePost(s);
        } else if (action == MomentAdapter.TYPE_REPORT) {//report Post
            ToastUtil.getInstance().show(R.string.str_have_report);
        } else if (action == MomentAdapter.TYPE_LIKE) {//like post
            // Like values come as "id,flag", so "p1,1" gives postId p1 and isLike 1; a value
            // without a comma or with a non-numeric flag throws here.
            String[] arr = s.split(",");
            String postId = arr[0];
            int isLike = Integer.valueOf(arr[1]);
            presenter.likePost(postId, isLike);
        }
    }

    @Override
    public int getEmptyImageRes() {
        // Only the followed feed has its own empty image; other feeds get 0.
        int res = url.equals("v1/articles/followed") ? R.mipmap.img_no_follow : 0;
        return res;
    }

    @Override
    public int getErrorImageRes() {
        // The no-login image is used only when the network is up and nobody is logged in;
        // otherwise 0.
        int res = ComponentProvider.getInstance().getNetworkMonitor().isNetworkAvailable() && !ComponentProvider.getInstance().getUserSession().isLoggedIn() ? R.drawable.img_no_login : 0;
        return res;
    }

    @Override
    public boolean handleResult(ResponseWrapper wrapper) {
        boolean isBreakHere = false;
        // Returning true marks the result as consumed. A FollowResponse relies on the request
        // params being a FollowRequest, which markFollowed receives.
        if (wrapper.data instanceof MomentResponse) {
            presenter.showPosts((MomentResponse) wrapper.data);
            isBreakHere = true;
        } else if (wrapper.data instanceof FollowResponse) {
            List<MomentResponse.PostsResponse> allPosts = presenter.markFollowed((FollowRequest) wrapper.params);
            adapter.invalidateData(allPosts);
            isBreakHere = true;
            ProfileRefreshEvent profileRefreshEvent = new ProfileRefreshEvent();
            EventBus.getInstance().post(profileRefreshEvent);
        } else {
            // Like results are recognised by URL prefix and return false; the post id is the last
            // path segment, so v1/members/me/liked_posts/abc gives abc.
            if (wrapper.url.startsWith("v1/members/me/liked_posts")) {
                String[] arr = wrapper.url.split("/");
                String postId = arr[arr.length - 1];
                List<MomentResponse.PostsResponse> list = presenter.toggleLike(postId);
                adapter.invalidateData(list);
                ProfileRefreshEvent profileRefreshEvent = new ProfileRefreshEvent();
                EventBus.getInstance().post(profileRefreshEvent);
            }
        }
        return isBreakHere;
    }

}
