/*
 * A full-screen, focusable PopupWindow base that keeps the context and content view for subclasses
 * and is dismissed by touches outside its content.
 */
package com.gallevia.framework.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow implements View.OnClickListener{

    protected Context context;

    protected View mRootView = null;


    public BasePopupWindow(Context context, View view) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.mRootView = view;

        this.setOutsideTouchable(true);
        // An empty drawable is set because outside touches only dismiss a PopupWindow that has a
        // background.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
    }


    /**
     * Does nothing here, so clicks have no effect until a subclass overrides it.
     */
    @Override
    public void onClick(View view) {

    }
}
