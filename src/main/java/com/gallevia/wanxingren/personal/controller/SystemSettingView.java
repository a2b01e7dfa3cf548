/*
 * Runs the system settings screen with a logout entry and an upgrade check. Tapping logout opens a
 * confirm dialog, and confirming calls the presenter's logout. When an EmptyResponse reaches
 * handleResult, onLogoutSuccess clears the local session, opens the main route in a cleared task
 * and posts a SignalEvent. The check entry asks Bugly's Beta for an upgrade.
 */
package com.gallevia.wanxingren.personal.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.beta.Beta;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.SignalEvent;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.datatype.request.BasePresenter;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.util.DialogUtil;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.personal.contract.AvatarContract;
import com.gallevia.wanxingren.personal.presenter.AvatarPresenter;
import com.gallevia.wanxingren.personal.response.EmptyResponse;

/**
 * 系统设置
 */
public class SystemSettingView extends BasePresenter<AvatarPresenter> implements DialogUtil.DialogListener, AvatarContract.AvatarView {

    private TextView logOutView;
    private TextView appNameView;
    private TextView versionNameView;
    private TextView checkView;

    public SystemSettingView(LayoutInflater inflater, ViewGroup container, ActivityNavigator activityNavigator) {
        super(inflater, container, activityNavigator);
        // Assigned before initViews runs through it, because the click listeners set there point
        // back at this object.
        presenter = new AvatarPresenter(this, this);
        presenter.initViews();
    }

    @Override
    public boolean handleResult(ResponseWrapper responseWrapper) {
        Object object = responseWrapper.data;
        // Any EmptyResponse is taken as the logout reply, since logout is the only request in
        // AvatarRecord.
        if (object instanceof EmptyResponse) {
            presenter.onLogoutSuccess((EmptyResponse) object);
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return inflate(R.layout.activity_system_setting);
    }

    @Override
    public void onLogoutSuccess(EmptyResponse emptyResponse) {
        // The local session is cleared only once the DELETE reply arrives as an EmptyResponse; if
        // no such reply comes, the device stays signed in.
        ComponentProvider.getInstance().getUserSession().logout();
        // NEW_TASK with CLEAR_TOP starts the main route and closes any activities above an
        // existing instance of it.
        ARouter.getInstance().build("/activity/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
        EventBus.getInstance().post(new SignalEvent());
    }

    @Override
    public void initViews() {
        logOutView = findView(R.id.log_out);
        // Both clickable views use this object as their listener, so onClick below tells them
        // apart by id.
        logOutView.setOnClickListener(this);
        appNameView = findView(R.id.app_name);
        versionNameView = findView(R.id.version_name);
        checkView = findView(R.id.check);
        checkView.setOnClickListener(this);

        appNameView.setText(R.string.app_name);
        String version = "0.0.5版";
        versionNameView.setText(version);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; an id that matches neither case falls through
        // this switch with no action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.log_out://退出登录
                DialogUtil.showDialog(context, 130, Integer.valueOf(R.string.str_login_out_prompt), this, "取消", "退出登录");
                break;
            case R.id.check://检查更新
                Beta.checkUpgrade(true, false);
                break;
        }
    }

    @Override
    public void onConfirm(Object msg) {
        // DialogUtil.DialogListener: the confirm dialog's "退出登录" lands here and sends the logout
        // request with progress shown.
        presenter.logout(true);
    }
}
