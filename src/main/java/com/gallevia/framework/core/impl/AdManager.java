/*
 * Drives an auto-scrolling image carousel inside a given view. bind must run first: it finds the
 * pager, the dot row and the description text, and keeps the context that setBanners needs.
 * setBanners builds one dot per item and, when the list is not empty, calls loadBanners to create
 * the image pages and schedule the first scroll message. From then on the handler moves the pager
 * every 4 seconds. Each page selection reschedules the next scroll and moves the highlighted dot
 * and the description along.
 */
package com.gallevia.framework.core.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.gallevia.framework.R;
import com.gallevia.framework.date.PhoneValidator;
import com.gallevia.framework.datatype.model.BannerItem;
import com.gallevia.uilibrary.base.PageViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdManager implements Handler.Callback, ViewPager.OnPageChangeListener, com.gallevia.framework.core.Banner {
    private List<BannerItem> banners;
    private PageViewAdapter adapter;
    private ViewPager viewPager;
    private TextView descView;
    private LinearLayout dotLayout;
    private Context context;
    private View rootView;
    /**
     * The only message code the handler acts on; pending scrolls are cancelled by removing
     * messages with this code.
     */
    private final int scrollMessage = 101;
    private final long scrollIntervalMs = 4 * 1000;
    /**
     * The handler is built without a looper argument, so it uses the looper of the thread that
     * constructs AdManager. Its messages change views, so construction belongs on the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case scrollMessage:
                    // With no banners, or once the pager has left its window, the message is
                    // dropped and not posted again, so scrolling stops until banners are set again.
                    if (AdManager.this.banners == null || AdManager.this.banners.size() <= 0 || !AdManager.this.viewPager.isAttachedToWindow()) {
                        return;
                    }

                    int index = AdManager.this.viewPager.getCurrentItem();
                    int size = AdManager.this.banners.size();

                    int nextIndex;
                    // Wraps to the first page after the last one: with 3 banners, index 2 goes to
                    // 0.
                    if (index + 1 < size) {
                        nextIndex = index + 1;
                    } else {
                        nextIndex = 0;
                    }
                    // The animated change triggers onPageSelected, which schedules the next scroll
                    // message.
                    AdManager.this.viewPager.setCurrentItem(nextIndex, true);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void bind(View view, int position) {
        initViews(view);
        context = view.getContext();
    }

    private void initViews(View view) {
        this.rootView = view;
        dotLayout = (LinearLayout) view.findViewById(R.id.dot_linear);
        viewPager = (ViewPager) view.findViewById(R.id.autoScrollViewPager);
        descView = (TextView) view.findViewById(R.id.desc);
        adapter = new PageViewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void updateDots(int currentPosition) {
        int len = dotLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            if (i == currentPosition) {
                dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_current);
            } else {
                dotLayout.getChildAt(i).setBackgroundResource(R.drawable.img_hover_other);
            }
        }
        // position indexes banners directly, so this relies on the pager holding one page per
        // banner, in the same order, as loadBanners builds them.
        descView.setText(banners.get(currentPosition).description);
    }

    @Override
    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;

        // Old dots and a fresh adapter replace the previous set, so calling setBanners again
        // rebuilds the carousel from the new list.
        this.dotLayout.removeAllViews();

        adapter = new PageViewAdapter();
        viewPager.setAdapter(adapter);

        LinearLayout.LayoutParams wl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves an 8 pixel left margin before each dot; LayoutParams margins are in pixels, not
        // dp.
        wl.setMargins(8, 0, 0, 0);

        for (int i = 0; i < banners.size(); i++) {
            ImageView v = new ImageView(context);
            v.setLayoutParams(wl);
            v.setBackgroundResource(R.drawable.img_hover_other);
            this.dotLayout.addView(v);
        }

        // An empty list hides the whole banner view and skips loadBanners, which reads the first
        // dot and so needs at least one.
        if (this.banners.size() == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            loadBanners();
        }
    }

    private void loadBanners() {
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            ImageView v = new ImageView(context);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            BannerItem banner = banners.get(i);
            Glide.with(context).load(banner.imageUrl).into(v);
            views.add(v);
            final String link = banner.linkUrl;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item without a link does nothing on click. With a link, the web page
                    // route opens with that link, and the pending auto-scroll is cancelled so the
                    // pager stops moving.
                    if (!PhoneValidator.isEmpty(link)) {
                        ARouter.getInstance()
                                .build("/activity/web")
                                .withString("intent_url", link)
                                .navigation();
                        AdManager.this.handler.removeMessages(scrollMessage);
                    }
                }
            });
        }

        // The pager starts on page 0 without a page-selection callback, so the first dot is marked
        // current here directly.
        this.dotLayout.getChildAt(0).setBackgroundResource(R.drawable.img_hover_current);

        // Pages reach the adapter in a posted task that runs after the current work on the
        // handler's thread finishes, not during setBanners itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setPages(views);
            }
        });

        // The first automatic scroll comes 4000 ms after loading; later ones are scheduled through
        // onPageSelected.
        handler.sendEmptyMessageDelayed(scrollMessage, scrollIntervalMs);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        restartAutoScroll();
        updateDots(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void restartAutoScroll() {
        // A pending scroll is cancelled and the next one scheduled. This runs on every page
        // selection, so each selection, by hand or automatic, restarts the 4 second wait.
        handler.removeMessages(scrollMessage);
        handler.sendEmptyMessageDelayed(scrollMessage, scrollIntervalMs);
    }
}
