/*
 * Bus event carrying one int network value set at construction.
 */
package com.gallevia.framework.bus.event;

import com.gallevia.framework.bus.BusEvent;

public class NetChangeEvent extends BusEvent {
    private int net;

    public NetChangeEvent(int net) {
        this.net = net;
    }
}
