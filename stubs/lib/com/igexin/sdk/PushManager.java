// Stand-in for the GeTui push SDK's PushManager: initialize starts the app's push service and hands
// a generated client id to the registered GTIntentService through the main looper; deliver(...)
// hands a transmitted payload to it, as the push service does with a message from the server.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;
import java.util.function.Consumer;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Context appContext;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() { return INSTANCE; }

    /** The client id arrives after the caller's turn, so the intent service may be registered after this call. */
    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
        new Handler(Looper.getMainLooper()).post(() -> dispatch(s -> s.onReceiveClientId(s, clientId)));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        appContext = context.getApplicationContext();
        intentService = service;
    }

    /** A transmitted message reaching the push service: goes at once to the intent service's onReceiveMessageData. */
    public void deliver(byte[] payload) {
        dispatch(s -> s.onReceiveMessageData(s, new GTTransmitMessage(payload)));
    }

    private void dispatch(Consumer<GTIntentService> call) {
        try {
            GTIntentService service = intentService.getDeclaredConstructor().newInstance();
            service.attach(appContext);
            call.accept(service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
