/*
 * List page whose endpoint comes from the "url" argument, so it must be created with arguments
 * holding that key. setupContent builds a MomentListView from that endpoint, and setupData fetches
 * the first page. The host can push posts in, reload only when the list is empty, or force a
 * reload.
 */
package com.gallevia.wanxingren.moment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.gallevia.framework.view.fragment.WHFragment;
import com.gallevia.wanxingren.moment.response.MomentResponse;
import com.gallevia.wanxingren.moment.view.MomentListView;

public class MomentRecoFragment extends WHFragment<MomentListView> {
    @Override
    protected void setupContent(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        presenter = new MomentListView(inflater, this.container, this, getArguments().getString("url"));
    }

    @Override
    protected void setupData(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        presenter.getPresenter().fetchPage(true);
    }

    void addPosts(MomentResponse.PostsResponse posts) {
        presenter.onPostUpdated(posts);
    }

    /**
     * The null check lets the pager call this before the presenter exists; refresh has no such
     * check.
     */
    public void loadIfEmpty() {
        if(presenter != null) {
            if(presenter.getPresenter().getPostCount() == 0) {
                presenter.getPresenter().onCreate();
            }
        }
    }

    public void refresh() {
        presenter.getPresenter().onCreate();
    }
}
