/*
 * Keeps the activity's content view only as tall as the visible window, so that the keyboard does
 * not cover input fields. On every global layout it measures the visible display frame. When more
 * than a quarter of the root height is hidden, it treats the keyboard as shown and sets the
 * content height to the visible height plus offset; otherwise it restores the full height. attach
 * needs the content view to be set already.
 */
package com.gallevia.uilibrary.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 键盘弹出时调整内容区域的高度，使输入框不被遮挡
public class SoftKeyboardAdjuster {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;
    private int offset;

    private SoftKeyboardAdjuster(Activity activity, int offset) {
        this.offset = offset;
        // This takes child 0 of the content frame, which exists only after setContentView. Its
        // layout params are cast to FrameLayout.LayoutParams because that frame is its parent.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // 可见高度变化时才重新设置布局
        if (visibleHeight != lastVisibleHeight) {
            int fullHeight = contentView.getRootView().getHeight();
            // For example, with a root height of 2000 and a visible height of 1200, the hidden 800
            // is more than 500, so the height becomes 1200 plus offset.
            int notVisibleHeight = fullHeight - visibleHeight;

            // 不可见高度超过整个高度的4分之一，则可以认为键盘显示着，此时重新设置布局
            if (notVisibleHeight > (fullHeight / 4)) {
                // +offset 用于显示键盘逻辑的调整
                contentParams.height = fullHeight - notVisibleHeight + offset;
            } else {
                // 不可见区域小于屏幕的1/4时，可看作键盘隐藏了，布局还原为全屏
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            // requestLayout triggers another global layout. Remembering the height makes that pass
            // a no-op instead of setting the layout again.
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // The visible frame leaves out system bars and the keyboard area.
        return rect.bottom - rect.top;
    }

    public static void attach(Activity activity, int offset) {
        // The instance is not stored anywhere; it stays reachable through the layout listener it
        // registered.
        new SoftKeyboardAdjuster(activity, offset);
    }
}
