/*
 * Base for list adapters that keep their rows in a list of D and leave getView to subclasses.
 * invalidateData swaps the list and refreshes the attached views. The count treats a null list as
 * empty, and item ids are just positions.
 */
package com.gallevia.uilibrary.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of D.
 */
public abstract class OralAdapter<D> extends BaseAdapter {
    protected Context mContext;
    protected List<D> list = new ArrayList<>();
    /**
     * The view inflated last by getInflateView.
     */
    protected View convertView;

    public OralAdapter(Context context) {
        mContext = context;
    }

    protected View getInflateView(int layout) {
        // Inflates with no parent and keeps the result in convertView, replacing the view from the
        // previous call.
        convertView = LayoutInflater.from(mContext).inflate(layout, null);
        return convertView;
    }

    public void invalidateData(List<D> data) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up at the
        // next refresh.
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
