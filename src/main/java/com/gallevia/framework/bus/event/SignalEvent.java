/*
 * Bus event with no payload; its type alone is the signal.
 */
package com.gallevia.framework.bus.event;

import com.gallevia.framework.bus.BusEvent;

public class SignalEvent extends BusEvent {
}
