/*
 * Builds one TextView tab per ViewPager page inside a horizontally scrolling row and keeps it in
 * step with the pager through a page change listener. Page scrolling moves the indicator and
 * redraws; page selection restyles the tabs and scrolls the chosen one toward the centre; a tab
 * click selects its page. updateTabs reapplies all layout and text styling, so each styling setter
 * calls it, while colour and height setters only redraw. onDraw paints the underline, the sliding
 * indicator and the dividers.
 */
package com.gallevia.uilibrary.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One text tab per page of a ViewPager, an indicator under the selected tab, an underline and
 * dividers. The selected tab has its own text colour and size. Sizes are in pixels.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Index of the tab styled as selected; set on page selection, not by scrolling.
     */
    private int selected;
    /**
     * The page scrolled from, and how far towards the next one (0..1): where the indicator is.
     */
    private int scrollPosition;
    private float offset;
    private int indicatorHeight, underlineHeight, tabPadding, textSize, selectTextSize;
    private int indicatorColor = 0xFF666666, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
    private int textColor = 0xFF666666, selectTextColor = 0xFF666666, tabBackground;
    private Typeface typeface;
    private int typefaceStyle;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip width, which the weights used
        // by shouldExpand need in order to share space.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns it on so the indicator and lines get
        // painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (2 * density);
        tabPadding = (int) (24 * density);
        textSize = selectTextSize = (int) (12 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                updateTabs();
                View tab = tabs.getChildAt(position);
                // Centres the selected tab: with a 400 px strip and a 100 px tab at left 700, this
                // scrolls to 700 - 150 = 550, and the scroll view clamps that to its range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        // Tabs are rebuilt from the adapter's count and titles at this moment; a later change to
        // the adapter does not add or remove tabs.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so that each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab);
        }
        // Starts the styling and the indicator at the pager's current page, before any scroll
        // callback arrives.
        selected = scrollPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // Expanded tabs get zero width and weight 1, so they share the strip width equally;
            // otherwise each wraps its text plus padding.
            tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setBackgroundResource(tabBackground);
            tab.setTypeface(typeface, typefaceStyle);
            tab.setTextColor(i == selected ? selectTextColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == selected ? selectTextSize : textSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabs.getChildCount();
        if (count == 0) return;
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which may be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
        View tab = tabs.getChildAt(scrollPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // Between pages both indicator edges interpolate: at offset 0.25 from a tab spanning
        // 0..100 toward one spanning 100..300, the indicator spans 25..150.
        if (offset > 0 && scrollPosition < count - 1) {
            View next = tabs.getChildAt(scrollPosition + 1);
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        // One 1 px divider at the right edge of each tab except the last, covering the middle half
        // of the height.
        for (int i = 0; i < count - 1; i++) {
            float x = tabs.getChildAt(i).getRight();
            canvas.drawRect(x, height / 4f, x + 1, height * 3 / 4f, paint);
        }
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorColorResource(int colorRes) {
        // Resolves the resource to a colour value at call time; later changes to the resource are
        // not picked up.
        indicatorColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /**
     * With 0 as resId, setBackgroundResource clears the tab background.
     */
    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabs();
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
        updateTabs();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabs();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        typefaceStyle = style;
        updateTabs();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabs();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    public void setTabSelectTextSize(int px) {
        selectTextSize = px;
        updateTabs();
    }

    /**
     * Resolves the dimension to whole pixels, then applies it like setTabSelectTextSize.
     */
    public void setTabSelectTextSizeResource(int dimenRes) {
        setTabSelectTextSize(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setTabSelectTextColor(int color) {
        selectTextColor = color;
        updateTabs();
    }

    public void setTabSelectTextColorResource(int colorRes) {
        setTabSelectTextColor(getResources().getColor(colorRes));
    }
}
