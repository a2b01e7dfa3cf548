/*
 * Wraps Glide: init keeps the Glide instance for the context, and clearMemory, which needs init to
 * have run first, empties Glide's memory cache.
 */
package com.gallevia.framework.core.impl;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.gallevia.framework.core.ImageLoader;

public class ImageLoaderImpl implements ImageLoader {
    private Glide glide;

    @Override
    public void init(Context context) {
        glide = Glide.get(context);
    }

    @Override
    public void clearMemory() {
        glide.clearMemory();
    }
}
