/*
 * Shows the splash layout for three seconds, then opens MainActivity and closes itself.
 */
package com.gallevia.wanxingren.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gallevia.framework.date.StatusBarUtil;
import com.gallevia.framework.view.activity.BaseActivity;
import com.gallevia.wanxingren.R;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar setup is done before super.onCreate, ahead of the base class's own
        // initialisation.
        setInitStatusBar(false);
        StatusBarUtil.init(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Finishing after the start keeps back presses in MainActivity from returning to the
        // splash.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNewActivity(MainActivity.class);
                finish();
            }
        }, 3000);

    }
}
