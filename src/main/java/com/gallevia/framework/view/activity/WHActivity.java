/*
 * Abstract base activity that puts each screen in a shared layout and hands its work to a
 * controller of type T. onCreate runs in a fixed order: it sets the layout and finds the content
 * container, then calls beforeOnCreate. That callback must assign mController, because the loading
 * container is passed to the controller immediately afterwards. The code then finds the toolbar
 * and other shared views, runs the base onCreate and finally calls afterOnCreate. Forward and back
 * navigation, activity results and teardown are then delegated to the controller.
 */
package com.gallevia.framework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallevia.framework.R;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.uilibrary.widget.ToolBar;

public abstract class WHActivity<T extends BasePresenter> extends BaseActivity{

    protected T mController;
    protected ToolBar mToolbar;
    protected FrameLayout mFlyContainer;
    protected ImageView mShadowIv;
    private ViewGroup mLoadContainer;
    protected ViewGroup container;
    protected LinearLayout mBaseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
        container = (ViewGroup) findViewById(R.id.container);

        beforeOnCreate(savedInstanceState);

        mLoadContainer = (ViewGroup) findViewById(R.id.loading);
        mController.setContainer(mLoadContainer);

        mToolbar = (ToolBar) findViewById(R.id.toolbar);
        mShadowIv = (ImageView) findViewById(R.id.shadow);
        mFlyContainer = (FrameLayout) findViewById(R.id.fly_container);
        mBaseLayout = (LinearLayout) findViewById(R.id.base_layout);

        super.onCreate(savedInstanceState);

        setController(mController);

        afterOnCreate(savedInstanceState);
    }

    /**
     * Stores the controller only when it is not null.
     */
    private boolean setController(T controller) {
        if (controller == null) {
            return false;
        }

        mController = controller;

        return true;
    }

    /**
     * This callback method is executed at the end of the <code>onCreate</code> process
     * @param savedInstanceState
     */
    protected abstract void afterOnCreate(Bundle savedInstanceState);

    /**
     * This callback method is executed at the beginning of the <code>onCreate</code> process
     * @param savedInstanceState
     */
    protected abstract void beforeOnCreate(Bundle savedInstanceState);

    @Override
    protected void launchForward() {
        super.launchForward();
        mController.launchForward();
    }

    @Override
    protected void launchBack() {
        // The controller may consume back. The base back behaviour runs only when it returns
        // false.
        if (!mController.launchBack()) {
            super.launchBack();
        }
    }

    @Override
    public void onLowMemory() {
        // On low memory the shared image loader's in-memory cache is cleared before the base
        // handling.
        ComponentProvider.getInstance().getImageLoader().clearMemory();
        super.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 10010 makes the presenter run its onDestroy.
        if (Activity.RESULT_OK == resultCode && 10010 == requestCode) {
            mController.getPresenter().onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is cancelled before the base teardown.
        mController.cancel();
        super.onDestroy();
    }
}
