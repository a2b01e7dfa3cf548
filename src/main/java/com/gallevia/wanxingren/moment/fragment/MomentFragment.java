/*
 * Shows the moment screen as a pager of two MomentRecoFragment lists, with followed articles at
 * index 0 and recommended at index 1, and opens on the recommended one. A list loads the first
 * time its tab is shown while it is empty. The selected index is kept in currentPage so that login
 * and logout refresh the right list. New followed posts reach the first list only while it is
 * visible, either directly or after a rocket animation crosses the parent.
 */
package com.gallevia.wanxingren.moment.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.view.fragment.ScrollPagerFragment;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.moment.response.MomentResponse;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/fragment/moment")
public class MomentFragment extends ScrollPagerFragment {
    /**
     * Kept as fields so the page listener, the rocket callback and the login handlers reach the
     * same instances that were handed to the pager.
     */
    private MomentRecoFragment followFragment;
    private MomentRecoFragment recommendFragment;
    private AnimationDrawable rocketAnimation;
    private FrameLayout rocketLayout;
    private ImageView rocketImage;

    /**
     * Index last reported by onPageSelected; it stays 0 until the pager reports a selection.
     */
    private int currentPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_moment, null);

        rocketImage = (ImageView) contentView.findViewById(R.id.rocket_iv);
        rocketLayout = (FrameLayout) contentView.findViewById(R.id.rocket_layout);

        rocketImage.setImageResource(R.drawable.anim_rocket);
        rocketAnimation = (AnimationDrawable) rocketImage.getDrawable();
        rocketAnimation.setOneShot(false);

        contentView.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/activity/search").navigation();
            }
        });

        initTabs(contentView);

        tabStrip.setUnderlineHeight(1);
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dp2px(17.5F));

        setupPages();

        return contentView;
    }

    /**
     * Both lists are the same class and differ only in the "url" argument each reads as its
     * endpoint. Titles and fragments are added in matching order, which fixes index 0 as the
     * followed list and index 1 as the recommended one; every index check below depends on this
     * order.
     */
    public void setupPages() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        followFragment = new MomentRecoFragment();
        Bundle followBundle = new Bundle();
        followBundle.putString("url", "v1/articles/followed");
        followFragment.setArguments(followBundle);

        recommendFragment = new MomentRecoFragment();
        Bundle recommendBundle = new Bundle();
        recommendBundle.putString("url", "v1/articles/recommended");
        recommendFragment.setArguments(recommendBundle);

        fragments.add(followFragment);
        fragments.add(recommendFragment);

        titles.add("关注");
        titles.add("推荐");

        tabStrip.setShouldExpand(false);
        tabStrip.setVisibility(View.VISIBLE);

        setupPages(titles, fragments);

        // Registered before setCurrentItem(1), so the switch to the recommended tab can reach it
        // like any other selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A list loads only when its tab is shown and the list is still empty; loadIfEmpty
                // skips a list whose presenter is not built yet.
                if(position == 0) {
                    followFragment.loadIfEmpty();
                } else if(position == 1){
                    recommendFragment.loadIfEmpty();
                }

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(1);
    }

    public void onNewPosts(final MomentResponse.PostsResponse response) {
        // Acts only while the followed tab shows; otherwise these posts are not kept.
        if(viewPager.getCurrentItem() == 0) {
            playRocketAnimation(response);
        }
    }

    public void playRocketAnimation(final MomentResponse.PostsResponse response) {
        rocketLayout.setVisibility(View.VISIBLE);
        rocketAnimation.start();

        // Moves the image horizontally from 0.2 of the parent's width left of its start to a full
        // parent width right of it, with no vertical movement.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.2f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(3000);
        animation.setRepeatCount(0);
        rocketImage.startAnimation(animation);

        // 延迟2980毫秒后隐藏火箭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs 20 ms before the 3000 ms translation ends, and only then do the held
                // posts join the followed list.
                rocketLayout.setVisibility(View.GONE);
                followFragment.addPosts(response);
            }
        }, 2980);
    }

    /**
     * Works like onNewPosts without the animation, and is likewise ignored when the followed tab
     * is not showing.
     */
    public void updateFollowedPosts(final MomentResponse.PostsResponse response) {
        if(viewPager.getCurrentItem() == 0) {
            followFragment.addPosts(response);
        }
    }

    /**
     * Login refreshes whichever list is current, while logout refreshes only the recommended list;
     * both depend on currentPage matching the pager index.
     */
    public void onLogin() {
        if(currentPage == 0) {
            followFragment.refresh();
        } else if(currentPage == 1) {
            recommendFragment.refresh();
        }
    }

    public void onLogout() {
        if(currentPage == 1) {
            recommendFragment.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackPageStart(context, "动态");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.trackPageEnd(context, "动态");
    }
}
