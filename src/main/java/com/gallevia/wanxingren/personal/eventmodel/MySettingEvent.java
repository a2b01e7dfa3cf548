/*
 * Bus event payload carrying an update type number and a nickname.
 */
package com.gallevia.wanxingren.personal.eventmodel;

import com.gallevia.framework.bus.BusEvent;

public class MySettingEvent extends BusEvent {
    public int upType;
    public String nickname;
}
