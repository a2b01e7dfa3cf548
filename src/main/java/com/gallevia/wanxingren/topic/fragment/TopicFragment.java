/*
 * Web-view tab registered with ARouter that points its page at the topic URL built by the app's
 * URL provider.
 */
package com.gallevia.wanxingren.topic.fragment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.view.fragment.CordovaFragment;

/**
 * The topic tab: the web app's topic page.
 */
@Route(path = "/fragment/topic")
public class TopicFragment extends CordovaFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order places the URL in the inherited field before the base class's onCreate runs.
        startUrl = ComponentProvider.getInstance().getUrlProvider().buildUrl("app/topic");
        super.onCreate(savedInstanceState);
    }
}
