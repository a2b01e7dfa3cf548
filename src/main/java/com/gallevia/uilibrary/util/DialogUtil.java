package com.gallevia.uilibrary.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevia.uilibrary.widget.dialog.AlertDialogBuilder;

/**
 * Prompt dialogs over AlertDialogBuilder, and list set-up.
 */
public class DialogUtil {

    public enum LayoutType {RECYCLE_GV}

    /**
     * Called with the message when the positive button is pressed.
     */
    public interface DialogListener {
        void onConfirm(Object msg);
    }

    /**
     * Called with the message resource id when the positive button is pressed.
     */
    public interface DialogCallback {
        void onDialogResult(Object msg);
    }

    /**
     * A notice whose shown buttons (negative, positive) both read btnRes.
     */
    public static void showDialog(Context context, int msgRes, int btnRes, boolean negative, boolean positive) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context).create(0).setMessage(msgRes)
                .setNegativeButton(btnRes, null).setPositiveButton(btnRes, null);
        if (!negative) builder.hideNegativeButton();
        if (!positive) builder.hidePositiveButton();
        builder.show();
    }

    public static void showDialog(Context context, int heightDp, final Object msg, final DialogListener listener, String neg, String pos) {
        new AlertDialogBuilder(context).create(heightDp).setMessage(msg).setNegativeButton(neg, null)
                .setPositiveButton(pos, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirm(msg);
                    }
                }).show();
    }

    public static void showDialog(Context context, final int msgRes, final DialogCallback callback, String neg, String pos) {
        new AlertDialogBuilder(context).create(0).setMessage(msgRes).setNegativeButton(neg, null)
                .setPositiveButton(pos, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDialogResult(msgRes);
                    }
                }).show();
    }

    /** No loading dialog is ever shown, so there is nothing to dismiss. */
    public static void dismissLoading() {
    }

    public static void initRecyclerView(Context context, RecyclerView view, LayoutType type, int span) {
        view.setLayoutManager(new GridLayoutManager(context, span));
    }
}
