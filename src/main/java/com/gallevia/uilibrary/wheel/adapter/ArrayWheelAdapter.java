/*
 * Wheel adapter over a fixed array: the item count is the array's length and each item's text is
 * its element's toString().
 */
package com.gallevia.uilibrary.wheel.adapter;

import android.content.Context;

import com.gallevia.uilibrary.wheel.adapters.AbstractWheelTextAdapter;

/**
 * Items shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        // Zero ids make getItem build the plain centred TextView.
        super(context, 0, 0);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
