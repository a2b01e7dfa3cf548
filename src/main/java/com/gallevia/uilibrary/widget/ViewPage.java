/*
 * A ViewPager subclass that adds only its XML-inflation constructor and keeps all paging behaviour
 * unchanged.
 */
package com.gallevia.uilibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The post pictures pager.
 */
public class ViewPage extends ViewPager {

    public ViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
