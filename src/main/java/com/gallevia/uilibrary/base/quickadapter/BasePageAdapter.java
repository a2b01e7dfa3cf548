/*
 * Quick adapter built with a layout but no initial list, so data stays null until setData.
 */
package com.gallevia.uilibrary.base.quickadapter;

import android.content.Context;

public abstract class BasePageAdapter<T> extends BaseQuickAdapter<BaseViewHolder>{

    protected BasePageAdapter(Context context, int layoutId) {
        super(context, layoutId, null);
    }
}
