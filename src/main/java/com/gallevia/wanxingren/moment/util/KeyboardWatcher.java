/*
 * Detects the soft keyboard by watching one view's height on each global layout. The first
 * non-zero height becomes the full height. Each later change tells the listener whether the view
 * is now shorter than that full height and by how much. The caller must register it on the view's
 * tree observer.
 */
package com.gallevia.wanxingren.moment.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private View view;
    private OnKeyboardChangedListener listener;
    private int currentHeight;
    private int fullHeight;

    private static boolean enabled = true;

    public KeyboardWatcher(View view, OnKeyboardChangedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int height = view.getHeight();

        // A view that is not laid out reports height 0; skipping it keeps 0 free as the "not
        // measured yet" marker in currentHeight.
        if (height == 0) return;

        boolean heightChanged = false;
        if (currentHeight == 0) {
            currentHeight = height;
            fullHeight = height;
        } else if(currentHeight != height) {
            currentHeight = height;
            heightChanged = true;
        }

        if(heightChanged) {
            boolean keyboardShown;
            int keyboardHeight;
            // With a full height of 1920, a new height of 1100 reports the keyboard as shown with
            // 820, and a return to 1920 reports it as hidden with 0. Repeated layouts at the same
            // height report nothing.
            if(fullHeight == height) {
                keyboardShown = false;
                keyboardHeight = 0;
            } else {
                keyboardShown = true;
                keyboardHeight = fullHeight - height;
            }

            if(listener != null) listener.onKeyboardChanged(keyboardShown, keyboardHeight);
        }
    }

    public interface OnKeyboardChangedListener {
        public void onKeyboardChanged(boolean isKeyboardShown, int keyboardHeight);
    }

    public interface OnHasShowListener {
        public void hasShow(boolean isShow);
    }
}
