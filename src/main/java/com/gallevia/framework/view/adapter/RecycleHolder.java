package com.gallevia.framework.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Bound for RecyclerAdapter's holder type, over the item view that a subclass passes.
 */
public class RecycleHolder extends RecyclerView.ViewHolder {

    protected RecycleHolder(View itemView) {
        super(itemView);
    }
}
