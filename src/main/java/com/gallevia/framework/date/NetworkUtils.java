/*
 * Reads the active network from the application's connectivity service and maps it to the codes
 * the class comment lists. A missing service or an unconnected network both give 0.
 */
package com.gallevia.framework.date;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallevia.framework.application.FrameworkApplication;

/**
 * The kind of the active network: 0 none, 1 Wi-Fi, 2 mobile or other.
 */
public class NetworkUtils {
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) FrameworkApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi, such as Ethernet, also gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
