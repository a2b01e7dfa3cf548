/*
 * Scroll listener that asks a BaseQuickAdapter to start loading more when scrolling stops with the
 * last position visible. It casts the adapter to BaseQuickAdapter and the layout manager to
 * LinearLayoutManager.
 */
package com.gallevia.uilibrary.base.quickadapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();

        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            // For example, with 20 items and position 19 the last one visible, the footer is added
            // if load-more is enabled.
            if (visibleItemPosition+1==itemCount && adapter.isLoadMoreEnabled()){
                adapter.startLoadMore();
            }
        }
    }
}
