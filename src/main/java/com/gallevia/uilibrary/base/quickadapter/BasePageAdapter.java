package com.gallevia.uilibrary.base.quickadapter;

/**
 * T is not passed on; items of the base adapter are typed as BaseViewHolder.
 */
public abstract class BasePageAdapter<T> extends BaseQuickAdapter<BaseViewHolder>{

    protected BasePageAdapter() {
        super(null, 0, null);
    }
}
