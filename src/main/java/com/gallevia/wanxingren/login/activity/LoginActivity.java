/*
 * Hosts the login screen reached through the router path and hands its content and logic to a
 * LoginPresenter. beforeOnCreate records that the screen was shown and creates the presenter.
 * afterOnCreate hides the base toolbar and shadow, then sets the login background and a
 * transparent container. Only successful activity results are passed on to the presenter.
 */
package com.gallevia.wanxingren.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.login.presenter.LoginPresenter;
import com.gallevia.wanxingren.main.tracking.EventTracker;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/login")
public class LoginActivity extends WHActivity<LoginPresenter> {
    @Override
    protected void beforeOnCreate( Bundle savedInstanceState ) {
        getElementView(R.id.toolbar).setVisibility(View.GONE);
        EventTracker.trackEvent(mContext, "弹出登录界面事件");
        mController = new LoginPresenter(getLayoutInflater(), container, this);
    }

    @Override
    protected void afterOnCreate( Bundle savedInstanceState ) {
        mToolbar.setVisibility(View.GONE);
        mShadowIv.setVisibility(View.GONE);
        mBaseLayout.setBackground(getResources().getDrawable(R.mipmap.img_login_bg));
        mFlyContainer.setBackgroundResource(R.color.color_transparent);
        // initViews was already called from the presenter constructor; this second call binds the
        // views again after the base layout is set up.
        mController.getPresenter().initViews();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so the presenter's request-code handling sees
        // only RESULT_OK returns.
        if ( resultCode != RESULT_OK ) {
            return;
        }
        mController.getPresenter().onActivityResult(requestCode, data);
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent(intent);
        // A reused instance receives the new intent here and logs its own event, separate from the
        // one logged in beforeOnCreate.
        EventTracker.trackEvent(mContext, "跳转登录界面");
    }
}
