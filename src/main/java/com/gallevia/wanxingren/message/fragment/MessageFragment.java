/*
 * Hosts the message tab: a TalkersFragment over the v1/members/me/talkers path, under a visible
 * toolbar with its left icon hidden. setupContent builds the presenter and subscribes to
 * LetterRefreshEvent, then setupData starts the first talker load with true as its first argument.
 * Each later refresh event reloads with false and the member id the event carries. onResume and
 * onPause bracket page tracking under one label, and onDestroy ends the subscription.
 * lastRefreshTime is shared by the event handler and onResume.
 */
package com.gallevia.wanxingren.message.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.view.fragment.WHFragment;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.message.chat.TalkersFragment;
import com.gallevia.wanxingren.message.event.LetterRefreshEvent;

import rx.functions.Action1;
import rx.Subscription;

@Route(path = "/fragment/msg")
public  class MessageFragment extends WHFragment<TalkersFragment> {

    /**
     * Created in setupContent and ended in onDestroy, which reads it without a null check, so
     * setupContent must run first.
     */
    private Subscription loadSubscription;
    /**
     * Millisecond stamp written by refresh events and by onResume; onResume acts only when more
     * than 300 ms have passed since it.
     */
    private long lastRefreshTime;

    @Override
    protected void setupContent(LayoutInflater inflater, @Nullable final View container, @Nullable Bundle savedInstanceState) {
        presenter = new TalkersFragment(inflater, this.container, this,"v1/members/me/talkers");
        loadSubscription = EventBus.getInstance().toObservable(LetterRefreshEvent.class).subscribe(new Action1<LetterRefreshEvent>() {
            @Override
            public void call(LetterRefreshEvent letterRefreshEvent) {
                lastRefreshTime = System.currentTimeMillis();
                presenter.getPresenter().loadTalkers(false,letterRefreshEvent.read_with_member_id);
            }
        });
        presenter.getPresenter().showLoading();

        toolBar.setVisibility(View.VISIBLE);
        toolBar.getLeftIv().setVisibility(View.INVISIBLE);
        toolBar.setTitle(R.string.str_message);
    }

    @Override
    protected void setupData(LayoutInflater inflater, @Nullable View container, @Nullable Bundle savedInstanceState) {
        presenter.getPresenter().loadTalkers(true,"");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolBar.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(23f);
            toolBar.setLayoutParams(params);
        }
        shadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackPageStart(context, "消息");
        // When logged in and more than 300 ms past the last stamp, the loading view is hidden and
        // the stamp renewed; a refresh event landing under 300 ms before resume skips this.
        if (ComponentProvider.getInstance().getUserSession().isLoggedIn() && System.currentTimeMillis() - lastRefreshTime > 300) {
            lastRefreshTime = System.currentTimeMillis();
            presenter.getPresenter().hideLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.trackPageEnd(context, "消息");
    }

    @Override
    public void onDestroy() {
        if (!loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
