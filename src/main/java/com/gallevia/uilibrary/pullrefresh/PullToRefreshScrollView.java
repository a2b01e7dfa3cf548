/*
 * A PullToRefreshBase over its own ScrollView: pull down at scroll 0, pull up once the viewport
 * reaches the end of its first child.
 */
package com.gallevia.uilibrary.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ScrollView scroll = getRefreshableView();
        // Example: a 1500 px child in a 600 px view is ready once scrollY reaches 900.
        return scroll.getChildCount() > 0 && scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
    }
}
