/*
 * System settings screen routed at /activity/system/setting: it creates SystemSettingView as its
 * controller, initialises the views through the presenter and sets the toolbar title.
 */
package com.gallevia.wanxingren.personal.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;

import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.controller.SystemSettingView;

@Route(path = "/activity/system/setting")
public class SystemSettingActivity extends WHActivity<SystemSettingView> {


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new SystemSettingView(getLayoutInflater(), container, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mController.getPresenter().initViews();
        initToolBar(R.string.str_system_setting);
    }
}
