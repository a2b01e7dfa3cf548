/*
 * Pager adapter that shows a caller-supplied list of ready-made views as pages. instantiateItem
 * adds the view at a position to the container and returns that same view as the page key,
 * isViewFromObject matches by identity, and destroyItem removes the view again. setPages swaps in
 * a new list and notifies the pager.
 */
package com.gallevia.uilibrary.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PageViewAdapter extends PagerAdapter {
    private List<View> pages = new ArrayList<>();

    public void setPages(List<View> pages){
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After setPages the pager drops every shown page and asks for the new list's pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
