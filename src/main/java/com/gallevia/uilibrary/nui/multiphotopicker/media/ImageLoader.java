/*
 * Shares one loader that shows a picture through Glide, with a thumbnail request that is shown
 * until the full picture arrives.
 */
package com.gallevia.uilibrary.nui.multiphotopicker.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads device pictures into image views through Glide.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    /**
     * The context argument is not used; every caller gets the same eagerly created instance.
     */
    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    /**
     * Shows thumbPath while path loads, at widthPx x heightPx.
     */
    public void display(ImageView view, String thumbPath, String path, boolean centerCrop, int widthPx, int heightPx) {
        // The size override and optional center crop apply to the main request only; the thumbnail
        // request is sent without these options.
        RequestOptions options = RequestOptions.overrideOf(widthPx, heightPx);
        Glide.with(view.getContext()).load(path)
                .thumbnail(Glide.with(view.getContext()).load(thumbPath))
                .apply(centerCrop ? options.centerCrop() : options)
                .into(view);
    }
}
