/*
 * Screen shown after first login, where the user may set a nickname and an avatar. It reads the
 * current nickname and a rename card from the launching intent and hands both to
 * InitialLoginController. It also records a tracking event, hides the toolbar and forwards only
 * successful activity results to the controller's presenter.
 */
package com.gallevia.wanxingren.personal.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.personal.controller.InitialLoginController;

@Route(path = "/activity/initial/login")
public class InitialLoginActivity extends WHActivity<InitialLoginController> {
    private String nickname;
    private String rename_card;

    /**
     * Both extras may be absent, giving null. The rename card extra is passed on and
     * sent when the nickname is saved.
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        nickname = getIntent().getStringExtra("intent_nick_name");
        rename_card=getIntent().getStringExtra("intent_rename_card");
        // The nickname goes in through the constructor and the rename card through a setter; the
        // controller reads the card only when save is clicked.
        mController = new InitialLoginController(getLayoutInflater(), container, this,nickname);
        mController.setRenameCard(rename_card);
        EventTracker.trackEvent(mContext, "弹出引导页事件");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mToolbar.setVisibility(View.GONE);
        mController.getPresenter().initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the presenter, so a canceled image pick is ignored.
        if (resultCode == RESULT_OK) {
            mController.getPresenter().onActivityResult(requestCode, data);
        }
    }
}
