/*
 * Hosts the post-composing screen: beforeOnCreate builds the PostArticleView controller,
 * afterOnCreate wires it to the toolbar, and successful results for request codes 11 and 12 are
 * passed on to it. onResume and onPause record page start and end under the same page label.
 */
package com.gallevia.wanxingren.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.moment.view.PostArticleView;

/**
 * 发帖页
 */
@Route(path = "/activity/post")
public class PostActivity extends WHActivity<PostArticleView>
{
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState)
    {
        // The controller is built from the activity's inflater and container here, so it already
        // exists when afterOnCreate binds it to the toolbar.
        mController = new PostArticleView(getLayoutInflater(), container, PostActivity.this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState)
    {
        initToolBar(0);
        mShadowIv.setVisibility(View.GONE);
        mController.bindToolBar(mToolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // Other request codes, and any result other than RESULT_OK, never reach the
            // controller.
            if (requestCode == 11 || requestCode == 12)
            {
                mController.onActivityResult(requestCode, data);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EventTracker.trackPageStart(mContext, "发帖");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventTracker.trackPageEnd(mContext, "发帖");
    }

}
