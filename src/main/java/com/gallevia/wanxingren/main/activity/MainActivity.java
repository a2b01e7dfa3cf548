/*
 * Hosts the main screen: a bottom bar of five tab containers and a content area where four tab
 * fragments are created on first selection, then shown or hidden. onCreate sets up push, an
 * upgrade check, three event-bus subscriptions and the network monitor, then selects the first
 * tab. It may finish at once if launched from the launcher while not task root. onDestroy releases
 * the subscriptions and the monitor. Clicks switch tabs, with the message tab and the post button
 * gated on login. The post screen's result is handed to the moment fragment, and back needs a
 * double press within three seconds to exit.
 */
package com.gallevia.wanxingren.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.beta.Beta;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.GenericEvent;
import com.gallevia.framework.bus.event.NetChangeEvent;
import com.gallevia.framework.bus.event.SignalEvent;
import com.gallevia.framework.view.activity.BaseActivity;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.getui.GeTuiIntentService;
import com.gallevia.wanxingren.getui.GeTuiPushService;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.message.fragment.MessageFragment;
import com.gallevia.wanxingren.moment.fragment.MomentFragment;
import com.gallevia.wanxingren.moment.response.MomentResponse;
import com.gallevia.wanxingren.personal.fragment.MyFragment;
import com.gallevia.wanxingren.topic.fragment.TopicFragment;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 主页
 */
@Route(path = "/activity/main")
public class MainActivity extends BaseActivity {

    /**
     * Last index passed to setTabSelection, written before the transaction is built.
     */
    private int mCurrentIndex = 0;
    /**
     * 首页容器
     */
    private MomentFragment mMomentFragment;
    /**
     * Tab fragments stay null until their tab is first selected; the event subscribers,
     * hideFragments and getMeFragment all allow for null.
     */
    private TopicFragment mTopicFragment;
    private MessageFragment mMsgFragment;
    private MyFragment mMeFragment;

    private FrameLayout mMomentLayout;
    private FrameLayout mTopicLayout;
    private FrameLayout mMsgLayout;
    /**
     * Container of the post button; its click opens a screen instead of selecting a fragment.
     */
    private FrameLayout mRocketLayout;
    private FrameLayout mMeLayout;

    /**
     * Tab container currently marked selected, null before the first selection; setTabSelection
     * compares it by reference to detect a reselected tab.
     */
    private ViewGroup mCurrentTab;

    private Subscription mLogoutSubscription;

    private Subscription mLoginSubscription;

    private Subscription mNetSubscription;

