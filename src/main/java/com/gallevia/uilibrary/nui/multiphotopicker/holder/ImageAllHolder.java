/*
 * A view holder subclass whose protected constructor hands BaseViewHolder a null item view.
 */
package com.gallevia.uilibrary.nui.multiphotopicker.holder;

import com.gallevia.uilibrary.base.quickadapter.BaseViewHolder;

/**
 * description： 全部的
 */
public class ImageAllHolder extends BaseViewHolder {

    protected ImageAllHolder() {
        super(null);
    }
}
