/*
 * Shows a short toast on the main thread from any caller thread: show posts to a main-looper
 * handler, and the posted task resolves an Integer as a string resource of the application and
 * anything else through toString().
 */
package com.gallevia.uilibrary.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gallevia.framework.application.FrameworkApplication;

/**
 * Toasts from any thread: a message is a string resource id (Integer) or text.
 */
public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(final Object msg) {
        // A null message shows nothing.
        if (msg == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                CharSequence text = msg instanceof Integer
                        ? FrameworkApplication.getApplication().getText((Integer) msg) : msg.toString();
                Toast.makeText(FrameworkApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
