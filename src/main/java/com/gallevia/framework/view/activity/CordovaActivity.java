package com.gallevia.framework.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.gallevia.framework.cordova.CordovaDelegate;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

/**
 * 此类是Cordova的WebView容器
 * 生命周期等回调交由 {@link CordovaDelegate} 处理,
 * 使得Activity 有了WebView控制的功能
 */
public class CordovaActivity extends BaseActivity {

    protected String launchUrl;

    /**
     * CordovaActivity代理
     */
    protected CordovaDelegate mCordovaModule;

    /**
     * 添加生命周期方法
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The delegate is created and started before super.onCreate, so overrides reached from it
        // see mCordovaModule set.
        mCordovaModule = new CordovaDelegate(this, true);
        mCordovaModule.onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    /**
     * mCordovaModule is assigned in onCreate, so this can only be called after onCreate.
     */
    public View getRootView() {
        return mCordovaModule.getRootView();
    }

    /**
     * Load the url into the webview.
     *
     * @param url url
     */
    protected void loadUrl(String url) {
        mCordovaModule.loadUrl(url);
    }

    /**
     * 获取CordovaWebView
     */
    protected CordovaWebView getCordovaWebView() {
        return mCordovaModule.getCordovaWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");
        // The delegate is paused after the platform pause and log.
        mCordovaModule.onPause();
    }

    /**
     * Passes the new incoming intent on to the delegate.
     *
     * @param intent the new incoming intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCordovaModule.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");
        mCordovaModule.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");
        mCordovaModule.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");
        mCordovaModule.onStart();
    }

    /**
     * Called when the activity is to be shut down.
     */
    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();
        // The delegate is torn down after super.onDestroy has run.
        mCordovaModule.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mCordovaModule.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called by the system when the device configuration changes while your activity is running.
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mCordovaModule.onConfigurationChanged(newConfig);
    }

    /**
     * @param intent      intent
     * @param requestCode requestCode
     * @param options     bundle
     */
    @Override
    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The delegate is told about the request before the activity is started.
        mCordovaModule.startActivityForResult(intent, requestCode, options);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        // The delegate sees the result before super.onActivityResult.
        mCordovaModule.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mCordovaModule.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mCordovaModule.onPrepareOptionsMenu(menu);
        // Always returns true whatever the delegate does, so the menu is always shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mCordovaModule.onOptionsItemSelected(item);
        // Always reports the item handled, so super.onOptionsItemSelected is never reached.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The delegate writes its state into outState before super saves it.
        mCordovaModule.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
