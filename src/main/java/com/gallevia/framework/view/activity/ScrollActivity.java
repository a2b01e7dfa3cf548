/*
 * Base for tabbed screens, with a styled tab strip over a ViewPager of fragments. Subclasses call
 * initPager first to style the strip and find the pager, then initData to bind the titles and
 * fragments. initData relies on both views found by initPager.
 */
package com.gallevia.framework.view.activity;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.gallevia.framework.R;
import com.gallevia.uilibrary.scroller.PagerSlidingTabStrip;
import com.gallevia.uilibrary.scroller.ScrollPagerAdapter;

import java.util.List;

public class ScrollActivity extends BaseActivity {
    protected ViewPager mPager;
    protected PagerSlidingTabStrip mPagerTab;
    private ScrollPagerAdapter pagerAdapter;

    protected void initPager(){
        DisplayMetrics dm = getResources().getDisplayMetrics();

        mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
        // The indicator height is 3dp converted to pixels for the current screen density.
        mPagerTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,dm));
        mPagerTab.setIndicatorColorResource(R.color.psts_background_tab_pressed);
        mPagerTab.setBackgroundResource(android.R.color.white);
        mPagerTab.setTabBackground(0);
        mPagerTab.setDividerColor(0);
        mPagerTab.setTabSelectTextColorResource(R.color.psts_background_tab_pressed);
        // The unselected text size is given in pixels from a dimension, and the selected size by
        // resource.
        mPagerTab.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_16));
        mPagerTab.setTabSelectTextSizeResource(R.dimen.text_20);
        mPagerTab.setTypeface(Typeface.DEFAULT, 0);
        mPagerTab.setShouldExpand(true);
        mPager = (ViewPager) findViewById(R.id.psts_pagers);
    }


    protected void initData(List<String> titles, List<Fragment> fragments) {
        pagerAdapter = new ScrollPagerAdapter(getSupportFragmentManager(),titles,fragments);
        // An off-screen limit equal to the page count keeps every fragment alive while swiping.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.setAdapter(pagerAdapter);
        // The strip is linked only after the adapter is set, so it can read the tab titles.
        mPagerTab.setViewPager(mPager);
    }

}
