/*
 * Base screen for the app. On creation it colours the status bar unless that was turned off,
 * registers itself in ActivityStack, and removes itself again on destroy after handing itself to
 * LeakCanary. The toolbar's left and right buttons and the back key all lead to launchBack or
 * launchForward, so a subclass changes those actions by overriding these two methods. The
 * navigator interface is implemented with startActivity, startActivityForResult and ARouter paths.
 */
package com.gallevia.framework.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.R;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.StatusBarUtil;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.uilibrary.widget.ToolBar;

import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;

/**
 * 类作用：基类Activity
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener,ActivityNavigator {

    protected ToolBar mToolbar;
    protected ActivityHandler mHandler;
    protected Context mContext;
    private boolean mInitStatusBar = true;

    protected final String TAG = this.getClass().getName();

    /**
     * Read only in onCreate, so a subclass must call this before super.onCreate for it to take
     * effect.
     */
    public void setInitStatusBar(boolean initStatusBar) {
        mInitStatusBar = initStatusBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mInitStatusBar){
            // 状态栏颜色
            StatusBarUtil.setStatusBarColor(this, 2829099, true);
        }
        // The weak reference is not kept, so mContext ends up holding this activity itself.
        mContext = new WeakReference<Context>(this).get();
        mHandler = new ActivityHandler(Looper.getMainLooper(), mContext);
        // Stays registered until onDestroy removes it.
        ActivityStack.getInstance().addActivity(this);
    }
    // 初始化toolbar
    protected void initToolBar(int title){
        initToolBar(title,0);
    }

    /**
     * An Integer title of 0 or an empty String leaves the title unchanged, and titles of other
     * types are ignored. The toolbar view is searched in the window, so setContentView must
     * already have run.
     */
    protected void initToolBar(Object title,Object rightimg){
        mToolbar = getElementView(R.id.toolbar);
        if (title instanceof Integer) {
            if (((int) title) != 0) {
                mToolbar.setTitle(title);
            }
        } else if (title instanceof String) {
            if (!TextUtils.isEmpty(title.toString())) {
                mToolbar.setTitle(title);
            }
        }
        mToolbar.setToolBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button calls launchForward, which in this class only hides the
                // keyboard.
                if (v.getId() == R.id.toolbar_home_left) {
                    launchBack();
                } else if (v.getId() == R.id.toolbar_home_right) {
                    launchForward();
                }
            }
        });
        mToolbar.setRightTitle(rightimg);
    }

    /**
     * 启动一个新Activity
     */
    public void startNewActivity(Class<?> mCls) {
        startNewActivity(new Intent(this, mCls));
    }

    /**
     * 启动一个新Activity
     */
    @Override
    public void startNewActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 启动一个新Activity
     */
    public void startNewActivityForResult(Class<?> mCls, int requestCode) {
        // Results come back through onActivityResult under requestCode.
        startActivityForResult(new Intent(this, mCls), requestCode);
    }

    /**
     * 启动一个新Activity
     */
    @Override
    public void startNewActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * 回退按钮动作
     */
    protected void launchBack() {
        // The keyboard is hidden first, while the focused view still exists, and then the screen
        // closes.
        ColorUtils.hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Searches the whole decor view, and the result is returned as whatever view type the caller
     * assigns it to.
     */
    public <V extends View> V getElementView(int resid){
        return ColorUtils.findView(getWindow().getDecorView(), resid);
    }
    /**
     * 前进按钮动作
     */
    protected void launchForward() {
        // Subclasses extend this to act on the right toolbar button.
        ColorUtils.hideKeyboard(getCurrentFocus());
    }

    @Override
    public void onClick(View v) {

    }

    // 统一路由跳转
    @Override
    public void navigate(String path, int reqCode) {
        // Delegates with a null bundle.
        navigate(path,reqCode,null);
    }

    @Override
    public void navigate(String path,int reqCode,Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation(this, reqCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 回退按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors from fetching or using the watcher are caught and printed so that the removal
            // from ActivityStack below still runs.
            RefWatcher watcher= FrameworkApplication.getRefWatcher();
            if (watcher!=null)
                watcher.watch(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * Messages reach Handler's default handling only while the weakly held context is still
     * reachable.
     */
    public class ActivityHandler extends Handler {
        WeakReference<Context> contextRef;

        public ActivityHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (contextRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }
}
