// Stand-in for Bugly's upgrade module (crashreport_upgrade) Beta: no upgrade is ever available; a
// manual, non-silent check tells the user so.
package com.tencent.bugly.beta;

import android.app.ActivityThread;
import android.util.Log;
import android.widget.Toast;

public class Beta {
    public static boolean autoCheckUpgrade = true;

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "checkUpgrade: no upgrade available");
        if (isManual && !isSilence) {
            Toast.makeText(ActivityThread.currentApplication(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
