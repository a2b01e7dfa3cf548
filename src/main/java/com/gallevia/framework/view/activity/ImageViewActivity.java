/*
 * Shows a swipeable full-screen pager of images, one ImageDetailFragment per path. By default the
 * paths come from the "key_intent_urls" extra, and a "current of total" indicator follows the
 * page. With "key_intent_action" set to 1 it becomes a picker preview. The item and chosen lists
 * arrive as serialized extras, and the number view toggles selection of the current image, giving
 * each chosen image an order number. This is limited by a remaining-slot count. launchBack,
 * actionAdd and launchForward each hand the state back with RESULT_OK and finish.
 */
package com.gallevia.framework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gallevia.framework.R;
import com.gallevia.framework.date.StatusBarUtil;
import com.gallevia.framework.view.fragment.ImageDetailFragment;
import com.gallevia.uilibrary.nui.multiphotopicker.model.ImageItem;
import com.gallevia.uilibrary.senab.photoview.HackyViewPager;
import com.gallevia.uilibrary.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity {

    private HackyViewPager mPager;
    private int mCurrentIndex;
    private String[] urls;
    private TextView indicator;

    private int mCanAddCount;
    private List<ImageItem> mItemList = new ArrayList<>();
    private List<ImageItem> mChosenList = new ArrayList<>();
    private TextView mAddView;
    private TextView mNumView;
    private ImagePagerAdapter mAdapter;
    private int mImgAction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar setup runs before super.onCreate so that the base class sees the flag when it
        // initialises.
        setInitStatusBar(false);
        StatusBarUtil.setStatusBarMode(this,0,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sen_image_pager);

        // All three extras have defaults: page 0, no urls (the adapter then has 0 pages), and
        // action 0, which is plain viewing.
        mCurrentIndex = getIntent().getIntExtra("key_intent_position", 0);
        urls = getIntent().getStringArrayExtra("key_intent_urls");
        mImgAction = getIntent().getIntExtra("key_intent_action", 0);



        // A saved page from onSaveInstanceState takes priority over the requested start position
        // after recreation.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("STATE_POSITION");
        }

        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The indicator starts as page 1 of the adapter count, and onPageSelected rewrites it
        // whenever the page changes.
        CharSequence text = getString(R.string.sen_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);

        // Update the text when the page changes
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                CharSequence text = getString(R.string.sen_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);

                // The number view and item list exist only in picker mode, so the badge is
                // refreshed only for action 1.
                if(mImgAction == 1) {
                    setViewNum(mCurrentIndex);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        if(mImgAction == 1) {
            findViewById(R.id.add).setVisibility(View.VISIBLE);
            mItemList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
            mChosenList = (List<ImageItem>) getIntent().getSerializableExtra("image_chosen_list");
            // In picker mode the pages are rebuilt from each item's path, so page i always matches
            // mItemList index i.
            urls = new String[mItemList.size()];

            for (int i = 0, size = mItemList.size(); i < size; i++) {
                urls[i] = mItemList.get(i).path;
            }
            mAdapter.setUrls(urls);

            mCanAddCount = getIntent().getIntExtra("can_add_image_size", 0);
            mAddView = (TextView) findViewById(R.id.add);
            mNumView = (TextView) findViewById(R.id.num);

            // The add label shows the chosen count in parentheses once at least one image is
            // chosen.
            mAddView.setText(mChosenList.size() == 0 ? "添加" : "添加(" + mChosenList.size() + ")");

            mNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ImageItem image = mItemList.get(mCurrentIndex);
                    // Deselecting frees one slot, clears the number and puts the item back at the
                    // current index.
                    if (image.selected) {
                        mCanAddCount++;
                        mChosenList.remove(image);
                        mItemList.remove(image);
                        image.selected = false;
                        int selectedNumber = image.selectedNumber;
                        image.selectedNumber = 0;
                        mItemList.add(mCurrentIndex, image);

                        // Later-numbered choices close the gap. For example, with choices numbered
                        // 1, 2 and 3, removing number 2 turns 3 into 2, and that item is re-placed
                        // at its own position in the item list.
                        for (int i = 0, size = mChosenList.size(); i < size; i++) {
                            ImageItem item = mChosenList.get(i);
                            if (item.selectedNumber > selectedNumber) {
                                mItemList.remove(item);
                                item.selectedNumber--;
                                mItemList.add(item.position, item);
                            }
                        }

                    } else {

                        // With no slots left, a dialog is shown and nothing changes.
                        if (showForbidDialog()) return;

                        mCanAddCount--;
                        mItemList.remove(image);
                        image.selected = true;
                        // The new choice is numbered after those already chosen. With two chosen
                        // it gets 3.
                        image.selectedNumber = mChosenList.size() + 1;
                        mChosenList.add(image);
                        mItemList.add(mCurrentIndex, image);
                    }
                    mAddView.setText(mChosenList.size() == 0 ? "添加" : "添加(" + mChosenList.size() + ")");
                    setViewNum(mCurrentIndex);
                }
            });


            setViewNum(mCurrentIndex);
            mNumView.setVisibility(View.VISIBLE);
            findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            // Picker mode shows the title bar and number badge instead of the page indicator.
            indicator.setVisibility(View.GONE);
        }


        // The pager moves to the start page only after the adapter holds its final urls.
        mPager.setCurrentItem(mCurrentIndex);

    }

    /**
     * The badge shows the order number only when it is nonzero. The selected flag drives the
     * view's selected state.
     */
    private void setViewNum(int index) {
        if(mItemList.get(index).selectedNumber != 0){
            mNumView.setText(String.valueOf(mItemList.get(index).selectedNumber));
        }else {
            mNumView.setText("");
        }
        mNumView.setSelected(mItemList.get(index).selected);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one read back in onCreate.
        outState.putInt("STATE_POSITION", mPager.getCurrentItem());
    }

    @Override
    protected void launchBack() {
        // Back returns the remaining slot count and both lists, so the caller can keep the
        // selection state.
        Intent intent = new Intent();
        intent.putExtra("can_add_image_size", mCanAddCount);
        intent.putExtra("image_chosen_list", (Serializable) mChosenList);
        intent.putExtra("image_list", (Serializable) mItemList);
        setResult(Activity.RESULT_OK, intent);
        super.launchBack();
    }

    public void actionClose(View view){
        launchBack();
    }

    /**
     * In picker mode, pressing add on an unselected image with slots left first selects it through
     * the click listener. Then only the chosen paths are returned, as strings under "image_list",
     * with "activity_finish" set. In other modes only the base launchForward runs.
     */
    public void actionAdd(View view){
        super.launchForward();

        if(mImgAction == 1) {
            if (!mItemList.get(mCurrentIndex).selected && mCanAddCount > 0) {
                mNumView.performClick();
            }

            Intent intent = new Intent();
            List<String> urls = new ArrayList<>();
            for (ImageItem item : mChosenList) {
                urls.add(item.path);
            }

            intent.putExtra("image_list", (Serializable) urls);
            intent.putExtra("activity_finish", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Returns true, after showing the limit dialog, when no more images may be chosen.
     */
    private boolean showForbidDialog() {
        if (mCanAddCount <= 0) {
            DialogUtil.showDialog(mContext, R.string.str_photo_count_beyond, R.string.str_known, false, true);
            return true;
        }
        return false;
    }


    @Override
    protected void launchForward() {
        super.launchForward();
        // A result is set and the screen finishes only when there is at least one item.
        if (mItemList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("image_list", (Serializable) mItemList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] urls;

        public void setUrls(String[] urls) {
            this.urls = urls;
            // Notifying makes the pager re-read getCount after the urls are replaced.
            notifyDataSetChanged();
        }

        public ImagePagerAdapter(FragmentManager fm, String[] urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls[position];
            // The fragment's flag is true only in plain viewing mode (action 0).
            return ImageDetailFragment.newInstance(url, mImgAction == 0);
        }

    }
}
