/*
 * Base for wheel adapters that turn an index into a text view: subclasses give the count and each
 * index's text, and getItem reuses or builds the view and writes that text into it. With no layout
 * id it builds a centred TextView; with a text id it looks the TextView up inside the item view.
 */
package com.gallevia.uilibrary.wheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView: getItemText(index) set into a TextView, either the item layout's view
 * itemTextResource or, with no layout, a plain centred TextView.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * A non-null cachedView is reused without inflating, so only its text is rewritten.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null && itemResource != 0) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        } else if (view == null) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            text.setPadding(0, 24, 0, 24);
            view = text;
        }
        // A zero text id treats the whole item view as the TextView.
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        text.setText(getItemText(index));
        return view;
    }
}
