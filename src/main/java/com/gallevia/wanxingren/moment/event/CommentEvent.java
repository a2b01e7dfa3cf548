package com.gallevia.wanxingren.moment.event;

import com.gallevia.framework.bus.BusEvent;
import com.gallevia.wanxingren.moment.request.CommentRequest;

import org.apache.cordova.CordovaWebView;

/**
 * Bus event carrying a comment request along with a type and an id, and the page that sends it.
 */
public class CommentEvent extends BusEvent {
    public CommentRequest request;
    public String type;
    public String id;
    public CordovaWebView page;

    public CommentEvent(CommentRequest request, String type, String id, CordovaWebView page) {
        this.request = request;
        this.type = type;
        this.id = id;
        this.page = page;
    }
}
