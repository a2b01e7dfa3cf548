package com.gallevia.framework.bus.event;

import com.gallevia.framework.bus.BusEvent;

/**
 * 通用事件
 */
public class GenericEvent extends BusEvent {
}
