/*
 * Hosts a Cordova page inside a fragment by forwarding lifecycle, result, menu, saved-state and
 * configuration callbacks to a CordovaDelegate. The delegate is built in onCreate from the host
 * activity, and it supplies the fragment's view in onCreateView. Every other callback therefore
 * relies on onCreate having run first. Subclasses choose the page through startUrl, or later
 * through loadUrl.
 */
package com.gallevia.framework.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gallevia.framework.cordova.CordovaDelegate;

import org.apache.cordova.LOG;

/**
 * 承载Cordova页面的Fragment
 */

public class CordovaFragment extends BaseFragment {

    protected CordovaDelegate cordova;
    protected String startUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startUrl is read only here, so a subclass must assign it before this onCreate runs;
        // after that, loadUrl is the way to change the page.
        cordova = new CordovaDelegate(getActivity(), false);
        cordova.onCreate(savedInstanceState);
        // 设置启动地址
        cordova.setStartUrl(startUrl);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return cordova.onCreateView(inflater, container, savedInstanceState);
    }

    protected void loadUrl(String url) {
        cordova.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.d(tag, "Paused the activity.");
        cordova.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.d(tag, "Resumed the activity.");
        cordova.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.d(tag, "Stopped the activity.");
        cordova.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d(tag, "Started the activity.");
        cordova.onStart();
    }

    /**
     * super runs first, so the base class's leak watch starts before the delegate is torn down.
     */
    @Override
    public void onDestroy() {
        LOG.d(tag, "CordovaActivity.onDestroy()");
        super.onDestroy();
        cordova.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordova.startActivityForResult(intent, requestCode, options);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(tag, "Incoming Result. Request code = " + requestCode);
        // The delegate sees each result before the fragment's own handling.
        cordova.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate alone decides whether the item was handled; the base implementation is not
        // called.
        return cordova.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        cordova.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cordova.onConfigurationChanged(newConfig);
    }
}
