/*
 * Opens one private-letter conversation. It reads the other party's info from the launching
 * Intent, builds the conversation fragment with it and starts the first load of letters. In
 * afterOnCreate it then sets up the views and a toolbar titled with the other party's nickname.
 * Leaving by the toolbar's back icon or by launchBack posts a LetterRefreshEvent for the same
 * member id before the screen closes. Page-view tracking starts in onResume and ends in onPause
 * under the same label.
 */
package com.gallevia.wanxingren.message.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.view.activity.WHActivity;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.message.contract.model.LetterOtherInfo;
import com.gallevia.wanxingren.message.chat.PrivateLetterFragment;
import com.gallevia.wanxingren.message.event.LetterRefreshEvent;

/**
 * 私信的详情界面
 */
@Route(path = "/activity/message/letter")
public class PrivateLetterActivity extends WHActivity<PrivateLetterFragment> {
    /**
     * 对方信息,对方nickname,avatar,memberID等
     */
    private LetterOtherInfo mLetterOtherInfo;

    private String withMemberID;

    @Override
    protected void beforeOnCreate(Bundle saveInstanceState) {
        // The key must match the one MessageAdapter puts when it starts this screen.
        mLetterOtherInfo = (LetterOtherInfo) getIntent().getSerializableExtra("intent_letter_other");

        if (mLetterOtherInfo == null) {
            // Without the extra, an info with empty fields is used, so the code below never
            // dereferences null.
            mLetterOtherInfo = new LetterOtherInfo("", "", "");
        }

        // Kept separately so that both refresh events below carry the id this screen was opened
        // with.
        withMemberID = mLetterOtherInfo.memberId;

        mController = new PrivateLetterFragment(getLayoutInflater(), container, this, mLetterOtherInfo);

        // Initial load runs here, before initViews in afterOnCreate.
        mController.getPresenter().loadLetters(mLetterOtherInfo.memberId, true);

    }

    @Override
    protected void afterOnCreate(Bundle saveInstanceState) {
        mController.getPresenter().initViews();
        // 初始化toolbar
        if (mLetterOtherInfo != null) {
            initToolBar(mLetterOtherInfo.nickname, 0);
            mToolbar.setTitle(mLetterOtherInfo.nickname);
            mToolbar.getLeftIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted before finish so listeners can refresh this conversation; launchBack
                    // posts the same event for the other way of going back.
                    EventBus.getInstance().post(new LetterRefreshEvent(withMemberID));
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        EventTracker.trackPageStart(mContext, "私信");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        EventTracker.trackPageEnd(mContext, "私信");
    }

    @Override
    protected void launchBack() {
        EventBus.getInstance().post(new LetterRefreshEvent(withMemberID));
        super.launchBack();
    }
}
