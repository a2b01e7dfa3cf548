package com.gallevia.wanxingren.moment.event;

import com.gallevia.framework.bus.BusEvent;

/**
 * Bus event with an id and type; oType is passed through unchanged.
 */
public class PostEvent extends BusEvent {
    public int oType;
    public String id;
    public String type;

    public PostEvent(int oType, String id, String type) {
        this.oType = oType;
        this.id = id;
        this.type = type;
    }
}
