package com.gallevia.uilibrary.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gallevia.framework.application.FrameworkApplication;

/**
 * Toasts from any thread: each one is posted to the main looper.
 */
public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    /**
     * An Integer is a string resource id; anything else is shown as its text; null shows nothing.
     */
    public void show(final Object msg) {
        if (msg == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (msg instanceof Integer) {
                    Toast.makeText(FrameworkApplication.getApplication(), (Integer) msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FrameworkApplication.getApplication(), msg.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