    /**
     * Time of the last back press that showed the exit tip; starting at 0 makes the first press
     * show the tip.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //个推初始化
        PushManager.getInstance().initialize(mContext,
                GeTuiPushService.class);
        // Pairs the GeTui push service with the intent service that receives its messages.
        PushManager.getInstance().registerPushIntentService(
                getApplicationContext(), GeTuiIntentService.class);
        Beta.checkUpgrade(false, false);
        // A SignalEvent is handled as a logout: the moment fragment is told and the me fragment
        // refreshed, each only if already created.
        mLogoutSubscription =
                EventBus.getInstance().toObservable(SignalEvent.class)
                        .subscribe(new Action1<SignalEvent>() {

                            @Override
                            public void call(SignalEvent event) {
                                if (mMomentFragment != null) {
                                    mMomentFragment.onLogout();
                                }
                                if (mMeFragment != null) {
                                    mMeFragment.refresh();
                                }
                            }
                        });
        // A GenericEvent is handled as a login, mirroring the logout handler above.
        mLoginSubscription =
                EventBus.getInstance().toObservable(GenericEvent.class)
                        .subscribe(new Action1<GenericEvent>() {

                            @Override
                            public void call(GenericEvent event) {
                                if (mMomentFragment != null) {
                                    mMomentFragment.onLogin();
                                }
                                if (mMeFragment != null) {
                                    mMeFragment.refresh();
                                }
                            }
                        });

        // Stored like the other two subscriptions so onDestroy can unsubscribe it.
        mNetSubscription =
                EventBus.getInstance().toObservable(NetChangeEvent.class).subscribe(new Action1<NetChangeEvent>() {

                    @Override
                    public void call(NetChangeEvent event) {
                    }
                });

        mMomentLayout = getElementView(R.id.main_moment_layout);
        mTopicLayout = getElementView(R.id.main_topic_layout);
        mMsgLayout = getElementView(R.id.main_msg_layout);
        mRocketLayout = getElementView(R.id.main_rocket_layout);
        mMeLayout = getElementView(R.id.main_me_layout);

        // Must run after the containers are looked up, since case 0 calls setSelected on
        // mMomentLayout. It also creates the moment fragment that onActivityResult relies on.
        setTabSelection(0);
        // Paired with the unregister call in onDestroy.
        ComponentProvider.getInstance().getNetworkMonitor().register();

        // When the launcher starts this activity with MAIN and LAUNCHER while the app's task
        // already has a root, the new instance finishes. The existing screen stack then comes to
        // the front instead of a second main screen.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }


    /**
     * 选择控制显示
     */
    private void setTabSelection(int index) {
        // Any exception while building or committing the transaction is printed and swallowed
        // rather than thrown to the caller.
        try {
            mCurrentIndex = index;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every created fragment is hidden first, so only the fragment shown below stays
            // visible. An index other than 0, 1, 3 or 4 reaches default and commits a transaction
            // that only hides.
            hideFragments(transaction);
            switch (index) {

                case 0: {
                    // Reselecting the current tab only re-shows its fragment, undoing the hide
                    // above, and leaves the selection state untouched.
                    if (mCurrentTab == mMomentLayout) {
                        transaction.show(mMomentFragment);
                        break;
                    }
                    if (mCurrentTab != null) {
                        mCurrentTab.setSelected(false);
                    }
                    mMomentLayout.setSelected(true);
                    mCurrentTab = mMomentLayout;

                    // The first visit builds the fragment through its ARouter route and adds it to
                    // the content container; later visits just show it.
                    if (mMomentFragment == null) {
                        mMomentFragment = (MomentFragment) ARouter.getInstance().build("/fragment/moment").navigation();
                        transaction.add(R.id.main_content_layout, mMomentFragment);
                    } else {
                        transaction.show(mMomentFragment);
                    }
                    break;
                }
                case 1: {
                    if (mCurrentTab == mTopicLayout) {
                        transaction.show(mTopicFragment);
                        break;
                    }
                    if (mCurrentTab != null) {
                        mCurrentTab.setSelected(false);
                    }
                    mTopicLayout.setSelected(true);
                    mCurrentTab = mTopicLayout;

                    if (mTopicFragment == null) {
                        mTopicFragment = (TopicFragment) ARouter.getInstance().build("/fragment/topic").navigation();
                        ARouter.getInstance().build("/fragment/moment").navigation();
                        transaction.add(R.id.main_content_layout, mTopicFragment);
                    } else {
                        transaction.show(mTopicFragment);
                    }
                    break;
                }
                case 3: {
                    if (mCurrentTab == mMsgLayout) {
                        transaction.show(mMsgFragment);
                        break;
                    }
                    if (mCurrentTab != null) {
                        mCurrentTab.setSelected(false);
                    }
                    mMsgLayout.setSelected(true);
                    mCurrentTab = mMsgLayout;

                    if (mMsgFragment == null) {
                        mMsgFragment = (MessageFragment) ARouter.getInstance().build("/fragment/msg").navigation();
                        transaction.add(R.id.main_content_layout, mMsgFragment);
                    } else {
                        transaction.show(mMsgFragment);
                    }
                    break;
                }
                case 4: {
                    if (mCurrentTab == mMeLayout) {
                        transaction.show(mMeFragment);
                        break;
                    }
                    if (mCurrentTab != null) {
                        mCurrentTab.setSelected(false);
                    }
                    mMeLayout.setSelected(true);
                    mCurrentTab = mMeLayout;

                    if (mMeFragment == null) {
                        mMeFragment = (MyFragment) ARouter.getInstance().build("/fragment/me").navigation();
                        transaction.add(R.id.main_content_layout, mMeFragment);
                    } else {
                        transaction.show(mMeFragment);
                    }
                    break;
                }
                default:
                    break;
            }
            // Allowing state loss keeps the commit from throwing once state has been saved, at the
            // cost that the change may not survive a restore.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only fragments that exist, since a null one has not been created or added yet.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (mMomentFragment != null) {
            transaction.hide(mMomentFragment);
        }
        if (mTopicFragment != null) {
            transaction.hide(mTopicFragment);
        }
        if (mMsgFragment != null) {
            transaction.hide(mMsgFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
    }

    /**
     * Double-press exit: if the tip was shown at t=10000 ms, a press at 12500 gives 2500 < 3000
     * and exits through ActivityStack. A press at 13500 gives 3500, shows the tip again and resets
     * mExitTime.
     */
    @Override
    protected void launchBack() {
        if ((System.currentTimeMillis() - mExitTime) < 3000) {
            ActivityStack.getInstance().exitApp(0);
        } else {
            ToastUtil.getInstance().show(Integer.valueOf(R.string.str_exit_tip));
            mExitTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_moment_layout:
                setTabSelection(0);
                break;
            case R.id.main_topic_layout:
                setTabSelection(1);
                break;
            // When logged in, the post screen opens with request code 100, whose result
            // onActivityResult handles. Otherwise the login screen opens with code 10010, which
            // this class does not handle.
            case R.id.main_rocket_layout:
                // 判断是否登录
                if (ComponentProvider.getInstance().getUserSession().isLoggedIn()) {
                    ARouter.getInstance().build("/activity/post").navigation(this, 100);
                } else {
                    ARouter.getInstance().build("/activity/login").navigation(this, 10010);
                }
                break;
            // The message tab is selected only when logged in; otherwise the login screen opens
            // and the current tab stays.
            case R.id.main_msg_layout:
                // 判断是否登录
                if (ComponentProvider.getInstance().getUserSession().isLoggedIn()) {
                    setTabSelection(3);
                } else {
                    ARouter.getInstance().build("/activity/login").navigation(this, 10010);
                }
                break;
            // The me tab needs no login, and the tracking event is sent before switching.
            case R.id.main_me_layout:
                // 进入[我的页面]
                EventTracker.trackEvent(mContext, "进入‘我的页面’事件");
                setTabSelection(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the post screen carrying an intent_post extra is handled;
        // the new post goes to the moment fragment created in onCreate.
        if (resultCode == RESULT_OK && requestCode == 100 && data.hasExtra(
                "intent_post")) {
            MomentResponse.PostsResponse posts =
                    (MomentResponse.PostsResponse) data.getSerializableExtra("intent_post");
            mMomentFragment.onNewPosts(posts);
        }
    }

    /**
     * Returns null until the me tab has been selected once.
     */
    public MyFragment getMeFragment() {
        return mMeFragment;
    }

    @Override
    public void onDestroy() {
        // All three subscriptions are assigned in onCreate before any early finish, so they are
        // non-null here. super.onDestroy runs last, after the monitor is unregistered.
        if (!mLogoutSubscription.isUnsubscribed()) {
            mLogoutSubscription.unsubscribe();
        }
        if (!mLoginSubscription.isUnsubscribed()) {
            mLoginSubscription.unsubscribe();
        }
        if (!mNetSubscription.isUnsubscribed()) {
            mNetSubscription.unsubscribe();
        }
        ComponentProvider.getInstance().getNetworkMonitor().unregister();
        super.onDestroy();
    }
}
