/*
 * Base fragment that registers itself with ActivityStack from attach to detach. It implements
 * ActivityNavigator by forwarding each call to the host activity or to ARouter. On destroy it
 * hands itself to the application's RefWatcher when one exists. Each attach also creates a
 * main-looper ContextHandler for subclasses to use.
 */
package com.gallevia.framework.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.leakcanary.RefWatcher;
import com.gallevia.framework.application.ActivityStack;
import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.view.navigation.ActivityNavigator;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements ActivityNavigator {

    /**
     * Holds the runtime class name, so each subclass gets its own tag.
     */
    protected final String tag = this.getClass().getName();
    protected Context context;
    protected ContextHandler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = new WeakReference<>(context).get();
        // A new handler replaces the previous one on every attach.
        handler = new ContextHandler(Looper.getMainLooper(), this.context);
        ActivityStack.getInstance().addFragment(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ActivityStack.getInstance().removeFragment(this);
    }

    @Override
    public void startNewActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startNewActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * finish and setResult act on the host activity, so they need the fragment to be attached.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void setResult(int resultCode) {
        getActivity().setResult(resultCode);
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    /**
     * Routes by path through ARouter from the host activity, so a result can come back to that
     * activity under requestCode.
     */
    @Override
    public void navigate(String path, int requestCode) {
        ARouter.getInstance()
                .build(path)
                .navigation(getActivity(), requestCode);
    }

    @Override
    public void navigate(String path, int requestCode, Bundle bundle) {
        ARouter.getInstance()
                .build(path)
                .with(bundle)
                .navigation(getActivity(), requestCode);
    }

    /**
     * 监听内存泄漏
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from fetching or using the watcher is printed and swallowed, so
        // destruction goes on without it.
        try {
            // 监听内存泄漏
            RefWatcher watcher = FrameworkApplication.getRefWatcher();
            if (watcher != null) watcher.watch(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ContextHandler extends Handler {

        WeakReference<Context> contextRef;

        public ContextHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dispatched only while the weakly held context has not been collected;
            // otherwise they are dropped.
            if (this.contextRef.get() != null) {
                super.handleMessage(msg);
            }
        }
    }
}
