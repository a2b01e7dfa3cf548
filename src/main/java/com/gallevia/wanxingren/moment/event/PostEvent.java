package com.gallevia.wanxingren.moment.event;

import com.gallevia.framework.bus.BusEvent;

import org.apache.cordova.CordovaWebView;

/**
 * Bus event with an id and type, and the page that sends it; oType is passed through unchanged.
 */
public class PostEvent extends BusEvent {
    public int oType;
    public String id;
    public String type;
    public CordovaWebView page;

    public PostEvent(int oType, String id, String type, CordovaWebView page) {
        this.oType = oType;
        this.id = id;
        this.type = type;
        this.page = page;
    }
}
