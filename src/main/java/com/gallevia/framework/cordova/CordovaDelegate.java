/*
 * Hosts a Cordova web view for an activity or a fragment, which forward their lifecycle, menu,
 * result and state calls here. onCreate must run first: it reads config.xml into preferences and
 * plug-in entries, then builds the engine, the interface and the web view. For an activity it also
 * installs the view right away, while a fragment calls onCreateView itself. The root view is built
 * once and cached, and a start URL set before it is built is loaded at that point.
 */
package com.gallevia.framework.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gallevia.framework.R;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;

/**
 * A Cordova web view for a screen: the plug-ins and preferences come from res/xml/config.xml. For an
 * activity it sets the content view (layout activity_cordova); a fragment takes it from onCreateView.
 */
public class CordovaDelegate {
    private final Activity activity;
    private final boolean isActivity;
    private ConfigXmlParser parser;
    private CordovaInterfaceImpl cordovaInterface;
    private CordovaWebView appView;
    private View rootView;
    private String startUrl;

    public CordovaDelegate(Activity activity, boolean isActivity) {
        this.activity = activity;
        this.isActivity = isActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        parser = new ConfigXmlParser();
        parser.parse(activity);
        CordovaPreferences preferences = parser.getPreferences();
        // The launching intent's extras are attached to the preferences, so launch extras can
        // supply preference values.
        preferences.setPreferencesBundle(activity.getIntent().getExtras());
        cordovaInterface = new CordovaInterfaceImpl(activity);
        if (savedInstanceState != null) {
            // Saved interface state is restored before the web view and its plug-ins are set up.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        // The web view engine is created from the parsed preferences.
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
        appView.init(cordovaInterface, parser.getPluginEntries(), preferences);
        // Needs the plug-in manager, which exists only after appView.init.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        if (isActivity) {
            // A null container means the layout is inflated without a parent.
            activity.setContentView(onCreateView(LayoutInflater.from(activity), null, savedInstanceState));
        }
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view only once; later calls return the cached view, so the start URL is
        // loaded automatically a single time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_cordova, container, false);
            ((ViewGroup) rootView.findViewById(R.id.web_container)).addView(appView.getView(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // setStartUrl must be called before the view is built for the URL to load
            // automatically; after that, use loadUrl.
            if (startUrl != null && !startUrl.isEmpty()) {
                loadUrl(startUrl);
            }
        }
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public CordovaWebView getCordovaWebView() {
        return appView;
    }

    public void loadUrl(String url) {
        // The true argument is the recreate-plugins flag of loadUrlIntoView.
        appView.loadUrlIntoView(url, true);
    }

    public void onStart() {
        appView.handleStart();
    }

    public void onResume() {
        // Pause and resume pass true as the web view's keep-running flag.
        appView.handleResume(true);
    }

    public void onPause() {
        appView.handlePause(true);
    }

    public void onStop() {
        appView.handleStop();
    }

    public void onDestroy() {
        appView.handleDestroy();
    }

    public void onNewIntent(Intent intent) {
        appView.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        appView.getPluginManager().onConfigurationChanged(newConfig);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Records the request code with the Cordova interface, so onActivityResult can route the
        // result.
        cordovaInterface.setActivityResultRequestCode(requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    public void onCreateOptionsMenu(Menu menu) {
        // Menu events reach plug-ins as plug-in manager messages named after the callback.
        appView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        appView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        appView.getPluginManager().postMessage("onOptionsItemSelected", item);
        // Reports the item as handled whatever the plug-ins do with the message.
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Lets the Cordova interface add its state to the bundle that onCreate later restores.
        cordovaInterface.onSaveInstanceState(outState);
    }
}
