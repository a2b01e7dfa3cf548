/*
 * Nickname editing screen: it reads the current nickname from the intent_nick_name extra, passes
 * it to NickNameView and titles the toolbar; InfoSettingController starts it with request code 2.
 */
package com.gallevia.wanxingren.personal.activity;

import android.os.Bundle;

import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.controller.NickNameView;

public class UpdateNickNameActivity extends WHActivity<NickNameView> {
    private String nickname;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        nickname = getIntent().getStringExtra("intent_nick_name");
        mController = new NickNameView(getLayoutInflater(), container, this, nickname);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mController.getPresenter().initViews();
        initToolBar(R.string.str_up_nickname);
    }
}
