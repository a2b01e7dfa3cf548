package com.gallevia.wanxingren.moment.event;

import com.gallevia.framework.bus.BusEvent;
import com.gallevia.wanxingren.moment.request.CommentRequest;

/**
 * Bus event carrying a comment request along with a type and an id.
 */
public class CommentEvent extends BusEvent {
    public CommentRequest request;
    public String type;
    public String id;

    public CommentEvent(CommentRequest request, String type, String id) {
        this.request = request;
        this.type = type;
        this.id = id;
    }
}
