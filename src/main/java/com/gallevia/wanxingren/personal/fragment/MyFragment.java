/*
 * Hosts the member's own web home page in a Cordova fragment and keeps it in step with the login
 * state. Every load picks the URL by the same test: the home page with the member id appended when
 * the session is logged in, otherwise the logged-out page. A ProfileRefreshEvent on the shared
 * EventBus triggers refresh, and that subscription lives from onCreate until onDestroy. The post
 * menu posts a PostEvent and has the page's script drop the post.
 */
package com.gallevia.wanxingren.personal.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.view.fragment.CordovaFragment;
import com.gallevia.uilibrary.widget.dialog.OptionDialog;
import com.gallevia.uilibrary.widget.dialog.OralDialog;
import com.gallevia.wanxingren.main.tracking.EventTracker;
import com.gallevia.wanxingren.moment.event.PostEvent;
import com.gallevia.wanxingren.personal.eventmodel.ProfileRefreshEvent;

import org.apache.cordova.CordovaWebView;

import rx.Subscription;
import rx.functions.Action1;

@Route(path = "/fragment/me")
public class MyFragment extends CordovaFragment {
    /**
     * Both URLs are built once, when the class loads, so a later change to the base URL is not
     * picked up. The query already holds env=android, which is why the member id is joined with
     * "&".
     */
    private static final String homeUrl = ComponentProvider.getInstance().getUrlProvider().getBaseUrl() + "app/home/me?env=android";
    private static final String homelessUrl = ComponentProvider.getInstance().getUrlProvider().getBaseUrl() + "app/homeless?env=android";
    private Subscription busSubscription;
    private OptionDialog optionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Until onDestroy unsubscribes, every ProfileRefreshEvent reloads the page through
        // refresh.
        busSubscription =  EventBus.getInstance().toObservable(ProfileRefreshEvent.class)
                .subscribe(new Action1<ProfileRefreshEvent>() {
                    @Override
                    public void call(ProfileRefreshEvent event) {
                        refresh();
                    }
                });
        startUrl = "";
        if (ComponentProvider.getInstance().getUserSession().isLoggedIn()) {
            startUrl = homeUrl + "&memberID=" + ComponentProvider.getInstance().getUserSession().getMemberId();
        } else {
            startUrl = homelessUrl;
        }
        super.onCreate(savedInstanceState);
    }

    public void refresh() {
        if (ComponentProvider.getInstance().getUserSession().isLoggedIn()){
            startUrl = homeUrl + "&memberID=" + ComponentProvider.getInstance().getUserSession().getMemberId();
        }else {
            startUrl = homelessUrl;
        }

        // After 500 ms, history is cleared if the view can go back, so Back no longer returns to
        // the page shown before the refresh.
        loadUrl(startUrl);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyFragment.this.cordova.getCordovaWebView().canGoBack()){
                    MyFragment.this.cordova.getCordovaWebView().clearHistory();
                }
            }
        },500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
       // Request code 10010 always reloads the logged-in page with the session's current member
       // id. The result code and the intent are not looked at.
       if (requestCode == 10010){
           startUrl = homeUrl + "&memberID=" + ComponentProvider.getInstance().getUserSession().getMemberId();
           loadUrl(startUrl);
       }
    }

    @Override
    public void onDestroy() {
        // busSubscription is assigned in onCreate, so this relies on onCreate having run.
        // Unsubscribing stops refresh being called on a destroyed fragment.
        if (!busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page label, so the tracker can pair them.
        EventTracker.trackPageStart(context, "个人中心");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.trackPageEnd(context, "个人中心");
    }

    public void deletePost(final String postId) {
        // escape the id so it cannot break out of the JavaScript string literal
        String safeId = postId == null ? null : postId.replace("\\", "\\\\").replace("'", "\\'");
        // With postId a'b the script becomes DeletePostItem('a\'b'). A null id becomes the text
        // null inside the quotes.
        cordova.getCordovaWebView().loadUrl("javascript:DeletePostItem('" + safeId + "')");
    }

    public void showMoreOperate(final boolean isMy, final String postId, final String postType, final CordovaWebView page) {
            optionDialog = new OptionDialog(context, new OralDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Index 0 posts a PostEvent with type 2 when isMy and 3 otherwise, then calls
                    // deletePost in both cases. Index 2 closes the dialog, and any other index
                    // does nothing.
                    if (index == 0) {
                        PostEvent event = new PostEvent(isMy ? 2 : 3, postId, postType, page);
                        EventBus.getInstance().post(event);

                        deletePost(postId);
                    } else if (index == 2) {
                        optionDialog.dismissDialog();
                    }
                }
            });

        optionDialog.showDialog();

        if (isMy) {
            optionDialog.invalidate(new String[]{"删除"});
        } else {
            optionDialog.invalidate(new String[]{"举报"});
        }
    }
}
