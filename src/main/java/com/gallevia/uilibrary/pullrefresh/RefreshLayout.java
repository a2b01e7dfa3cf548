package com.gallevia.uilibrary.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The pull indicator above (pull down to refresh) or below (pull up to load more) a
 * PullToRefreshBase: its height follows the pull, its text the state.
 */
public class RefreshLayout extends TextView {
    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING}

    private static final String[] HEADER_TEXTS = {"", "下拉刷新", "松开刷新", "正在刷新…"};
    private static final String[] FOOTER_TEXTS = {"", "上拉加载更多", "松开加载更多", "正在加载…"};
    private final String[] texts;
    /**
     * Height to pull past before release refreshes; also the height while refreshing.
     */
    final int size;
    State state = State.RESET;

    RefreshLayout(Context context, boolean header) {
        super(context);
        texts = header ? HEADER_TEXTS : FOOTER_TEXTS;
        size = (int) (60 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
    }

    void setState(State state, int height) {
        this.state = state;
        setText(texts[state.ordinal()]);
        getLayoutParams().height = height;
        requestLayout();
    }

    void pull(int distance) {
        if (state != State.REFRESHING) {
            setState(distance >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, distance);
        }
    }

    /**
     * Starts refreshing if pulled far enough, else springs back; true when refreshing starts.
     */
    boolean release() {
        if (state == State.RELEASE_TO_REFRESH) {
            setState(State.REFRESHING, size);
            return true;
        }
        if (state != State.REFRESHING) setState(State.RESET, 0);
        return false;
    }
}
