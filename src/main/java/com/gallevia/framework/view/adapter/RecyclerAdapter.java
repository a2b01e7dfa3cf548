/*
 * Abstract RecyclerView adapter base whose holder type must extend RecycleHolder.
 */
package com.gallevia.framework.view.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerAdapter<T extends RecycleHolder, O> extends RecyclerView.Adapter<T> {
}
