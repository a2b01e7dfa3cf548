package com.gallevia.uilibrary.wheel.adapter;

import android.content.Context;

import com.gallevia.uilibrary.wheel.adapters.AbstractWheelTextAdapter;

/**
 * Numbers min..max, item i showing String.format(format, (min + i) * multiplier).
 */
public class WheelAdapter extends AbstractWheelTextAdapter {
    private final int min, max, multiplier;
    private final String format;

    /**
     * params: {Integer min, Integer max, String format, [Integer initial index], [Integer multiplier]}.
     */
    public WheelAdapter(Context context, Object[] params) {
        this(context, (Integer) params[0], (Integer) params[1], (String) params[2], params.length > 4 ? (Integer) params[4] : 1);
    }

    public WheelAdapter(Context context, int min, int max, String format) {
        this(context, min, max, format, 1);
    }

    public WheelAdapter(Context context, int min, int max, String format, int multiplier) {
        super(context, 0, 0);
        this.min = min;
        this.max = max;
        this.format = format;
        this.multiplier = multiplier;
    }

    /**
     * "" for an index out of range.
     */
    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemCount() ? String.format(format, (min + index) * multiplier) : "";
    }

    @Override
    public int getItemCount() {
        return Math.max(0, max - min + 1);
    }
}
