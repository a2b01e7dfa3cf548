/*
 * Profile settings screen routed at /activity/my/setting. It builds InfoSettingController,
 * initialises the views, sets the toolbar title and then asks the presenter for the current
 * settings. RESULT_OK results from the nickname, signature and image picker screens are passed on
 * to the presenter.
 */
package com.gallevia.wanxingren.personal.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;

import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.controller.InfoSettingController;

@Route(path = "/activity/my/setting")
public class MyInfoSettingActivity extends WHActivity<InfoSettingController> {


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mController = new InfoSettingController(getLayoutInflater(), container, this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mController.getPresenter().initViews();
        initToolBar(R.string.str_info_setting);
        // Called after initViews so the loaded settings can be written into initialised views.
        mController.getPresenter().requestSettings(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mController.getPresenter().onActivityResult(requestCode, data);
        }
    }
}
