/*
 * Contract for a banner carousel: bind it to a view, give it items, and restart its automatic
 * scrolling.
 */
package com.gallevia.framework.core;

import android.view.View;

import com.gallevia.framework.datatype.model.BannerItem;

import java.util.List;

public interface Banner {
    void bind(View view, int position);

    void setBanners(List<BannerItem> banners);

    void restartAutoScroll();
}
