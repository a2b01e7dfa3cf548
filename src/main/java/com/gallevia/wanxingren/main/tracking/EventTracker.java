/*
 * Static pass-throughs that forward a context and an event or page name unchanged to TalkingData's
 * TCAgent, for custom events and for page start and end marks.
 */
package com.gallevia.wanxingren.main.tracking;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class EventTracker {

    public static void trackEvent(Context context,String event){
        TCAgent.onEvent(context, event);
    }

    public static void trackPageStart(Context context,String page){
        TCAgent.onPageStart(context, page);
    }

    public static void trackPageEnd(Context context,String page) {
        TCAgent.onPageEnd(context, page);
    }
}
