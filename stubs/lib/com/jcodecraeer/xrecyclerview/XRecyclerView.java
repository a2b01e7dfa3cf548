// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview): a RecyclerView that shows header
// views before the adapter's rows and asks its LoadingListener for more when scrolled to the last
// row. Pull-to-refresh is not offered.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headers = new ArrayList<>();
    private LoadingListener listener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;

    public XRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void addHeaderView(View view) { headers.add(view); }

    /** There is no pull gesture here, so refresh is never offered whatever this is set to. */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingMoreEnabled(boolean enabled) { loadingMoreEnabled = enabled; }

    public void setLoadingListener(LoadingListener listener) { this.listener = listener; }

    /** Ends a load-more: the next scroll to the last row asks again. */
    public void loadMoreComplete() { loadingMore = false; }

    @Override
    public void onScrolled(int dx, int dy) {
        if (loadingMoreEnabled && !loadingMore && listener != null && (dx != 0 || dy != 0)
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    /** Wraps the adapter: positions below headers.size() are the header views, the rest the adapter's rows. */
    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter rows) {
        Adapter<ViewHolder> wrapper = new Adapter<ViewHolder>() {
            @Override
            public int getItemCount() { return headers.size() + rows.getItemCount(); }

            @Override
            public int getItemViewType(int position) {
                return position < headers.size() ? Integer.MIN_VALUE + position : rows.getItemViewType(position - headers.size());
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return type < Integer.MIN_VALUE + headers.size() ? new ViewHolder(headers.get(type - Integer.MIN_VALUE)) { }
                        : rows.onCreateViewHolder(parent, type);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (position >= headers.size()) rows.onBindViewHolder(holder, position - headers.size());
            }
        };
        rows.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() { wrapper.notifyDataSetChanged(); }
        });
        super.setAdapter(wrapper);
    }
}
