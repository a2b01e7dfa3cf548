/*
 * Base for screens that load data into a pull-to-refresh list and show status views through
 * StatusPresenter. Pull gestures drive the presenter field: pull-down calls presenter.onCreate,
 * and pull-up calls onCreate or onStop depending on the pull-up state. send, showCancel,
 * canLoadMore and shouldHandleError each first call refreshComplete, which ends both pull
 * directions and clears the refreshing flag read by the pull-down listener. A finished response
 * reaches send, which hands non-null data to the subclass's handleResult; a click on the error or
 * empty view restarts through presenter.onDestroy.
 */
package com.gallevia.framework.datatype.request;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallevia.framework.R;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.mvp.MvpPresenter;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.view.navigation.ActivityNavigator;
import com.gallevia.framework.datatype.response.ResponseWrapper;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshBase;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshListView;
import com.gallevia.uilibrary.pullrefresh.PullToRefreshScrollView;
import com.gallevia.uilibrary.pullrefresh.RefreshLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePresenter<T extends MvpPresenter> extends StatusPresenter
        implements NavigationHandler {
    private PullToRefreshListView listView;
    private View contentView;
    private PullToRefreshScrollView scrollView;
    /**
     * Stops a second pull-down from calling presenter.onCreate during a refresh. refreshComplete clears
     * it.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Must be assigned by the subclass before the list is pulled or a status view clicked, since
     * the listener and onClick call it without a null check.
     */
    public T presenter;

    public T getPresenter() {
        return presenter;
    }

    /**
     * Calls getView during construction and adds its result to parent at full size, so a
     * subclass's getView runs before that subclass's own field initializers and must not depend on
     * them.
     */
    protected BasePresenter(LayoutInflater inflater, ViewGroup parent, ActivityNavigator navigator) {
        super(inflater, parent);
        this.navigator = navigator;
        context = new WeakReference<>(parent.getContext()).get();
        View view = getView();
        this.parent.addView(view, containerParams);
    }

    /**
     * Inflated lazily and the listener attached once. presenter must be set before the first pull.
     */
    protected PullToRefreshListView getListView() {
        if (listView == null) {
            contentView = inflate(R.layout.layout_ptr_lv);
            listView = (PullToRefreshListView) contentView.findViewById(R.id.ptr_lv);
            listView.setVerticalScrollBarEnabled(false);

            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Offline, or while a pull-down is already loading, the gesture ends at once
                    // through refreshComplete instead of starting a second load.
                    boolean netAccessible = ComponentProvider.getInstance().getNetworkMonitor().isNetworkAvailable();
                    boolean refreshState = refreshing.get();
                    if (netAccessible && !refreshState) {
                        refreshing.set(true);
                        presenter.onCreate();
                    }
                    else {
                        refreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // The pull-up state decides the call: RELEASE_TO_REFRESH or PULL_TO_REFRESH
                    // gives presenter.onCreate, and any other state gives presenter.onStop. The
                    // refreshing flag is neither checked nor set here.
                    RefreshLayout.State currentMode = listView.getPullUpState();
                    boolean shouldLoadMore = true;
                    if (currentMode == RefreshLayout.State.RELEASE_TO_REFRESH || currentMode == RefreshLayout.State.PULL_TO_REFRESH) {
                        shouldLoadMore = false;
                    }

                    if (shouldLoadMore)
                        presenter.onStop();
                    else
                        presenter.onCreate();
                }
            });
        }
        return listView;
    }

    /**
     * Ends pull-down and pull-up on whichever of the scroll and list views exist; with neither
     * present, the refreshing flag stays as it is.
     */
    public void refreshComplete() {
        if (scrollView != null) {
            completePullDown(scrollView);
            completePullUp(scrollView);
        }
        if (listView != null) {
            completePullDown(listView);
            completePullUp(listView);
        }
    }

    private void completePullUp(PullToRefreshBase<?> ptr) {
        ptr.onPullUpRefreshComplete();
        refreshing.set(false);
    }

    private void completePullDown(PullToRefreshBase<?> ptr) {
        ptr.onPullDownRefreshComplete();
        refreshing.set(false);
    }

    @Override
    public void send(ResponseWrapper wrapper) {
        // Ends the refresh before handling, so the refreshing flag is cleared whether or not the
        // data is accepted.
        refreshComplete();
        // Returns early only when data is non-null and handleResult accepts it. Otherwise "请求失败"
        // goes to shouldHandleError and the return value is ignored.
        if (wrapper.data != null && handleResult(wrapper))
            return;
        else
            shouldHandleError(wrapper.url, "请求失败");
    }

    @Override
    public void showCancel() {
        refreshComplete();
    }

    @Override
    public boolean canLoadMore() {
        // Returning false makes StatusPresenter.showEmpty add the empty view.
        refreshComplete();
        return false;
    }

    @Override
    public boolean shouldHandleError(final String tag, final Object content) {
        // Returning false lets StatusPresenter.onError show the error view whenever showError is
        // true.
        refreshComplete();
        return false;
    }

    /**
     * 需要自定义 empty 资源的子类进行覆写
     */
    @Override
    public int getEmptyImageRes() {
        return 0;
    }

    /**
     * Zero makes StatusPresenter fall back to img_nothing for the error image.
     */
    @Override
    public int getErrorImageRes() {
        return 0;
    }

    public View inflate(int res) {
        // Inflates with no root, so layout parameters declared on the layout's root element are
        // ignored.
        return inflater.inflate(res, null);
    }

    public <V extends View> V findView(int id) {
        return ColorUtils.findView(parent, id);
    }

    @Override
    public boolean launchBack() {
        return false;
    }

    @Override
    public void launchForward() {
    }

    @Override
    public void cancel() {
        cancelAll();
    }

    @Override
    public void onClick(View v) {
        // The login check comes first and ignores which view was clicked. A subclass returning
        // img_no_login sends every click to the /activity/login route with request code 10010, and
        // context must then be an Activity.
        if (getErrorImageRes() == R.drawable.img_no_login) {
            ARouter.getInstance().build("/activity/login").navigation((Activity) context, 10010);
        } else if (v.getId() == R.id.layout_error || v.getId() == R.id.layout_empty) {
            // Otherwise a click on the error or empty layout shows the content again, clears the
            // status views and calls presenter.onDestroy; clicks on other views do nothing.
            parent.setVisibility(View.VISIBLE);
            clearContainer();
            presenter.onDestroy();
        }

    }
}
