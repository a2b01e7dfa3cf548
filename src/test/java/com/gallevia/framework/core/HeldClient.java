package com.gallevia.framework.core;

import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.datatype.config.RequestConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The app's HTTP client as a test sees it: each call goes out through the real client, and its answer
 * reaches the app's callback only through hold(config, answer), on OkHttp's thread.
 */
public abstract class HeldClient implements HttpClient {
    private final HttpClient client = ComponentProvider.getInstance().getHttpClient();

    /** Gives the answer to the call of config to the app's callback by running answer. */
    protected abstract void hold(RequestConfig config, Runnable answer);

    public HeldClient install() {
        ReflectionHelpers.setField(ComponentProvider.getInstance(), "httpClient", this);
        return this;
    }

    public void uninstall() {
        ReflectionHelpers.setField(ComponentProvider.getInstance(), "httpClient", client);
    }

    @Override
    public void init() {
        client.init();
    }

    @Override
    public Call newCall(RequestConfig config, Callback callback) {
        return client.newCall(config, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hold(config, () -> callback.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                hold(config, () -> {
                    try {
                        callback.onResponse(call, response);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            }
        });
    }
}
