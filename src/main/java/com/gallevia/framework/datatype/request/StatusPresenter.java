/*
 * Swaps loading, error, empty and cancel states inside a separate container while hiding or
 * showing the content parent, for requests made through BaseRequest. The state callbacks wrap
 * their view changes in Runnables posted to handler, so the work runs later on that handler's
 * thread. setContainer must be called before any state is shown, as the posted tasks use container
 * directly. An error hides the parent and shows a reused error view, empty does the same with the
 * empty view, and a finished response makes the parent visible and passes the data to send.
 */
package com.gallevia.framework.datatype.request;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevia.framework.R;
import com.gallevia.framework.datatype.response.ResponseWrapper;

public abstract class StatusPresenter extends BaseRequest implements View.OnClickListener {

    private final int errorLayoutId = R.layout.mp_error;
    private final int emptyLayoutId = R.layout.mp_empty;
    private final int loadingLayoutId = R.layout.mp_loading;
    /**
     * Set only through setContainer; every status view is added here at full size.
     */
    private ViewGroup container;
    /**
     * Each is inflated at most once and then reused.
     */
    private View errorView, emptyView, loadingView;
    protected final LayoutInflater inflater;
    protected final ViewGroup parent;
    protected final FrameLayout.LayoutParams containerParams;


    public StatusPresenter(LayoutInflater inflater, ViewGroup parent) {
        super(parent.getContext());
        this.inflater = inflater;
        this.parent = parent;
        // Full-size params shared by every view added to container, and by BasePresenter for its
        // content view.
        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    //<editor-fold desc="控制加载动画">

    @Override
    public void showLoading() {
        Runnable showLoading = new Runnable() {
            @Override
            public void run() {

                // The loading view is fetched before clearing, then re-added so it is the only
                // view in the container.
                View loadingView = getLoadingView();
                clearContainer();
                container.addView(loadingView, containerParams);

                ImageView ivloading_loading = (ImageView) loadingView.findViewById(R.id.prodlg_loading_iv);
                AnimationDrawable mFrameAnim = (AnimationDrawable) ivloading_loading.getBackground();
                // AnimationDrawable.start does nothing while the animation runs, so it is stopped
                // first to restart from the first frame. The image's background must be an
                // AnimationDrawable or the cast fails.
                if (mFrameAnim.isRunning()) {
                    mFrameAnim.stop();
                }
                mFrameAnim.start();
            }
        };
        handler.post(showLoading);
    }

    @Override
    public void hideLoading() {
        Runnable hideLoading = new Runnable() {
            @Override
            public void run() {
                // Removes everything in the container, including any error or empty view, not just
                // the loading view.
                container.removeAllViews();
            }
        };
        handler.post(hideLoading);
    }

    //</editor-fold>

    @Override
    public void onLoading(boolean isCache) {
        // Shows the loading view only for a cached request while isEmpty holds; otherwise nothing
        // changes.
        if (isCache && isEmpty()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    View loadingView = getLoadingView();
                    container.removeAllViews();
                    container.addView(loadingView, containerParams);
                    ImageView ivloading_loading = (ImageView) loadingView.findViewById(R.id.prodlg_loading_iv);
                    AnimationDrawable mFrameAnim = (AnimationDrawable) ivloading_loading.getBackground();
                    if (mFrameAnim.isRunning()) {
                        mFrameAnim.stop();
                    }
                    mFrameAnim.start();
                }
            };
            handler.post(runnable);
        }
    }

    @Override
    public void onError(final String tag, final Object content, final boolean showError) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
                // shouldHandleError runs inside the posted task. A true result, or showError
                // false, leaves the container empty and the parent's visibility unchanged.
                if (!shouldHandleError(tag, content) && showError) {
                    int errorImageRes = StatusPresenter.this.getErrorImageRes();
                    // An Integer content is used as the image resource in place of
                    // getErrorImageRes; 0 falls back to img_nothing in getErrorView.
                    if (content instanceof Integer)
                        errorImageRes = ((Integer) content).intValue();
                    parent.setVisibility(View.GONE);
                    View errorView = getErrorView(tag, errorImageRes);
                    container.addView(errorView, containerParams);
                }
            }
        };
        handler.post(runnable);
    }


//<editor-fold desc="空页面">

    /**
     * 为空显示
     */
    public void showEmpty(final String tag, final String msg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The parent is hidden even when canLoadMore is true and no empty view is added.
                parent.setVisibility(View.GONE);
                container.removeAllViews();
                if (!canLoadMore()) {
                    View emptyView = getEmptyView(tag, StatusPresenter.this.getEmptyImageRes());
                    container.addView(emptyView, containerParams);
                }
            }
        };
        handler.post(runnable);
    }
    //</editor-fold>


    @Override
    public void onFinish(final ResponseWrapper wrapper) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The content is shown and the status views removed before send runs, so send
                // starts with an empty container.
                parent.setVisibility(View.VISIBLE);
                container.removeAllViews();
                send(wrapper);
            }
        };
        handler.post(runnable);
    }

    @Override
    public void onCancel(String tag) {
        // Acts only while isEmpty holds; otherwise a cancel leaves the views untouched.
        if (isEmpty()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    showCancel();
                }
            };
            handler.post(runnable);
        }
    }

    private View getErrorView(String tag, int errorRes) {
        if (errorView == null) {
            errorView = inflater.inflate(errorLayoutId, null);
            // Tag and click listener are set only on first inflation, so later errors keep the
            // first tag; the image below is updated on every call.
            errorView.setTag(tag);
            errorView.setOnClickListener(this);
        }
        if (errorRes != 0)
            ((ImageView) errorView.findViewById(R.id.error_retry_iv)).setImageResource(errorRes);
        else
            ((ImageView) errorView.findViewById(R.id.error_retry_iv)).setImageResource(R.drawable.img_nothing);
        return errorView;
    }

    private View getEmptyView(String tag, int iconRes) {
        if (emptyView == null) {
            // Icon, tag and listener are fixed at first inflation, so iconRes and tag from later
            // calls are ignored.
            emptyView = inflater.inflate(emptyLayoutId, null);


            if (iconRes != 0)
                ((ImageView) emptyView.findViewById(R.id.empty_retry_iv)).setImageResource(iconRes);
            else
                ((ImageView) emptyView.findViewById(R.id.empty_retry_iv)).setImageResource(R.drawable.img_nothing);
            emptyView.setTag(tag);
            emptyView.setOnClickListener(this);
        }
        return emptyView;
    }

    /**
     * Must be set before any posted state change runs.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void clearContainer() {
        container.removeAllViews();
    }

    private View getLoadingView() {
        if (loadingView == null)
            loadingView = inflater.inflate(loadingLayoutId, null);

        return loadingView;
    }

    /**
     * Zero selects the default img_nothing image in the error view.
     */
    public abstract int getErrorImageRes();

    /**
     * Zero selects img_nothing for the empty view.
     */
    public abstract int getEmptyImageRes();
}
