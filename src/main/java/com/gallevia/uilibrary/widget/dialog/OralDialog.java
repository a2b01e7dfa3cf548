/*
 * Dialog base that shows a given layout pinned to the bottom of the window at full width, and
 * nests the two index-callback interfaces its subclasses use.
 */
package com.gallevia.uilibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.gallevia.uilibrary.R;

/**
 * Full-width dialog at the bottom of the screen.
 */
public class OralDialog extends Dialog {

    public interface OnOptionClickListener {
        void onOptionClick(int index);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public OralDialog(Context context, int layout) {
        super(context, R.style.AlertDialogStyle);
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        // Dismisses only while showing, so calling it twice is harmless.
        if (isShowing()) dismiss();
    }
}
