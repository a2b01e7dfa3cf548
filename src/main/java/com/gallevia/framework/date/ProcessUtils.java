/*
 * Finds the current process's name by matching its pid in ActivityManager's list of running app
 * processes.
 */
package com.gallevia.framework.date;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 获取进程相关的工具类
 */
public class ProcessUtils {

    /**
     * 获取当前进程名
     *
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context) {
        // Each process has its own pid, so the name returned belongs to whichever process makes
        // this call.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return processName;
            }
        }
        // Returns null when no listed process has this pid.
        return processName;
    }
}
