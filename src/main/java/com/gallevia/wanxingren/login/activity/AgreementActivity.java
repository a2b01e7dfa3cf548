/*
 * Shows the user agreement page in a WebView under a toolbar. onCreate sets the layout and then
 * calls initData, which binds the WebView, applies its settings and loads the fixed agreement
 * address. The back key steps back through the WebView's history before it leaves the screen, and
 * onDestroy hides and destroys the WebView.
 */
package com.gallevia.wanxingren.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallevia.framework.view.activity.BaseActivity;
import com.gallevia.uilibrary.widget.ToolBar;
import com.gallevia.wanxingren.R;

public class AgreementActivity extends BaseActivity {

    private static final String mUrl = "http://docs.example/document/agreement.html";
    private WebView mWebView;
    private ToolBar mToolBar;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData looks up the WebView and
        // toolbar inside it.
        setContentView(R.layout.activity_agreement);
        initData();
    }

    public void initData() {
        mWebView = getElementView(R.id.wb_agreement);
        initToolBar(R.string.str_login_user_protocol);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setBuiltInZoomControls(false);
        // 加载需要显示的网页
        mWebView.loadUrl(mUrl);
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // The back key is consumed only while the WebView has a page to return to; on the first
        // page it falls through to the default handling, which closes the activity.
        if ( keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() ) {
            mWebView.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and its child views are removed before destroy(), and all of this
        // happens before super.onDestroy().
        mWebView.setVisibility(View.GONE);
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }


}
