/*
 * Pages a list of image URLs as full-size ImageViews in a ViewPager, loading each one through
 * Glide after passing it to ArticleUrlUtils.buildArticleUrl. setImages rebuilds the view list and
 * notifies the pager. When it rebuilds, it reuses ImageViews from the previous list by position.
 * The pager then adds and removes those same ImageView objects as its pages. The click listener is
 * attached while the views are built, so it must be set before setImages to reach them.
 */
package com.gallevia.framework.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallevia.framework.date.ArticleUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示详细图片
 */

public class ViewPagerAdapter extends PagerAdapter {

    private List<ImageView> images;
    private Context context;
    private View.OnClickListener clickListener;

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置图片点击监听
     *
     * @param listener 点击监听
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置图片
     *
     * @param data 数据
     */
    public void setImages(List<String> data) {
        // createImageViews reads the old images list to reuse its views, so it must run before
        // this assignment replaces that list.
        images = createImageViews(data);
        notifyDataSetChanged();
    }

    @NonNull
    private List<ImageView> createImageViews(List<String> data) {
        List<ImageView> list = new ArrayList<>();
        if (data != null
                && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                String url = data.get(i);
                ImageView imageView;
                // Reuse goes by index: with 3 old views and 5 URLs, positions 0 to 2 reuse and
                // clear the old views and positions 3 and 4 get new ones; with fewer URLs than old
                // views, the surplus old views are dropped.
                if (images != null
                        && images.size() > 0) {
                    if (i < images.size()) {
                        imageView = images.get(i);
                        // 清空图片
                        imageView.setImageBitmap(null);
                    } else {
                        imageView = createImageView();
                    }
                } else {
                    imageView = createImageView();
                }
                imageView.setOnClickListener(clickListener);
                Glide.with(context).load(ArticleUrlUtils.buildArticleUrl(url)).into(imageView);
                list.add(imageView);
            }
        }
        return list;
    }

    @NonNull
    private ImageView createImageView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public int getCount() {
        return images != null
                ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The ImageView itself serves as the page key, which matches the identity check in
        // isViewFromObject.
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
