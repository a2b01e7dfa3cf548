/*
 * Sends requests on behalf of Cordova plugin calls and, when a request ends, answers the
 * CallbackContext stored for its URL. It has no view and leaves the UI hooks empty. onFinish
 * returns the data as a success and also notifies the listener, while onError and onCancel answer
 * only the callback.
 */
package com.gallevia.framework.datatype.request;

import android.content.Context;
import android.view.View;

import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.datatype.config.RequestConfig;
import com.gallevia.framework.datatype.response.ResponseWrapper;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;

public class CordovaPresenter extends BaseRequest {
    private LoadCallback listener;
    private Map<String, CallbackContext> callbacks = new HashMap<>();

    public CordovaPresenter(Context context, LoadCallback listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Callbacks are keyed by URL, so a second request to the same URL before the first ends
     * replaces the first callback, which then gets no answer.
     */
    public void request(CallbackContext callbackContext, RequestConfig request) {
        callbacks.put(request.url, callbackContext);
        super.sendRequest(request);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void send(ResponseWrapper wrapper) {
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void showCancel() {
    }

    @Override
    public void onLoading(boolean shouldCache) {
    }

    @Override
    public boolean shouldHandleError(String tag, Object content) {
        return false;
    }

    @Override
    public void onError(String tag, Object content, boolean showError) {
        respond(false, tag, content);
    }

    @Override
    public void onCancel(String tag) {
        respond(false, tag, "");
    }

    @Override
    public void onFinish(ResponseWrapper responseWrapper) {
        respond(true, responseWrapper.url, responseWrapper.data);
        listener.onFinish(responseWrapper);
    }

    private void respond(boolean isSuccess, String url, Object data) {
        CallbackContext callback = callbacks.get(url);
        if (callback != null) {
            if (isSuccess) {
                // Success data must be a JsonObjectWrapper, which Cordova receives as a JSON
                // object.
                callbacks.get(url).success((JsonObjectWrapper) data);
            } else {
                // Error content is passed on only as a String or an Integer; any other type sends
                // no error, though the callback is still removed.
                if (data instanceof String) {
                    callback.error(data.toString());
                } else if (data instanceof Integer) {
                    callback.error(((Integer) data).intValue());
                }
            }
            callbacks.remove(url);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
