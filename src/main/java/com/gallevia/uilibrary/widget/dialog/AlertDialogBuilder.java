/*
 * Builds and shows a modal alert with a title, message and two text buttons, all inflated from one
 * layout. The constructor keeps the context and default display. create inflates the view, caches
 * its child views in fields and sizes the panel, so it must run before any setter, show or hide
 * call, which would otherwise hit null fields. Setters return the builder for chaining, and both
 * button handlers call the caller's listener and then close the dialog.
 */
package com.gallevia.uilibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallevia.uilibrary.R;

/**
 * 提示对话框
 */
public class AlertDialogBuilder {

    private Context context;
    private Dialog dialog;
    private Display display;

    private View container;
    private TextView titleText;
    private TextView messageText;
    private TextView negativeButton;
    private TextView positiveButton;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogBuilder create(int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertView = inflater.inflate(R.layout.dialog_alert, null);

        container = alertView.findViewById(R.id.lLayout_bg);
        titleText = (TextView) alertView.findViewById(R.id.txt_title);
        messageText = (TextView) alertView.findViewById(R.id.txt_msg);
        negativeButton = (TextView) alertView.findViewById(R.id.btn_neg);
        positiveButton = (TextView) alertView.findViewById(R.id.btn_pos);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(alertView);

        // Height is in dp, and 0 picks a default of 150 dp, so create(0) gives the same panel as
        // create(150).
        setHeight(height == 0 ? 150 : height);

        return this;
    }

    /**
     * 高度设置请以dp为单位
     */
    public void setHeight(float height) {
        // Converts dp to pixels and rounds to the nearest pixel: 150 dp at density 2.0 gives 150 *
        // 2 + 0.5 = 300.5, cast to 300 px.
        float density = context.getResources().getDisplayMetrics().density;
        int hei = (int) (height * density + 0.5f);
        // Width is 85% of the display width in pixels, truncated, so a 1080 px wide display gives
        // 918 px.
        int wid = (int) (display.getWidth() * 0.85);
        container.setLayoutParams(new FrameLayout.LayoutParams(wid, hei));
    }

    public AlertDialogBuilder setMessage(Object msg) {
        // An Integer is used as a string resource id. An empty String keeps whatever text the
        // layout had, and any other type, including null, changes nothing.
        if (msg instanceof Integer) {
            messageText.setText(((int) msg));
        } else if (msg instanceof String) {
            String message = msg.toString();
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message);
            }
        }

        return this;
    }

    public AlertDialogBuilder setPositiveButton(Object btn, final View.OnClickListener listener) {
        if (btn instanceof String){
            if (!TextUtils.isEmpty(btn.toString())) {
                positiveButton.setText(btn.toString());
            }
        } else if (btn instanceof Integer){
            positiveButton.setText(((int) btn));
        }

        // Each call replaces the earlier listener, and a null listener still makes the button
        // close the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Goes through dismiss(), which does nothing when the dialog is not showing.
                dismiss();
            }
        });

        return this;
    }

    public AlertDialogBuilder setNegativeButton(Object btn, final View.OnClickListener listener) {
        if (btn instanceof Integer) {
            negativeButton.setText(((int) btn));
        } else if (btn instanceof String) {
            String button = btn.toString();
            if (!TextUtils.isEmpty(button)) {
                negativeButton.setText(button);
            }
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Closes the dialog directly, without the isShowing check that dismiss() makes.
                dialog.dismiss();
            }
        });

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // The null check lets this be called before create, and the showing check skips a dialog
        // that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
    }

}
