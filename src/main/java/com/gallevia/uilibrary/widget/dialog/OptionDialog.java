/*
 * Bottom sheet built on OralDialog that lists labelled rows in a LinearLayout and routes clicks to
 * one of two listener types. Each option row and the cancel row get a handler that first dismisses
 * the sheet and then reports that row's index.
 */
package com.gallevia.uilibrary.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.uilibrary.R;

/**
 * Bottom action sheet: one row per label (index 0, 1, ...) and a cancel row, reported as 2. Any
 * click closes the sheet, then reports the index.
 */
public class OptionDialog extends OralDialog {
    private static final int CANCEL = 2;
    private final OnOptionClickListener optionListener;
    private final OnItemClickListener itemListener;
    private final LinearLayout options;

    public OptionDialog(Context context, OnOptionClickListener listener) {
        this(context, listener, null);
    }

    public OptionDialog(Context context, OnItemClickListener listener) {
        this(context, null, listener);
    }

    /**
     * Each public constructor passes null for the other listener; bind uses the option listener
     * when set, else the item listener.
     */
    private OptionDialog(Context context, OnOptionClickListener optionListener, OnItemClickListener itemListener) {
        super(context, R.layout.dialog_option);
        this.optionListener = optionListener;
        this.itemListener = itemListener;
        options = (LinearLayout) findViewById(R.id.options);
        bind(findViewById(R.id.cancel), CANCEL);
    }

    /**
     * Replaces the option rows, also while the sheet shows.
     */
    public void invalidate(String[] labels) {
        // Old rows are dropped first, so calling again replaces the list rather than appending to
        // it.
        options.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            // Rows are inflated with the container as parent but not attached, then added once
            // their text and click handler are set.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_option, options, false);
            row.setText(labels[i]);
            bind(row, i);
            options.addView(row);
        }
    }

    private void bind(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (optionListener != null) optionListener.onOptionClick(index);
                else itemListener.onItemClick(index);
            }
        });
    }
}
