/*
 * View holder that caches child views by id in a SparseArray, so findViewById runs at most once
 * per found id per holder. setText returns the holder so calls can be chained.
 */
package com.gallevia.uilibrary.base.quickadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View root;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        View view = views.get(id);
        // An id that is not found is stored as null, and get returns null for it, so it is
        // searched again on every call.
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView tv = findView(id);
        tv.setText(text);
        return this;
    }

    public View getView(int id){
        return findView(id);
    }

}
