/*
 * Contract for preparing the image loader and freeing its memory cache.
 */
package com.gallevia.framework.core;

import android.content.Context;

public interface ImageLoader {
    void init(Context context);
    void clearMemory();
}
