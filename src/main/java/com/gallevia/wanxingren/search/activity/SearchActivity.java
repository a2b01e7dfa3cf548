/*
 * Hosts a three-page search screen: a pager of result fragments for all, users and moments, plus a
 * search box and a cancel text. Each fragment gets its search type in its arguments and this
 * activity as its callback. Pressing search on the keyboard stores the typed keyword, shows the
 * content area and asks only the fragment on the visible page to search. Swiping to another page
 * hands the stored keyword to that page's fragment, so the other pages search only when shown.
 * Fragments read the visible page back through getCurrentIndex and can jump to the user page
 * through onUserClicked.
 */
package com.gallevia.wanxingren.search.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.date.StatusBarUtil;
import com.gallevia.framework.view.activity.ScrollActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.search.fragment.SearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */

@Route(path = "/activity/search")
public class SearchActivity extends ScrollActivity implements SearchFragment.Listener{


    private EditText mSearchEt;
    private TextView mCancelTv;
    private LinearLayout mContentLayout;
    /**
     * Kept as fields so that page changes and keyboard searches can reach each fragment directly
     * by its pager position.
     */
    private SearchFragment mMomentFragment;
    private SearchFragment mAllFragment;
    private SearchFragment mUserFragment;

    /**
     * Pager position of the visible page: 0 all, 1 users, 2 moments, as set by the add order
     * below; only onPageSelected updates it.
     */
    private int mCurrentIndex;

    /**
     * Last text submitted from the search box; it stays null until the first submit, and page
     * switches pass on whatever it holds.
     */
    private String mKeyword;

    protected void initView(){
        List<String> mTitles = new ArrayList<>();
        List<Fragment> mFragments = new ArrayList<>();
        mAllFragment = new SearchFragment();
        mAllFragment.setArguments(getBundle(SearchType.SEARCH_ALL));
        mAllFragment.setCallback(this);
        mUserFragment = new SearchFragment();
        mUserFragment.setArguments(getBundle(SearchType.SEARCH_USER));
        mUserFragment.setCallback(this);
        mMomentFragment = new SearchFragment();
        mMomentFragment.setArguments(getBundle(SearchType.SEARCH_MOMENT));
        mMomentFragment.setCallback(this);

        // This order fixes the positions that onPageSelected, the editor action and onUserClicked
        // test against, and the titles must follow the same order.
        mFragments.add(mAllFragment);
        mFragments.add(mUserFragment);
        mFragments.add(mMomentFragment);
        mTitles.add("综合");
        mTitles.add("用户");
        mTitles.add("动态");
        initData(mTitles,mFragments);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The index is stored before the fragment is notified, so a fragment calling
                // getCurrentIndex sees the new page.
                mCurrentIndex = position;
                if (position == 0) {
                    mAllFragment.onKeywordChanged(mKeyword);
                } else if (position == 1) {
                    mUserFragment.onKeywordChanged(mKeyword);
                } else if (position == 2) {
                    mMomentFragment.onKeywordChanged(mKeyword);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setCurrentItem(0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setInitStatusBar(false);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, true);
        setContentView(R.layout.activity_search);

        // Runs before initView, which registers a listener on mPager and passes the pages to
        // initData.
        initPager();
        initView();
        mPagerTab.setUnderlineColor(Color.TRANSPARENT);
        mPagerTab.setTextColor(0xff333333);
        mPagerTab.setTabSelectTextColor(0xff333333);
        // Selected and unselected tabs use the same size, so tab labels do not resize when the
        // selection moves.
        mPagerTab.setTextSize(DensityUtil.dp2px(14));
        mPagerTab.setTabSelectTextSize(DensityUtil.dp2px(14));
        mContentLayout = getElementView(R.id.content_layout);
        mCancelTv = getElementView(R.id.cancel_tv);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchBack();
            }
        });

        mSearchEt = getElementView(R.id.search_et);
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search, done and send IME actions count as a submit, and so does a hardware
                // Enter key-down.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() &&
                                KeyEvent.ACTION_DOWN == event.getAction())) {
                    mKeyword = mSearchEt.getText().toString();
                    // Empty text returns false and no search runs, but mKeyword has already become
                    // empty, and later page switches pass that empty text on.
                    if (!TextUtils.isEmpty(mKeyword)) {
                        mContentLayout.setVisibility(View.VISIBLE);
                        // Only the visible page searches now; the others get the keyword when they
                        // are selected.
                        if (mCurrentIndex == 0) {
                            mAllFragment.search(mKeyword);
                        } else if (mCurrentIndex == 1) {
                            mUserFragment.search(mKeyword);
                        } else if (mCurrentIndex == 2) {
                            mMomentFragment.search(mKeyword);
                        }
                        ColorUtils.hideKeyboard(mSearchEt);
                        return true;
                    }
                }
                return false;
            }
        });
        // 延迟弹出软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ColorUtils.showKeyboard(mSearchEt);
            }
        }, 200);
    }

    /**
     * Fragments read their page type from the serialized "intent_type" argument, which enum values
     * support.
     */
    private Bundle getBundle(SearchType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_type", type);
        return bundle;
    }

    @Override
    public void onUserClicked() {
        // Jumps to the user page; onPageSelected then hands the current keyword to the user
        // fragment.
        mPager.setCurrentItem(1);
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Declaration order matches pager positions 0, 1 and 2.
     */
    public enum SearchType {
        SEARCH_ALL,
        SEARCH_USER,
        SEARCH_MOMENT;
    }
}
