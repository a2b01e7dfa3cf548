/*
 * Pages through image URLs from the "key_intent_urls" extra and lets the user delete the page
 * shown, returning the URLs that remain. The current index and the shrinking urls array go into
 * the instance state, so deletions survive recreation. The page listener keeps mCurrentIndex and
 * the "n/total" indicator in step. Delete builds a new array without the current entry and hands
 * it to the adapter, whose POSITION_NONE answer makes ViewPager rebuild every page. Leaving always
 * returns the remaining list under "image_list" with RESULT_OK.
 */
package com.gallevia.framework.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevia.framework.R;
import uk.co.senab.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageDeleteActivity extends BaseActivity {


    private int mCurrentIndex;
    /**
     * Current list of URLs; delete replaces it with a shorter array, and launchBack returns it.
     */
    private String[] urls;

    private TextView indicator;
    private ViewPager mPager;
    ImagePagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sen_image_delete);
        mCurrentIndex = getIntent().getIntExtra("key_intent_position", 0);
        urls = getIntent().getStringArrayExtra("key_intent_urls");
        // A saved index and the urls left after deletions win over the intent's after recreation.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("key_intent_position");
            urls = savedInstanceState.getStringArray("key_intent_urls");
        }
        indicator = (TextView) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.vp_images);
        mAdapter = new ImagePagerAdapter(this, urls);

        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // The indicator uses a 1-based page number; e.g. the third of five pages formats
                // with 3 and 5.
                String text = getString(R.string.sen_indicator, (position + 1), mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        if (mCurrentIndex >= 0 && mCurrentIndex <= mAdapter.getCount()) {
            mPager.setCurrentItem(mCurrentIndex);
        }
        // Set once here, because the listener only fires on later page changes.
        String text = getString(R.string.sen_indicator, mPager.getCurrentItem() + 1, mPager.getAdapter().getCount());
        indicator.setText(text);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the intent keys so that onCreate reads both values back from the bundle the
        // same way.
        outState.putInt("key_intent_position", mCurrentIndex);
        outState.putStringArray("key_intent_urls", urls);
    }


    class ImagePagerAdapter extends PagerAdapter {

        private String[] urls;
        private Context context;
        /**
         * One PhotoView cached per position and reused when that page is created again.
         */
        private SparseArray<ImageView> views;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        public ImagePagerAdapter(Context context, String[] urls) {
            this.context = context;
            this.urls = urls;
            views = new SparseArray<ImageView>(urls.length);
        }

        public void setUrls(String[] urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages serve as their own key objects, because createPageView returns the view
            // itself.
            return view == object;
        }

        public View createPageView(ViewGroup container, int position) {
            ImageView imageView = views.get(position);
            if (imageView == null) {
                imageView = new PhotoView(context);
                views.put(position, imageView);
            }
            // Each creation reloads the URL into the cached view, so a position shows its new URL
            // after setUrls shifts the entries.
            Glide.with(context).load(urls[position]).into((imageView));
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the cached PhotoView stays in views for reuse.
            container.removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged drop and recreate
            // all pages, so the shifted URLs show after a deletion.
            return POSITION_NONE;
        }
    }


    @Override
    protected void launchBack() {
        Intent  i = new Intent();
        List<String> images = new ArrayList<String>();
        // The current array, already shortened by any deletions, is turned into a list, which is
        // sent as Serializable.
        for(String s:urls){
            images.add(s);
        }
        i.putExtra("image_list",(Serializable)images);
        setResult(RESULT_OK, i);
        super.launchBack();
    }

    public void launchBack(View view) {
        launchBack();
    }

    public void launchForward(View view) {
        super.launchForward();
        // With no images left there is nothing to delete, so the screen closes with the empty
        // list.
        if (urls.length <= 0) {
            launchBack();
        } else {
            // Trace: urls [a,b,c,d] with mCurrentIndex 1: i=0 copies a to 0, i=1 is skipped and
            // sets isDelete, i=2 writes c to 1, i=3 writes d to 2, giving [a,c,d].
            String[] imgs = new String[urls.length - 1];
            boolean isDelete = false;
            for (int i = 0; i < urls.length; i++) {
                if (i == mCurrentIndex && !isDelete) {
                    isDelete = true;
                    continue;
                }
                if (isDelete) {
                    imgs[i - 1] = urls[i];
                } else {
                    imgs[i] = urls[i];
                }
            }
            urls = imgs;
            // Deleting the last remaining image closes the screen and returns an empty list.
            if (urls.length <= 0) {
                launchBack();
            } else {
                mAdapter.setUrls(urls);
                // The total is recounted with the new length, and the page number comes from the
                // pager's current item after the refresh.
                indicator.setText(getString(R.string.sen_indicator, mPager.getCurrentItem() + 1, urls.length));
            }

        }
    }
}
