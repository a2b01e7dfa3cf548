package com.gallevia.framework.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gallevia.framework.R;
import com.gallevia.framework.view.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Cordova container: a fragment with a start URL shows a web view that loads it. */
@RunWith(RobolectricTestRunner.class)
public class CordovaFragmentTest {

    /** A page as the app's tabs make one: the start URL set before the container's onCreate. */
    public static class Page extends CordovaFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            startUrl = "http://127.0.0.1/app/topic";
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void fragmentShowsAWebViewThatLoadedItsStartUrl() {
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
        try {
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page()).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = (WebView) ((ViewGroup) host.get().findViewById(R.id.web_container)).getChildAt(0);
            assertEquals("http://127.0.0.1/app/topic", shadowOf(web).getLastLoadedUrl());
        } finally {
            host.destroy();
        }
    }
}
