/*
 * Base for fragments that show titled child fragments in a ViewPager under a PagerSlidingTabStrip.
 * A subclass first calls initTabs with its root view, which styles the strip and finds both views.
 * It then calls setupPages, which needs both views to be set.
 */
package com.gallevia.framework.view.fragment;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.gallevia.framework.R;
import com.gallevia.uilibrary.scroller.PagerSlidingTabStrip;
import com.gallevia.uilibrary.scroller.ScrollPagerAdapter;

import java.util.List;

/**
 * 想要使用请继承此类
 */

public abstract class ScrollPagerFragment extends BaseFragment {

    private ScrollPagerAdapter pagerAdapter;
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    // 设置适配器
    protected void setupPages(List<String> titles, List<Fragment> fragments) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new ScrollPagerAdapter(getChildFragmentManager(), titles, fragments);
        // A limit equal to the page count keeps every page alive once it has been created, for
        // example four pages with a limit of 4.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    protected void initTabs(View rootView) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.psts_tabs);
        // Converts 3dp to pixels, for example 6px at density 2.
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tabStrip.setIndicatorColorResource(R.color.psts_background_tab_pressed);

        tabStrip.setBackgroundResource(android.R.color.white);
        tabStrip.setTabBackground(0);
        tabStrip.setDividerColor(0);
        tabStrip.setTabSelectTextColorResource(R.color.psts_background_tab_pressed);
        // The unselected size is passed in pixels, while the selected size is passed as a resource
        // id.
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_16));
        tabStrip.setTabSelectTextSizeResource(R.dimen.text_20);
        tabStrip.setTypeface(Typeface.DEFAULT, 0);
        tabStrip.setShouldExpand(false);

        viewPager = (ViewPager) rootView.findViewById(R.id.psts_pagers);
    }
}
