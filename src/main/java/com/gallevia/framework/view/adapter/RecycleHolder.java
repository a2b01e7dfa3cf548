package com.gallevia.framework.view.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Bound for RecyclerAdapter's holder type. The no-argument constructor passes a null item view to
 * the superclass.
 */
public class RecycleHolder extends RecyclerView.ViewHolder {

    protected RecycleHolder() {
        super(null);
    }
}
