/*
 * Runs one request at a time for a TaskHandler listener, tracking an idle, loading, finished or
 * failed state through synchronized accessors. execute checks the state, reports onLoading on the
 * caller's thread and queues runRequest on the thread pool, which hands the request to the
 * listener's send. The dispatcher is itself a TaskHandler: each callback updates the state, then
 * forwards to the listener if one is still attached.
 */
package com.gallevia.framework.datatype.request;

import android.text.TextUtils;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.application.pool.ThreadPoolManager;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.response.ResponseWrapper;

/**
 * request 逻辑层
 */
public class RequestDispatcher implements TaskHandler, Runnable {
    private TaskHandler listener;
    /**
     * Request states; only the synchronized reset and setState change the state field.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_FINISHED = 2;
    private final int STATE_FAILED = 3;
    private int state = STATE_IDLE;
    private RequestConfig request = new RequestConfig("", null);

    public RequestDispatcher(TaskHandler listener) {
        this.listener = listener;
    }

    private synchronized boolean isLoading() {
        return state == STATE_LOADING;
    }

    public synchronized void reset() {
        state = STATE_IDLE;
    }

    private synchronized boolean isFinished() {
        return state == STATE_FINISHED;
    }

    /**
     * @return return false if http has already loading
     */
    public final boolean execute(RequestConfig request) {
        // With the network available, the state is forced back to idle first, so a request still
        // loading never blocks a new one. Offline, a loading or finished state makes execute
        // return false, while an idle or failed state proceeds.
        boolean netAccessible = ComponentProvider.getInstance().getNetworkMonitor().isNetworkAvailable();
        if (netAccessible) {
            reset();
        }
        boolean success;
        if (isLoading() || isFinished()) {
            success = false;
        } else {
            success = true;
            this.request = request;
            // onLoading runs synchronously here, before the pool thread starts.
            this.onLoading(this.request.shouldCache);
            // Each submission sends the request it was made for, even when another one is executed
            // before the pool runs it.
            final RequestConfig config = request;
            ThreadPoolManager.submit(new Runnable() {
                @Override
                public void run() {
                    runRequest(config);
                }
            });
        }
        return success;
    }

    private RequestDispatcher setListener(TaskHandler listener) {
        // A replaced listener is cancelled before the new one is stored; passing the current
        // listener changes nothing.
        if (this.listener != listener) {
            if (this.listener != null) {
                this.listener.cancel();
                this.listener = null;
            }
            this.listener = listener;
        }
        return this;
    }

    private synchronized void setState(int state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // Runs whichever request execute stored last.
        runRequest(this.request);
    }

    private void runRequest(RequestConfig request) {
        // The state becomes loading only when the pool thread starts, not at submission.
        setState(STATE_LOADING);
        try {

            // An empty or null url is thrown so it takes the same cancel path as a failed send.
            if (TextUtils.isEmpty(request.url)) {
                throw new NullPointerException("url cannot be null !");
            }

            this.send(request);
        } catch (Exception e) {
            // Any failure, including an exception from send, is reported as a cancel with the url,
            // or empty text when there is none, and the state ends as failed.
            onCancel(TextUtils.isEmpty(request.url) ? "" : request.url);
            setState(STATE_FAILED);
        }
    }

    @Override
    public void onLoading(boolean shouldCache) {
        if (listener != null) {
            listener.onLoading(shouldCache);
        }
    }

    @Override
    public void onFinish(ResponseWrapper result) {
        // A finished request returns the state to idle, so the next execute can run even offline.
        setState(STATE_IDLE);
        if (listener != null) {
            listener.onFinish(result);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Passing null cancels the current listener when the dispatcher is collected.
            this.setListener(null);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void send(RequestConfig request) throws Exception {
        if (listener != null) {
            listener.send(request);
        }
    }

    @Override
    public void cancel() {
        // Once the listener is dropped, send and every later callback do nothing.
        if (listener != null) {
            listener.cancel();
            listener = null;
        }
    }

    @Override
    public void onError(String url, Object data, boolean showError) {
        // Errors and cancels both leave the state failed, which execute accepts as ready for
        // another request.
        setState(STATE_FAILED);
        if (listener != null) {
            listener.onError(url, data, showError);
        }
    }

    @Override
    public void onCancel(String url) {
        setState(STATE_FAILED);
        if (listener != null) {
            listener.onCancel(url);
        }
    }
}
