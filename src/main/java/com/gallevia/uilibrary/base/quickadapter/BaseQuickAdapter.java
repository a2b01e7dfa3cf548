/*
 * RecyclerView adapter that shows a list with one item layout plus an optional header, empty view
 * and load-more footer. getItemCount and getItemViewType decide which row each position is,
 * tagging the special rows with the negative types -500, -1000 and -2000, and createBaseViewHolder
 * inflates the matching layout. bindItem either updates the footer or attaches the click listener
 * and hands the item to the subclass's convert. startLoadMore, called by the scroll listener, adds
 * the footer in the loading state; binding that footer calls onLoadMore, and setData clears the
 * state again.
 */
package com.gallevia.uilibrary.base.quickadapter;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevia.uilibrary.R;
import com.gallevia.uilibrary.base.Callbacks;

import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    private LayoutInflater inflater;
    protected List<T> data;
    private int layoutResId;
    private LoadMoreListener loadMoreListener;
    /**
     * 0 means no load is pending, 1 is loading and 2 is no more data.
     */
    private int loadMoreState;
    /**
     * Final fields with constant initializers, so they can serve as the case labels in bindItem.
     */
    private final int loadingState = 1;
    private final int noMoreState = 2;


    public interface LoadMoreListener{
        void onLoadMore();
    }

    /**
     * For both the empty layout and the header layout, an id of 0 means the row is not used.
     */
    private int emptyViewId = 0;
    private int headerViewId = 0;
    private boolean footerEnabled = false;
    private boolean loadMoreEnabled = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((BaseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createBaseViewHolder(viewGroup, i);
    }

    public BaseQuickAdapter(Context context, int layoutId, List<T> list) {
        this.context = context;
        this.layoutResId = layoutId;
        this.data = list;
        this.inflater = LayoutInflater.from(context);
    }


    public void setHeaderLayoutId(int id) {
        this.headerViewId = id;
    }

    public boolean isLoadMoreEnabled(){
        return loadMoreEnabled;
    }

    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder;
        // The view types come from getItemViewType: -500 is the header, -1000 the empty view,
        // -2000 the footer, and anything else uses the item layout.
        if (viewType == -500) {
            View view = inflater.inflate(headerViewId, parent, false);
            holder = new BaseViewHolder(view);
        }else if (viewType==-1000){
            View v = inflater.inflate(emptyViewId, parent, false);
            holder = new BaseViewHolder(v);
        }else if (viewType==-2000){
            View v = inflater.inflate(R.layout.rcv_footer_item, parent, false);
            holder = new BaseViewHolder(v);
        }
        else {
            View view = inflater.inflate(layoutResId, parent, false);
            holder = new BaseViewHolder(view);
        }
        return holder;
    }

    public void bindItem(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == -2000){
            switch (loadMoreState){
                case loadingState:
                    holder.getView(R.id.pb_footer).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_footer).setVisibility(View.GONE);
                    // The request fires when the footer is bound in the loading state, that is,
                    // when the footer row is shown.
                    loadMoreListener.onLoadMore();
                    break;
                case noMoreState:
                    holder.getView(R.id.tv_footer).setVisibility(View.VISIBLE);
                    holder.getView(R.id.pb_footer).setVisibility(View.GONE);
                    holder.setText(R.id.tv_footer, "无更多数据");
            }

        }else {
            // The callback receives the adapter position, not the item, so with a header the first
            // item reports 1.
            bindClickListener(holder.getView(R.id.layout), position);
            if (data != null && data.size() > 0) {
                // A header takes position 0, so items shift down by one; for example, position 3
                // binds data.get(2). The header itself gets no convert call.
                if (headerViewId != 0) {
                    if (position > 0) {
                        T t = data.get(position - 1);
                        convert(holder, t);
                    }
                } else {
                    T t = data.get(position);
                    convert(holder, t);
                }
            }
        }
    }

    public final void startLoadMore(){
        if (loadMoreState!=loadingState){
            loadMoreState = loadingState;
            footerEnabled = true;
            // The footer row sits at position data.size(). The state check keeps repeated calls
            // from inserting it twice.
            notifyItemInserted(data.size());
        }
    }

    protected abstract void convert(BaseViewHolder holder, T data);

    @Override
    public int getItemCount() {
        // An empty view replaces all rows when data is empty. For example, 5 items with the footer
        // enabled and no header give 6 rows. A null list still gives one row if either a header or
        // an empty layout is set.
        int size = 0;
        if (data == null) {
            if (emptyViewId == 0 && headerViewId == 0) {
                size = 0;
            }else {
                size = 1;
            }
        }else if (data.size()==0 && emptyViewId!=0){
            size = 1;
        }else {
            if (footerEnabled || headerViewId!=0){
                size = data.size()+1;
            }else {
                size = data.size();
            }
        }

        return size;
    }


    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so position 0 stays the header even when the list is
        // empty.
        if (position == 0 && headerViewId != 0) {
            return -500;
        }else if ((data==null ||data.size()==0) && emptyViewId!=0){
            return -1000;
        }else {
            if (footerEnabled && data!=null && data.size()==position){
                return -2000;
            }else {
                // The default type is 0, which createBaseViewHolder treats as an ordinary item.
                return super.getItemViewType(position);
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setData(List<T> data) {
        this.data = data;
        // New data ends the pending load: the footer goes, and the next startLoadMore shows it again.
        loadMoreState = 0;
        footerEnabled = false;
        // The list is replaced on any thread, but the view is only notified when this runs on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        }
    }

    private Callbacks.OneArgCallback itemClickListener;

    public void setOnItemClickListener(Callbacks.OneArgCallback clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * t is captured when the row is bound and passed to the listener on each click. The listener
     * is looked up at click time, so setting it later still takes effect.
     */
    protected void bindClickListener(View view, final Object t) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.accept(t);
                }
            }
        });
    }

}
