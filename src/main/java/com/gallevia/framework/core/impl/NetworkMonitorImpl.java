/*
 * Watches connectivity and answers availability queries through the application context captured
 * when the instance is built, so the application object must exist first. register adds a receiver
 * for connectivity-change broadcasts. Each broadcast then posts a NetChangeEvent with the current
 * network type on the app EventBus, until unregister removes the same receiver. unregister should
 * follow a register, because unregistering a receiver that is not registered throws.
 */
package com.gallevia.framework.core.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.gallevia.framework.application.FrameworkApplication;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.bus.event.NetChangeEvent;
import com.gallevia.framework.core.NetworkMonitor;
import com.gallevia.framework.date.NetworkUtils;

public class NetworkMonitorImpl implements NetworkMonitor {
    private final Context context = FrameworkApplication.getApplication().getApplicationContext();
    private final ConnectivityReceiver receiver = new ConnectivityReceiver();

    @Override
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public boolean isWifiEnabled() {
        // Reports whether the Wi-Fi radio is switched on, not whether it is connected.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager.isWifiEnabled();
    }

    /**
     * Returns false when neither the active network nor the mobile network is connected, whether
     * or not Wi-Fi is switched on. Any exception returns true.
     */
    @Override
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
                // Mobile data is also checked on its own, so a connected mobile network counts
                // even when the active network is not connected.
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return (netWorkInfo != null && netWorkInfo.isConnected()) || (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The network type is read at broadcast time instead of being taken from the intent.
            NetChangeEvent event = new NetChangeEvent(NetworkUtils.getNetworkType());
            EventBus.getInstance().post(event);
        }
    }
}
