/*
 * Root type for objects posted on the event bus; it carries no data.
 */
package com.gallevia.framework.bus;

/**
 * 消息事件基类
 *
 */
public class BusEvent {

    public BusEvent() {
    }

}
