/*
 * Puts a subclass-made scrolling view between two pull indicators and turns vertical drags into
 * refresh requests. onInterceptTouchEvent records where a gesture starts and claims it once the
 * drag passes the touch slop in a direction the subclass reports as ready. onTouchEvent then feeds
 * half the drag to the claimed indicator and, on release, calls the listener if that indicator
 * started refreshing. The two handlers share the field pulling, which a new down clears.
 */
package com.gallevia.uilibrary.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A refreshable view T between a pull-down indicator (refresh) and a pull-up indicator (load
 * more). Pulling past an indicator's height and releasing calls the listener; the owner closes the
 * indicator with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final RefreshLayout header;
    private final RefreshLayout footer;
    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private float startY;
    /**
     * The indicator being pulled, or null.
     */
    private RefreshLayout pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new RefreshLayout(context, true);
        footer = new RefreshLayout(context, false);
        // This runs inside the base constructor, before subclass fields are initialised, so
        // implementations must not depend on their own fields.
        refreshableView = createRefreshableView(context);
        // Indicators start at zero height and take no space until pulled; RefreshLayout.setState
        // later writes into these layout params. The content's weight of 1 fills the rest.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public RefreshLayout.State getPullUpState() {
        return footer.state;
    }

    public void onPullDownRefreshComplete() {
        header.setState(RefreshLayout.State.RESET, 0);
    }

    public void onPullUpRefreshComplete() {
        footer.setState(RefreshLayout.State.RESET, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulling = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = event.getY() - startY;
            // Example with a 16 px slop: a 20 px drag down claims the header if pull refresh is on
            // and the content is at its top; a 10 px drag claims nothing yet.
            if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
                pulling = header;
            } else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
                pulling = footer;
            }
        }
        // Returning true takes the rest of the gesture away from the content view, so later events
        // go to onTouchEvent.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == null) return false;
        // Halving gives resistance: a 240 px drag sets a 120 px indicator. The distance is
        // measured from the down point, not from where the claim was made.
        float distance = (event.getY() - startY) / 2;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            // The sign is flipped for the footer, and a drag back past the start is clamped to
            // zero height.
            pulling.pull((int) Math.max(0, pulling == header ? distance : -distance));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pulling.release() && listener != null) {
                if (pulling == header) listener.onPullDownToRefresh(this);
                else listener.onPullUpToRefresh(this);
            }
            pulling = null;
        }
        return true;
    }
}
