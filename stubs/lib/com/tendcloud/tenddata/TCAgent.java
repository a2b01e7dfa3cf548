// Stand-in for the TalkingData analytics SDK's TCAgent: records what it is told (init, events,
// page starts and ends, uncaught exceptions) in memory and logs it, reporting to no server.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    /** What was recorded, in order, as "kind:name" (e.g. "event:登录成功事件", "page_start:我的"). */
    public static final List<String> RECORDS = new ArrayList<>();

    private static synchronized void record(String kind, String name) {
        RECORDS.add(kind + ":" + name);
        Log.i("TCAgent", kind + ":" + name);
    }

    public static void init(Context context) { record("init", context.getPackageName()); }

    /** When on, uncaught exceptions are recorded before the handler installed earlier runs. */
    public static void setReportUncaughtExceptions(boolean report) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (report) Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            record("error", String.valueOf(e));
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    public static void onEvent(Context context, String event) { record("event", event); }

    public static void onPageStart(Context context, String page) { record("page_start", page); }

    public static void onPageEnd(Context context, String page) { record("page_end", page); }
}
