package com.gallevia.wanxingren.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to PushManager.initialize; the push SDK runs its connection in it.
 */
public class GeTuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
